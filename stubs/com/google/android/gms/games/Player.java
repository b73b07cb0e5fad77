// Stand-in for Play Games v2: a player; LOCAL is the one signed in.
package com.google.android.gms.games;

public class Player {
    public static final Player LOCAL = new Player();

    public String getPlayerId() {
        return "local";
    }
}
