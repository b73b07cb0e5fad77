// Stand-in for Play Games v2: a player; LOCAL is the one signed in.
package com.google.android.gms.games;

public class Player {
    public static final Player LOCAL = new Player("local", "Player");

    private final String playerId;
    private final String displayName;

    Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
