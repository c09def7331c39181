// Stand-in for Google sign-in and Play Games (sign-in service, not available here): reads the sign-in screen's result intent.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

public class Auth {
    private static final int SIGN_IN_CANCELLED = 12501;
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        /**
         * Null without a result intent; no account in it is a failed sign-in with its status code.
         */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            String id = data.getStringExtra(GoogleSignInAccount.EXTRA_ID);
            if (id == null) {
                return new GoogleSignInResult(null,
                        new Status(data.getIntExtra(GoogleSignInAccount.EXTRA_STATUS_CODE, SIGN_IN_CANCELLED)));
            }
            return new GoogleSignInResult(new GoogleSignInAccount(id), new Status(0));
        }
    }
}
