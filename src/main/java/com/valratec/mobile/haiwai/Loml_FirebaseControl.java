/*
 * Wraps Firebase Analytics and the Firebase messaging token behind a lazily created single
 * instance. initFireBase has to run first, because until mFirebaseAnalytics is set the analytics
 * methods do nothing. getMsgToken reads the current token and, if it is empty, fetches the
 * instance ID asynchronously. Either way, pushToken then decides whether to ask
 * Loml_HttpRequestCenter to upload it, based on the public iPushToken flag and the caller's
 * permission flag.
 */
package com.valratec.mobile.haiwai;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valratec.mobile.Loml_HttpRequestCenter;

public class Loml_FirebaseControl {

    private static Loml_FirebaseControl instance;
    final String TAG = "Loml_FirebaseControl";
    public Loml_FirebaseControl() {
    }
    public static Loml_FirebaseControl getInstance(){
        if(instance == null){
            instance = new Loml_FirebaseControl();
        }
        return instance;
    }

    private FirebaseAnalytics mFirebaseAnalytics;
    private String firebase_msg_token = "";
    public boolean iPushToken = false;

    public void initFireBase(Context context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Empty keys are skipped, and any Throwable from the SDK is swallowed, so a failure here never
     * reaches the caller.
     */
    public void setUserId(String key){
        try{
            if(mFirebaseAnalytics != null && !TextUtils.isEmpty(key)){
                mFirebaseAnalytics.setUserId(key);
            }
        }catch (Throwable e){
        }
    }

    public void setUserProperty(String key, String value){
        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.setUserProperty(key, value);
        }
    }

    /**
     * The key is logged before the checks, so events dropped because of a null bundle or missing
     * analytics still show up in the log.
     */
    public void setLogEvent(String key, Bundle bundle){

        Log.v(TAG,"setLogEvent key="+key);

        if(mFirebaseAnalytics == null || bundle == null){
            return;
        }

        mFirebaseAnalytics.logEvent(key, bundle);

    }


    /**
     * Returns only the token known right now. On the async path this is empty or null, and the
     * later result is stored in firebase_msg_token and pushed from the listener instead.
     */
    public String getMsgToken(final boolean isAllowPush){

        // 推送token

        firebase_msg_token = FirebaseInstanceId.getInstance().getToken();

        if(TextUtils.isEmpty(firebase_msg_token)){
            Log.v(TAG,"firebase_msg_token null");
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(
                    new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            // A failed fetch leaves the token empty and skips pushToken entirely.
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "firebase_msg_token getInstanceId failed", task.getException());
                                return;
                            }
                            firebase_msg_token = task.getResult().getToken();
                            Log.v(TAG,"firebase_msg_token="+firebase_msg_token);
                            pushToken(isAllowPush);
                        }
                    });
        }else{
            pushToken(isAllowPush);
        }

        Log.v(TAG,"firebase_msg_token="+firebase_msg_token);

        return firebase_msg_token;
    }

    public void pushToken(boolean isAllowPush){
        Log.v(TAG,"ip="+iPushToken+" iap="+isAllowPush);
        // Uploads only when iPushToken is false and isAllowPush is true; this method does not set
        // iPushToken itself.
        if(iPushToken || !isAllowPush){
            // 已经推送过 或者 当前不允许推送
        }else{
            Loml_HttpRequestCenter.getInstance().reqFirebaseTokenPush();
        }
    }

    /**
     * Turns on automatic Firebase Messaging initialisation.
     */
    public void firebasesetAutoInitEnabled(){
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
    }
}
