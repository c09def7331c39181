// Stand-in for the Facebook SDK (sign-in and sharing service, not available here): a share's result.
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
