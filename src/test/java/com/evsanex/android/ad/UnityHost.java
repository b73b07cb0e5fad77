package com.evsanex.android.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evsanex.android.device.DebugLog;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.games.PlayersClient;
import com.ironsource.mediationsdk.IronSource;
import com.tapjoy.Tapjoy;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Plays Unity's part under Robolectric: a newly launched game's activity, the main looper its
 * callbacks wait on, and what was logged, the messages sent to Unity among it.
 */
public class UnityHost {

  /** Launches the game: a new activity and the plug-in's configuration as a fresh process has it. */
  public static Activity start() {
    UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    DebugLog.isDebugEnable = false;
    AdManager.hasAdmob = AdManager.hasIronSource = AdManager.hasTapjoy = false;
    AdManager.hasBanner = AdManager.hasFirebaseAnalysis = AdManager.testAdEnable = false;
    AdManager.adShowRatio = 50;
    AdManager.bannerPosition = AdManager.bannerSize = 0;
    AdmobAdapter.bannerID = AdmobAdapter.fullscreenID = AdmobAdapter.rewardID = null;
    MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
    IronSource.setConsent(false);
    Tapjoy.userConsent = null;
    PlayersClient.loadFailure = null;
    return UnityPlayer.currentActivity;
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** What was logged under the tag once the main looper is idle. */
  public static List<String> logs(String tag) {
    idle();
    return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
  }

  /** The messages Unity got, as gameObject.method(value). */
  public static List<String> messages() {
    return logs("Unity");
  }
}
