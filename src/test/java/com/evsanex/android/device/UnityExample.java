/*
 * Runs one session through DeviceManager, AdManager, IapManager, GameCenterManager and
 * ShareManager in a game's order. After each stage it prints the stage's title and the Unity
 * messages that stage produced. step reads through UnityHost.messages, which idles the looper
 * first, so results still queued from a stage are printed with that stage.
 */
package com.evsanex.android.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.evsanex.android.ad.AdManager;
import com.evsanex.android.ad.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Plays Unity's part: calls the plug-in as a game's scripts would, on the stand-ins of stubs/, and
 * prints every message the plug-in sends back to Unity. The README's start command runs it; the
 * test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    /**
     * Count of messages already printed. The Unity log keeps every earlier message, so step prints
     * only those after this count.
     */
    int printed;

    void step(String title) {
        System.out.println("== " + title);
        List<String> messages = UnityHost.messages();
        for (String message : messages.subList(printed, messages.size())) {
            System.out.println("   Unity got " + message);
        }
        printed = messages.size();
    }

    @Test
    public void play() {
        Activity activity = UnityHost.start();

        DeviceManager device = new DeviceManager();
        device.SendGameObjectName("GameManager");
        device.InitSetup();
        // The package name returns through CallBackFunction, so the first printed message is a
        // DeviceReady call on GameManager.
        device.CallBackFunction("DeviceReady", device.GetPackageName());
        step("DeviceManager set up");

        AdManager.ConfigAdmob("banner-unit", "interstitial-unit", "reward-unit");
        AdManager.Share().SetupAdNetwork();
        device.ShowBannerAd(0);
        device.LoadRewardAd(0);
        // The reward load must be delivered before PlayRewardAd, or no ad would be ready to play.
        UnityHost.idle();
        device.PlayRewardAd(0);
        step("Admob set up, banner shown, rewarded ad loaded and played");

        IapManager iap = new IapManager();
        iap.ConfigKey("coins", true);
        iap.SendGameObjectName("IapManager");
        iap.LoadIapManager();
        UnityHost.idle();
        iap.LoadPrices();
        step("IapManager connected, prices asked for (the stand-in store lists none)");

        GameCenterManager gameCenter = new GameCenterManager();
        gameCenter.SendGameCenterGameObjectName("GameCenter");
        gameCenter.InitSetup();
        UnityHost.idle();
        gameCenter.SaveGameCenterValue("high-score", 420);
        // The save and the load are both queued, so the single idle() runs both and the top score
        // read afterwards includes 420.
        gameCenter.LoadHighestScore("high-score", 10);
        UnityHost.idle();
        step("GameCenterManager signed in, score saved, top scores loaded: "
                + gameCenter.GetHighestScoreName(0) + " " + gameCenter.GetHighestScore(0));

        ShareManager.ShareLink("My Game", "Beat my score", "https://example.com/my-game");
        // Only the chooser's action is printed.
        step("Link shared: " + shadowOf(activity).getNextStartedActivity().getAction());
    }
}
