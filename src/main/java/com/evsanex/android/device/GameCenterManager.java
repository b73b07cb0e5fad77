/*
 * Connects a Unity game to Play Games Services: it initializes the SDK, records whether the player
 * is signed in, submits and adds to leaderboard scores, opens leaderboard screens, and loads a
 * page of top scores for Unity to read. The flag isAuthenticated is set asynchronously by
 * Checking, and nearly every public call returns early or returns an empty value until that check
 * succeeds. Loading top scores is a two-step exchange: LoadHighestScore starts the request, a
 * message to the Unity object reports the outcome, and then Unity reads the results by index
 * through the getters backed by loadedScores.
 */
package com.evsanex.android.device;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

/**
 * Share function class to communicate with unity3d
 */

class GameCenterManager{

    /**
     * Holds the most recently constructed instance, which Share returns.
     */
    static GameCenterManager sharedManager;

    String nameOfUnityGameObject;
    boolean isDebugMessageDisable = false;
    /**
     * Starts false and is written only from Checking's completion listener, so calls made before
     * that listener runs behave as if the player is not signed in.
     */
    boolean isAuthenticated;
    String leaderBoardID;
    /**
     * Results of the last successful LoadHighestScore, read by the index getters. It is released
     * and cleared at the start of each new load.
     */
    LeaderboardsClient.LeaderboardScores loadedScores;

    public GameCenterManager(){
        sharedManager = this;
    }

    public static GameCenterManager Share(){
        return sharedManager;
    }

    public void SendGameCenterGameObjectName(String gameObjectName) {
        nameOfUnityGameObject = gameObjectName;
    }

    public void DebugMessageDisable(){
        isDebugMessageDisable = true;
    }



    /**
     * SDK initialization must come before the sign-in check, so both run in this order inside one
     * UI-thread task.
     */
    public void InitSetup(){
        runSafelyOnUiThread(new Runnable() {
            public void run() {
                PrintLog("Android GameCenterManager Initialized");
                PlayGamesSdk.initialize(currentActivity());
                Checking();
            }
        });
    }

    void Checking(){
        PlayGames.getGamesSignInClient(currentActivity())
                .isAuthenticated()
                .addOnCompleteListener(isAuthenticatedTask -> {
                    // A failed check counts as not signed in, the same as a successful check that
                    // reports no authentication.
                    boolean isAuthenticated = (isAuthenticatedTask.isSuccessful() &&
                            isAuthenticatedTask.getResult().isAuthenticated());
                    // The local variable shadows the field, so this line is what publishes the
                    // result to the other methods.
                    this.isAuthenticated = isAuthenticated;

                    if (isAuthenticated) {
                        // Continue with Play Games Services
                        PlayGames.getPlayersClient(currentActivity()).getCurrentPlayer()
                                .addOnCompleteListener(task -> {
                                    // A failed load, e.g. a network error, has no player to read.
                                    if (!task.isSuccessful()) return;
                                    Player player =  task.getResult();
                                    PrintLog("Player : "+  player.getPlayerId() + " --- login");
                                });
                    } else {
                        PrintLog("GameCenter not available");
                    }
                });
    }

    public boolean IsGameCenterAvailable() {return isAuthenticated;}

    public void OpenGameCenterLeaderBoard(){
        // This guard runs on the caller's thread before anything is posted, so an unsigned player
        // gets no screen and no log.
        if(!isAuthenticated) return;
        runSafelyOnUiThread(new Runnable() {
            public void run() {
                PlayGames.getLeaderboardsClient(currentActivity())
                        .getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        PrintLog("Open Ful Leaderboard");
                        // The leaderboard UI comes back through the activity's onActivityResult
                        // under this request code.
                        currentActivity().startActivityForResult(intent,9004);

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        PrintLog("Fail to open Leaderboard");
                    }
                });
            }
        });
    }

    public void OpenGameCenterLeaderBoard(final String boardID){
        if(!isAuthenticated) return;
        runSafelyOnUiThread(new Runnable() {
            public void run() {
                PlayGames.getLeaderboardsClient(currentActivity())
                        .getLeaderboardIntent(boardID).addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        PrintLog("Open Leaderboard - " + boardID);
                        currentActivity().startActivityForResult(intent,9004);

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        PrintLog("Fail to open Leaderboard");
                    }
                });
            }
        });
    }

    /**
     * Submits number as the new score; the service keeps whichever value its leaderboard ordering
     * treats as best.
     */
    public void SaveGameCenterValue(final String key,final int number){
        if(!isAuthenticated) return;
        runSafelyOnUiThread(new Runnable() {
            public void run() {
                PlayGames.getLeaderboardsClient(currentActivity())
                        .submitScore(key, number);
            }
        });
    }

    public void AddGameCenterValue(final String key,final int number){
        if(!isAuthenticated) return;
        runSafelyOnUiThread(new Runnable() {
            public void run() {
                // Adds number to the player's all-time public score. With a stored 150 and number
                // 25, 175 is submitted. A load that fails reaches no listener, so nothing is
                // submitted.
                PlayGames.getLeaderboardsClient(currentActivity()).loadCurrentPlayerLeaderboardScore(key, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        // The sum is kept in a long because getRawScore returns a long.
                        long totalNumber = number;
                        // A missing result or a player with no score yet leaves the total at
                        // number alone.
                        if(leaderboardScoreAnnotatedData != null)
                            if (leaderboardScoreAnnotatedData.get() != null)
                                totalNumber += leaderboardScoreAnnotatedData.get().getRawScore();
                        PlayGames.getLeaderboardsClient(currentActivity())
                                .submitScore(key, totalNumber);

                    }
                });
            }
        });
    }

    public void LoadHighestScore(final String key, int number){
        // Earlier results are released and cleared first, so the getters report 0 until a new load
        // succeeds.
        if (loadedScores != null) loadedScores.release();
        loadedScores = null;
        // A null key or an unsigned player fails at once, and the failure callback is sent from
        // the calling thread.
        if(!isAuthenticated || ( key == null ) ) {
            FailToLoadHighestScore();
            return;
        }
        // Clamps the requested count to 1..20: 0 becomes 1, 35 becomes 20, and 7 stays 7.
        final int requiredNumberOfData;
        if (number < 1)
            requiredNumberOfData = 1;
        else if (number > 20)
            requiredNumberOfData = 20;
        else
            requiredNumberOfData = number;
            runSafelyOnUiThread(new Runnable() {
            public void run() {
                PlayGames.getLeaderboardsClient(currentActivity())
                        .loadTopScores(key, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, requiredNumberOfData).addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {

                    @Override
                    public void onComplete(Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task) {
                        // Only a successful task with non-null data stores scores. Every other
                        // outcome falls through to the failure callback.
                        if(task.isSuccessful()){
                            AnnotatedData<LeaderboardsClient.LeaderboardScores> result = task.getResult();
                            if(result != null)
                                if(result.get() != null)
                                    if(result.get() != null){
                                        PrintLog("Loaded highest scores");
                                        loadedScores = result.get();
                                        // Unity should read NumberOfHighestScoreReady and the
                                        // index getters only after this message arrives.
                                        CallBackFunction("HighestScoreLoaded");
                                        return;
                                    }
                        }
                        FailToLoadHighestScore();
                    }
                });
            }
        });
    }

    void FailToLoadHighestScore(){
        PrintLog("Fail to load highest scores");
        CallBackFunction("HighestScoreFailToLoad");
    }

    /**
     * Returns 0 when signed out, before any load succeeds, or after a failed load cleared the
     * earlier results.
     */
    public int NumberOfHighestScoreReady(){
        if(!isAuthenticated) return 0;
        if(loadedScores != null)
            return loadedScores.getScores().getCount();
        return 0;
    }

    /**
     * A bad index or missing results throw inside the try, and the getter returns 0.
     */
    public long GetHighestScore(int index) {
        if(!isAuthenticated) return 0;
        try {
            return loadedScores.getScores().get(index).getRawScore();
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Uses the same fallback as GetHighestScore, but returns an empty name instead of 0.
     */
    public String GetHighestScoreName(int index) {
        if(!isAuthenticated) return "";
        try {
            return loadedScores.getScores().get(index).getScoreHolderDisplayName();
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Does nothing until SendGameCenterGameObjectName has set a target; the message always carries
     * an empty value.
     */
    void CallBackFunction(String functionName) {
        if(nameOfUnityGameObject == null) return;
        UnityPlayer.UnitySendMessage(nameOfUnityGameObject, functionName, "");
    }

    /**
     * After DebugMessageDisable, every log line from this class is dropped, except errors logged
     * by runSafelyOnUiThread.
     */
    public void PrintLog(final String s) {
        if(isDebugMessageDisable) return;
        Log.i("GameCenter Debug", s);
    }

    private static Activity currentActivity() {
        return UnityPlayer.currentActivity;
    }


    /**
     * Static so that it can run from the anonymous listeners. Exceptions from the task are logged
     * as text at info level and not rethrown, so failures here send no callback to Unity.
     */
    protected static void runSafelyOnUiThread(final Runnable runnerFunc) {
        currentActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    runnerFunc.run();
                } catch (Exception e) {
                    Log.i("GameCenter Debug", e.toString());
                }
            }
        });
    }
}
