// Stand-in for the IronSource SDK: init with the app key starts a session with no ad loaded; a load
// makes an interstitial or a rewarded video ready when the app key is not empty; a show uses the
// ready ad up. A rewarded video tells opened, rewarded for its placement, then closed, or show
// failed with none ready. Callbacks come on the main thread. It keeps the consent it was given.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

    private static String appKey;
    private static boolean consent;
    private static boolean interstitialReady;
    private static boolean rewardedVideoReady;
    private static RewardedVideoListener rewardedVideoListener;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static boolean started() {
        return appKey != null && !appKey.isEmpty();
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        IronSource.appKey = appKey;
        interstitialReady = false;
        rewardedVideoReady = false;
    }

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    /** Not the SDK's: lets a test read the consent it was given. */
    public static boolean getConsent() {
        return consent;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadInterstitial() {
        post(() -> interstitialReady = started());
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial(String placementName) {
        interstitialReady = false;
    }

    public static void loadRewardedVideo() {
        post(() -> rewardedVideoReady = started());
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoReady;
    }

    public static void showRewardedVideo(String placementName) {
        final boolean ready = rewardedVideoReady;
        rewardedVideoReady = false;
        post(() -> {
            if (!ready) {
                rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError());
                return;
            }
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
            rewardedVideoListener.onRewardedVideoAdClosed();
        });
    }
}
