// Stand-in for Audience Network (ad service, not available here): debug settings, logged.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AdSettings {

    public static void turnOnSDKDebugger(Context context) {
        Log.d("AudienceNetwork", "debugger on");
    }
}
