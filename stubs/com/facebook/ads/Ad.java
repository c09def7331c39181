// Stand-in for Audience Network (ad service, not available here): an ad that callbacks name.
package com.facebook.ads;

public interface Ad {
}
