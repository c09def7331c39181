// Stand-in for AdMob (ad service, not available here): an ad request.
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    public boolean isTestDevice(Context context) {
        return true;
    }
}
