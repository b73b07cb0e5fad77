/*
 * Checks GameCenterManager's Play Games flow: sign-in during InitSetup, leaderboard screens,
 * adding to stored scores and loading top scores. Sign-in and most results arrive on the main
 * looper, so each test runs idle() after InitSetup before relying on the signed-in state. Unity
 * messages go to the Board object named in setUp.
 */
package com.evsanex.android.device;

import static com.evsanex.android.ad.UnityHost.idle;
import static com.evsanex.android.ad.UnityHost.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.evsanex.android.ad.UnityHost;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameCenterManagerTest {
    Activity activity;
    GameCenterManager gameCenter;

    @Before
    public void setUp() {
        activity = UnityHost.start();
        gameCenter = new GameCenterManager();
        gameCenter.SendGameCenterGameObjectName("Board");
    }

    @Test
    public void playerIsAvailableOnceSignedIn() {
        assertFalse(gameCenter.IsGameCenterAvailable());
        gameCenter.InitSetup();
        idle();
        assertTrue(gameCenter.IsGameCenterAvailable());

        // Loading the player can fail, e.g. on a network error, without losing the sign-in.
        PlayersClient.loadFailure = new IOException("network");
        // UnityHost.start resets loadFailure, so this failure stays within this test.
        gameCenter.InitSetup();
        idle();
        assertTrue(gameCenter.IsGameCenterAvailable());
    }

    @Test
    public void leaderboardScreensStartForResultOnlyWhenSignedIn() {
        // Before sign-in, opening a leaderboard starts nothing.
        gameCenter.OpenGameCenterLeaderBoard();
        assertNull(shadowOf(activity).getNextStartedActivity());

        gameCenter.InitSetup();
        idle();
        gameCenter.OpenGameCenterLeaderBoard();
        idle();
        ShadowActivity.IntentForResult all = shadowOf(activity).getNextStartedActivityForResult();
        // The all-boards screen and a single board both use request code 9004. The single board's
        // id travels as EXTRA_LEADERBOARD_ID.
        assertEquals(9004, all.requestCode);
        gameCenter.OpenGameCenterLeaderBoard("weekly");
        idle();
        ShadowActivity.IntentForResult one = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9004, one.requestCode);
        assertEquals("weekly", one.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void addedValuesSumWithTheStoredScore() {
        gameCenter.InitSetup();
        idle();
        // Adding 30 to a saved 120 gives 150. Adding 7 to a board with no stored score gives 7, so
        // a missing score counts as zero.
        gameCenter.SaveGameCenterValue("g3-total", 120);
        gameCenter.AddGameCenterValue("g3-total", 30);
        gameCenter.AddGameCenterValue("g3-fresh", 7);
        idle();

        gameCenter.LoadHighestScore("g3-total", 5);
        idle();
        // Slot 0 holds the top entry of the board loaded last.
        assertEquals(150, gameCenter.GetHighestScore(0));
        gameCenter.LoadHighestScore("g3-fresh", 5);
        idle();
        assertEquals(7, gameCenter.GetHighestScore(0));
    }

    @Test
    public void highestScoresLoadOrTheFailureIsTold() {
        gameCenter.InitSetup();
        idle();
        gameCenter.SaveGameCenterValue("g4-board", 900);
        gameCenter.LoadHighestScore("g4-board", 50);
        idle();
        assertEquals(1, gameCenter.NumberOfHighestScoreReady());
        assertEquals(900, gameCenter.GetHighestScore(0));
        assertEquals("Player", gameCenter.GetHighestScoreName(0));
        // An index past the loaded entries gives 0 and an empty name instead of throwing.
        assertEquals(0, gameCenter.GetHighestScore(1));
        assertEquals("", gameCenter.GetHighestScoreName(1));

        // A null board id fails at once: the ready count drops to 0 before any idle(), and
        // HighestScoreFailToLoad follows the earlier HighestScoreLoaded.
        gameCenter.LoadHighestScore(null, 5);
        assertEquals(0, gameCenter.NumberOfHighestScoreReady());
        assertEquals(List.of("Board.HighestScoreLoaded()", "Board.HighestScoreFailToLoad()"), messages());
    }
}
