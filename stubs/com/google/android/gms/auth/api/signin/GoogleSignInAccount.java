// Stand-in for Google sign-in and Play Games (sign-in service, not available here): the signed-in account. The
// sign-in screen hands it back in its result intent under EXTRA_ID; a result without it failed,
// with the code under EXTRA_STATUS_CODE.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    public static final String EXTRA_ID = "googleSignInAccount.id";
    public static final String EXTRA_STATUS_CODE = "googleSignInStatus.code";
    private final String id;

    public GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
