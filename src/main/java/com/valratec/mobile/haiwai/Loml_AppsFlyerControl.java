/*
 * A lazily made singleton that logs AppsFlyer's af_login event, tagged with the current uid.
 */
package com.valratec.mobile.haiwai;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.valratec.mobile.net.status.Loml_UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer attribution events.
 */
public class Loml_AppsFlyerControl {
    private static Loml_AppsFlyerControl mInstance;

    public static Loml_AppsFlyerControl getInstance() {
        if (mInstance == null) {
            mInstance = new Loml_AppsFlyerControl();
        }
        return mInstance;
    }

    public void onTrackLoginEvent(Context context) {
        Map<String, Object> values = new HashMap<>();
        // The uid is read when the event is sent, so call this after login has filled
        // Loml_UserInfo.
        values.put("uid", Loml_UserInfo.getInstance().getUid());
        AppsFlyerLib.getInstance().logEvent(context, "af_login", values);
    }
}
