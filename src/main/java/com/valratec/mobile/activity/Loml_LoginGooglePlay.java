/*
 * Launches the Google sign-in screen, with the default sign-in options, from the activity that
 * fomf_InitSDK stored in UtilCom.
 */
package com.valratec.mobile.activity;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.valratec.mobile.utils.UtilCom;

/**
 * Starts Google sign-in from the game's activity; the result comes back through
 * Loml_Platform.fomf_OnActivityResult.
 */
public class Loml_LoginGooglePlay {
    /**
     * Equal to Loml_Platform's Google sign-in CTRL_TYPE. fomf_OnActivityResult routes by
     * CTRL_TYPE, so this request code alone does not pick the handler.
     */
    public static final int RC_SIGN_IN = 11;
    private static Loml_LoginGooglePlay mInstance;

    public static Loml_LoginGooglePlay getInstent() {
        if (mInstance == null) {
            mInstance = new Loml_LoginGooglePlay();
        }
        return mInstance;
    }

    public void login() {
        Activity activity = UtilCom.getInfo().getActivity();
        activity.startActivityForResult(
                GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).getSignInIntent(), RC_SIGN_IN);
    }
}
