/*
 * Reads the Google advertising id using the context held by UtilCom.
 */
package com.valratec.mobile.haiwai;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.valratec.mobile.log.Log;
import com.valratec.mobile.utils.UtilCom;

public class Loml_AdvertisingIdClient {

    /**
     * The Google advertising id; "" when none can be had.
     */
    public static String doGoogleAdId() {
        try {
            // getAdvertisingIdInfo blocks and throws if called on the main thread. That exception
            // also ends in "".
            return AdvertisingIdClient.getAdvertisingIdInfo(UtilCom.getInfo().getCtx()).getId();
        } catch (Exception e) {
            Log.i("Loml_AdvertisingIdClient", "doGoogleAdId error " + e);
            return "";
        }
    }
}
