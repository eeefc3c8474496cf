package com.google.android.gms.auth.api.signin;

import android.content.Context;

/**
 * Stand-in for Google Sign-In (sign-in services are not rebuilt here). Nothing signs in on this
 * host, so no account is ever signed in.
 */
public final class GoogleSignIn {

    private GoogleSignIn() {}

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }
}
