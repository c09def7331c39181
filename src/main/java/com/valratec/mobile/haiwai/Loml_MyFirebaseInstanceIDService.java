/*
 * Logs the refreshed Firebase instance-ID token whenever a refresh is reported, after the base
 * class has handled it.
 */
package com.valratec.mobile.haiwai;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.valratec.mobile.log.Log;

public class Loml_MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        Log.d("Loml_MyFirebaseInstanceIDService", "Refreshed token: " + FirebaseInstanceId.getInstance().getToken());
    }


}
