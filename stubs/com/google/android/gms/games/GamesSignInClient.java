// Stand-in for Play Games v2: the sign-in check; the local player is signed in.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        return new Task<>(new AuthenticationResult());
    }
}
