// Stand-in for Play Games v2: one score on a leaderboard.
package com.google.android.gms.games.leaderboard;

/**
 * A class with a public constructor here; in Play Games, LeaderboardScore is an interface.
 */
public class LeaderboardScore {
    private final long rawScore;
    private final String scoreHolderDisplayName;

    public LeaderboardScore(long rawScore, String scoreHolderDisplayName) {
        this.rawScore = rawScore;
        this.scoreHolderDisplayName = scoreHolderDisplayName;
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getScoreHolderDisplayName() {
        return scoreHolderDisplayName;
    }
}
