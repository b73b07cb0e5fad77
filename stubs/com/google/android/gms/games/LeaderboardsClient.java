// Stand-in for Play Games v2: the leaderboards, which keep the local player's best score per leaderboard
// in memory; their intents are plain intents naming the board.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    private static final String LOCAL_PLAYER_NAME = "Player";
    private static final Map<String, Long> bestScores = new HashMap<>();

    public Task<Intent> getAllLeaderboardsIntent() {
        return new Task<>(new Intent(ACTION_SHOW_LEADERBOARDS));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return new Task<>(new Intent(ACTION_SHOW_LEADERBOARDS).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    public void submitScore(String leaderboardId, long score) {
        // Keeps the higher score whatever the board's order, whereas Play Games keeps the lower
        // one on boards where lower is better.
        bestScores.merge(leaderboardId, score, Math::max);
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int leaderboardCollection) {
        Long best = bestScores.get(leaderboardId);
        return new Task<>(new AnnotatedData<>(best == null ? null : new LeaderboardScore(best, LOCAL_PLAYER_NAME)));
    }

    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        List<LeaderboardScore> scores = new ArrayList<>();
        Long best = bestScores.get(leaderboardId);
        // Holds at most the local player's score, where Play Games returns other players too.
        if (best != null && maxResults > 0) {
            scores.add(new LeaderboardScore(best, LOCAL_PLAYER_NAME));
        }
        return new Task<>(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(scores))));
    }

    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }

        public void release() {
            scores.release();
        }
    }
}
