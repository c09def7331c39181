/*
 * init reads the stored install id, creating it on the first run, and publishes it on
 * Lhwl_ApplicationContext. Later calls reuse the stored value, so each init leaves UDID holding
 * the same string.
 */
package com.valratec.mobile;

import android.content.Context;
import android.text.TextUtils;

import com.valratec.mobile.net.context.Lhwl_ApplicationContext;
import com.valratec.mobile.utils.ImageUtils;

import java.util.UUID;

public class Loml_LoginControl {
    private static Loml_LoginControl mInstance;

    public static Loml_LoginControl getInstance() {
        if (mInstance == null) {
            mInstance = new Loml_LoginControl();
        }
        return mInstance;
    }

    /**
     * Sets the UDID: an id made once for this install and kept in the preferences.
     */
    public void init(Context context) {
        String udid = ImageUtils.getStringKeyForValue(context, "overssdk_udid");
        // A missing id and an empty one both count as absent. In that case a random 36-character
        // UUID string is made and saved.
        if (TextUtils.isEmpty(udid)) {
            udid = UUID.randomUUID().toString();
            ImageUtils.setSharePreferences(context, "overssdk_udid", udid);
        }
        Lhwl_ApplicationContext.shareContext().UDID = udid;
    }
}
