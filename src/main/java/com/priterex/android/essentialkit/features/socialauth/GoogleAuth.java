/*
 * Signs the player in to Google Play Games with the default games options and reports success, or
 * the task's exception message, to a listener. A silent attempt hands the task from silentSignIn
 * straight to report. Otherwise ConnectorFragment shows the sign-in screen over the stored
 * context, and the returned intent is turned into an account task when it comes back. The shared
 * instance keeps only the last context passed to getInstance, and the account queries read the
 * last signed-in account through it.
 */
package com.priterex.android.essentialkit.features.socialauth;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.priterex.android.essentialkit.common.ConnectorFragment;

/**
 * Google sign-in for Play Games: silently, or through the sign-in screen.
 */
public class GoogleAuth {
    private static GoogleAuth instance;
    private Context context;

    public interface IGoogleAuthListener {
        void onSuccess();

        void onFailure(String error);
    }

    private GoogleAuth(Context context) {
        this.context = context;
    }

    /**
     * The context of the latest caller is kept, so the sign-in screen opens over its activity.
     */
    public static GoogleAuth getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAuth(context);
        }
        instance.context = context;
        return instance;
    }

    public boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }

    public String getPlayerId() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        return account == null ? null : account.getId();
    }

    /**
     * With silent false the context is cast to Activity to host the fragment, so it must be one.
     */
    public void Authenticate(final IGoogleAuthListener listener, boolean silent) {
        GoogleSignInClient client = GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        if (silent) {
            report(client.silentSignIn(), listener);
        } else {
            ConnectorFragment.launchIntent(client.getSignInIntent(), (Activity) context,
                    (requestCode, intent, isSuccess) -> report(GoogleSignIn.getSignedInAccountFromIntent(intent), listener));
        }
    }

    private void report(Task<GoogleSignInAccount> task, IGoogleAuthListener listener) {
        if (task.isSuccessful()) {
            listener.onSuccess();
        } else {
            listener.onFailure(task.getException().getMessage());
        }
    }
}
