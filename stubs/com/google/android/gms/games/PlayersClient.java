// Stand-in for Play Games v2: the signed-in player.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {
    /** When a test sets it, loading the player fails with it, as a network error does. */
    public static Exception loadFailure;

    public Task<Player> getCurrentPlayer() {
        return new Task<>(Player.LOCAL, loadFailure);
    }
}
