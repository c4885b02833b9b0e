// Stand-in for Google sign-in: keeps the account signed in on this device. The sign-in screen
// answers with an intent that names the account picked in EXTRA_ACCOUNT, or with none when cancelled;
// switchAccount does what a player does in the Play Games app.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String EXTRA_ACCOUNT = "account";
    private static volatile GoogleSignInAccount signedIn;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (id == null) {
            return Tasks.forException(new Exception("Sign-in cancelled"));
        }
        switchAccount(id);
        return Tasks.forResult(signedIn);
    }

    /**
     * Signs in the player with this id, or signs out with null.
     */
    public static void switchAccount(String id) {
        signedIn = id == null ? null : new GoogleSignInAccount(id);
    }
}
