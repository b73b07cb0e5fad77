/*
 * Connects the current Unity player activity to the IronSource SDK for interstitials and rewarded
 * videos. The SDK holds the loaded ads; the show methods use the configured placements.
 */
package com.evsanex.android.ad;

import android.app.Activity;

import com.evsanex.android.device.DebugLog;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.unity3d.player.UnityPlayer;

public class IronSourceAdapter {

  /**
   * Callback back device
   */
  public AdManager callBackDevice;

  public static String appID;
  public static String fullscreenID;
  public static String rewardID;

  /* Reward*/
  boolean isViewComplete;

  private Activity currentActivity() {
    return UnityPlayer.currentActivity;
  }

  public IronSourceAdapter(AdManager acb) {
    callBackDevice = acb;
    IronSource.setRewardedVideoListener(new RewardedVideoListener() {
      @Override
      public void onRewardedVideoAdOpened() {
        DebugLog.print("Showing IronSource rewardAd");
      }

      @Override
      public void onRewardedVideoAdRewarded(Placement placement) {
        isViewComplete = true;
      }

      @Override
      public void onRewardedVideoAdClosed() {
        if (isViewComplete) {
          callBackDevice.getReward();
        } else {
          callBackDevice.incompleteReward();
        }
      }

      @Override
      public void onRewardedVideoAdShowFailed(IronSourceError error) {
        DebugLog.print("Fail to show IronSource rewardAd");
        callBackDevice.noReward();
      }
    });
    IronSource.init(currentActivity(), appID, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
  }

  public void UpdatePrivacy() {
    IronSource.setConsent(true);
  }

  /**
   * Fullscreen Function
   */
  public void loadFullScreenAd() {
    IronSource.loadInterstitial();
  }

  public boolean isFullScreenAdAvailable() {
    return IronSource.isInterstitialReady();
  }

  public void showFullScreenAd() {
    DebugLog.print("Show IronSource fullscreen");
    IronSource.showInterstitial(fullscreenID);
  }

  public void loadRewardAd() {
    IronSource.loadRewardedVideo();
  }

  public boolean isRewardAdAvailable() {
    return IronSource.isRewardedVideoAvailable();
  }

  /**
   * Ends in exactly one AdManager callback, as AdmobAdapter.playRewardVideo does.
   */
  public void playRewardVideo() {
    if (IronSource.isRewardedVideoAvailable()) {
      // Each show starts without an earned reward
      isViewComplete = false;
      IronSource.showRewardedVideo(rewardID);
    } else {
      callBackDevice.noReward();
    }
  }
}
