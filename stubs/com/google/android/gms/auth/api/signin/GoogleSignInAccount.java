// Stand-in for Google sign-in's account: the player's id.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;

    public GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
