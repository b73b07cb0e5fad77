// Stand-in for Play Games v2: the result of the sign-in check.
package com.google.android.gms.games;

public class AuthenticationResult {
    public boolean isAuthenticated() {
        return true;
    }
}
