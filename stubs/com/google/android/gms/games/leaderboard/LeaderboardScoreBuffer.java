// Stand-in for Play Games v2: loaded leaderboard scores, best first, until released.
package com.google.android.gms.games.leaderboard;

import java.util.List;

/**
 * Wraps a given score list; after release, getCount gives 0 and get throws IllegalStateException.
 */
public class LeaderboardScoreBuffer {
    private final List<LeaderboardScore> scores;
    private boolean released;

    public LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
        this.scores = scores;
    }

    public int getCount() {
        return released ? 0 : scores.size();
    }

    public LeaderboardScore get(int index) {
        if (released) throw new IllegalStateException("released");
        return scores.get(index);
    }

    public void release() {
        released = true;
    }
}
