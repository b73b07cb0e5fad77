/*
 * Routes ad requests to the Admob, IronSource and Tapjoy adapters and reports the results back
 * through a DeviceManager. The static Config methods set feature flags and copy ad IDs into the
 * adapters' static fields, so they must run before SetupAdNetwork, which creates only the adapters
 * whose flags are set. The constructor records itself as the instance returned by Share.
 * Full-screen and reward ads pick a network by a random draw weighted by adShowRatio. Outcomes go
 * back as message-key callbacks.
 */
package com.evsanex.android.ad;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evsanex.android.device.DebugLog;
import com.evsanex.android.device.DeviceManager;
import com.unity3d.player.UnityPlayer;

import java.util.Random;

public class AdManager {

    private final DeviceManager callBackDevice;
    private AdmobAdapter admob;
    private IronSourceAdapter ironSource;
    private TapjoyAdapter tapjoy;

    private Random randomNumber;

    // change by config
    static boolean hasAdmob;
    static boolean hasIronSource;
    static boolean hasTapjoy;

    // user-configurable value
    static int adShowRatio = 50; // 0-100
    /**
     * Set only by ConfigAdmob, so a banner always implies hasAdmob and an Admob adapter after
     * setup.
     */
    static boolean hasBanner;
    /**
     * 0 selects top and 1 selects bottom; any other value leaves the adapter's own placement
     * untouched.
     */
    static int bannerPosition;
    /**
     * 2 is full size and 1 is standard; 0 (smart) calls neither adapter method, so the adapter
     * keeps its default size.
     */
    static int bannerSize;

    static boolean hasFirebaseAnalysis;

    public static boolean testAdEnable;

    public static boolean noCPIAd;

    Activity currentActivity() {
        return UnityPlayer.currentActivity;
    }

    public void PrintLog(String msg) {
        callBackDevice.PrintLog(msg);
    }

    void CallBackFunction(String msgKey, String tMsg) {
        callBackDevice.CallBackFunction(msgKey, tMsg);
    }


    /**
     * Holds the most recently constructed instance; stays null until a constructor has run.
     */
    private static AdManager _share;

    public static AdManager Share() {
        return _share;
    }

    public AdManager(DeviceManager m) {
        DebugLog.print("AdManager Created");
        callBackDevice = m;

        _share = this;
    }

    // user settings
    public static void ConfigBannerOnTop() {
        bannerPosition = 0;
    }

    public static void ConfigBannerOnBottom() {
        bannerPosition = 1;
    }

    public static void ConfigBannerSmartSize() {
        bannerSize = 0;
    }

    public static void ConfigBannerStandSize() {
        bannerSize = 1;
    }

    public static void ConfigBannerFullSize() {
        bannerSize = 2;
    }

    public static void ConfigAdmobRatio(int ratio) {
        adShowRatio = ratio;
    }

    public static void ConfigAdmob(String bannerID_android, String fullscreenID_android, String rewardID_android) {
        hasAdmob = true;
        // A null banner ID disables every banner call, while full-screen and reward IDs are stored
        // even when null.
        hasBanner = bannerID_android != null;

        AdmobAdapter.bannerID = bannerID_android;
        AdmobAdapter.fullscreenID = fullscreenID_android;
        AdmobAdapter.rewardID = rewardID_android;
    }

    public static void ConfigIronSource(String appID_android, String fullscreenID_android, String rewardID_android) {
        hasIronSource = true;

        IronSourceAdapter.appID = appID_android;
        IronSourceAdapter.fullscreenID = fullscreenID_android;
        IronSourceAdapter.rewardID = rewardID_android;
    }

    // platform
    public static void ConfigChartboost(String appId, String appSignature) {

    }

    // offerwall
    public static void ConfigTapjoy(String sdkID_android, String userID_android, String placementName_android) {
        hasTapjoy = true;

        TapjoyAdapter.sdkID = sdkID_android;
        TapjoyAdapter.userID = userID_android;
        TapjoyAdapter.placementName = placementName_android;
    }

    public static void ConfigEnableFirebaseAnalysis() {
        hasFirebaseAnalysis = true;
    }





    /**
     * Must run before ShowFullScreenAd or PlayRewardAd, because both read randomNumber and it is
     * null until here.
     */
    public void InitialAdManager() {
        DebugLog.print("AdManager initial");

        randomNumber = new Random();
        // initial at now
        randomNumber.setSeed(System.currentTimeMillis());
    }

    // Change Event
    public void ChangePrivacy() {
        // Uses adapters built by SetupAdNetwork, so calling this earlier with a flag set would
        // reach a null adapter.
        if (hasIronSource) {
            ironSource.UpdatePrivacy();
        }

        if (hasTapjoy) {
            tapjoy.UpdatePrivacy();
        }
    }

    // Initial Ad Network
    public void SetupAdNetwork() {
        DebugLog.print("Setup Ad Network");

        if (hasAdmob) {
            admob = new AdmobAdapter(this, testAdEnable);
            DebugLog.print("Setup Admob, show rate " + adShowRatio + "%");
        }
        // Only reached when ConfigAdmob ran, so the admob adapter created just above exists.
        if (hasBanner) {
            // admob support banner
            if(bannerPosition == 0) {
                admob.configBannerOnTop();
            }else if (bannerPosition == 1) {
                admob.configBannerOnBottom();
            }

            if (bannerSize == 2) {
                admob.configFullSizeBannerSize();
            }
            else if(bannerSize == 1) {
                admob.configStandardBannerSize();
            }
            DebugLog.print("Admob has Banner");
        }

        if (hasIronSource) {
            ironSource = new IronSourceAdapter(this);
            DebugLog.print("Setup IronSource");
        }

        if (hasTapjoy) {
            tapjoy = new TapjoyAdapter(this);
            DebugLog.print("Setup Tapjoy");
        }

        if(hasFirebaseAnalysis) {
            DebugLog.print("Setup Firebase Analytics");
            FirebaseAnalytics.getInstance(currentActivity());
        }
    }

    // Unified Ad interface

    public void ShowBannerAd(int tag) {
        if (hasBanner) {
            admob.showBannerAd();
        }
    }

    public void RemoveBannerAd(int tag) {
        if (hasBanner) {
            admob.removeBannerAd();
        }
    }

    /**
     * Each pass draws a number and tries one network. With adShowRatio 50, a draw of 37 tries
     * Admob, and if Admob is not ready the loop draws again; a draw of 80 tries IronSource. After
     * 30 misses it stops without any callback.
     */
    public void ShowFullScreenAd(int tag) {
        int tryCount = 0;
        for (; ; ) {
            int id = randomNumber.nextInt(100);
            // nextInt(100) yields 0 to 99, so Admob is chosen with probability adShowRatio
            // percent. A ratio of 100 always picks Admob, and 0 always picks IronSource.
            if (id < adShowRatio) {
                // admob
                if (hasAdmob && admob.isFullScreenAdAvailable()){
                    admob.showFullScreenAd();
                    break;
                }

            } else {
                // ironSource
                if (hasIronSource && ironSource.isFullScreenAdAvailable()){
                    ironSource.showFullScreenAd();
                    break;
                }

            }

            tryCount++;
            if (tryCount >= 30)
                break;
        }

    }

    public void LoadFullScreenAd(int tag) {
        // Both networks preload whenever configured, regardless of adShowRatio, so either can
        // satisfy a later draw.
        if (hasAdmob)
            admob.loadFullScreenAd();

        if (hasIronSource)
            ironSource.loadFullScreenAd();
    }

    public boolean IsFullScreenAdAvailable(int tag) {
        boolean result = false;
        // True if either configured network reports a ready ad. The || on the next line skips the
        // IronSource query once Admob is ready.
        result |= (hasAdmob && admob.isFullScreenAdAvailable());
        result = result || (hasIronSource && ironSource.isFullScreenAdAvailable());
        return result;
    }

    public void LoadRewardAd(int tag) {
        if (hasAdmob)
            admob.loadRewardAd();

        if (hasIronSource)
            ironSource.loadRewardAd();
    }

    public boolean IsRewardAdAvailable(int tag) {
        boolean result = false;
        // Same check as for full-screen ads, but it asks each adapter about reward ads.
        result |= (hasAdmob && admob.isRewardAdAvailable());
        result = result || (hasIronSource && ironSource.isRewardAdAvailable());
        return result;
    }

    /**
     * Uses the same weighted draw as ShowFullScreenAd, but after 30 misses it sends the
     * NoRewardAdCanPlay callback, so the caller always hears an outcome when no ad plays.
     */
    public void PlayRewardAd(int tag) {

        int tryCount = 0;
        for (; ; ){
            int id = randomNumber.nextInt(100);
            if (id < adShowRatio) {
                // admob
                if (hasAdmob && admob.isRewardAdAvailable()){
                    admob.playRewardVideo();
                    break;
                }
            } else {
                // ironSource
                if (hasIronSource && ironSource.isRewardAdAvailable()){
                    ironSource.playRewardVideo();
                    break;
                }
            }

            tryCount++;
            if (tryCount >= 30) {
                noReward();
                break;
            }
        }

    }

    /**
     * Every reward callback sends "0" as its payload; only the message key distinguishes
     * completed, incomplete and unavailable.
     */
    public void getReward() {
        CallBackFunction("CompletedViewAd", "0");
    }

    public void incompleteReward() {
        CallBackFunction("FailToCompletedViewAd", "0");
    }

    public void noReward() {
        CallBackFunction("NoRewardAdCanPlay", "0");
    }

    /**
     * The count is sent as decimal text, so 5 offers arrive as "5".
     */
    public void receiveOffer(int offerCount) {
        CallBackFunction("ReceiveOffer", Integer.toString(offerCount));
    }

    public void receiveOfferError() {
        CallBackFunction("ReceiveOfferError", "0");
    }

}
