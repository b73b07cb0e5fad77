/*
 * Checks DeviceManager as Unity calls it. InitSetup creates the shared AdManager, which calls back
 * to the object named by SendGameObjectName. Ad calls made before InitSetup return false and send
 * nothing. The test also covers the debug and test-ad switches, store and Facebook links, the
 * package name and quitting. Messages to Unity are read from the Unity log tag, and started
 * intents from the activity's shadow.
 */
package com.evsanex.android.device;

import static com.evsanex.android.ad.UnityHost.logs;
import static com.evsanex.android.ad.UnityHost.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.evsanex.android.ad.AdManager;
import com.evsanex.android.ad.UnityHost;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
	Activity activity;
	DeviceManager device;

	@Before
	public void setUp() {
		activity = UnityHost.start();
		device = new DeviceManager();
		device.SendGameObjectName("GameManager");
	}

	ShadowActivity shadowActivity() {
		return shadowOf(activity);
	}

	@Test
	public void initSetupCreatesTheAdManagerThatCallsBackThroughThisDevice() {
		// The latest name wins: D1 replaces setUp's GameManager for both the AdManager callback
		// and CallBackFunction.
		device.SendGameObjectName("D1");
		device.InitSetup();
		AdManager.Share().getReward();
		device.CallBackFunction("Score", "12");

		assertEquals(List.of("D1.CompletedViewAd(0)", "D1.Score(12)"), messages());
	}

	@Test
	public void adCallsAnswerFalseAndStayQuietBeforeInitSetupThenReachTheAdManager() {
		// Without InitSetup there is no AdManager, so each call answers false or does nothing, and
		// Unity gets no message.
		assertFalse(device.IsFullScreenAdAvailable(0));
		assertFalse(device.IsRewardAdAvailable(0));
		device.ShowBannerAd(0);
		device.RemoveBannerAd(0);
		device.LoadFullScreenAd(0);
		device.ShowFullScreenAd(0);
		device.LoadRewardAd(0);
		device.PlayRewardAd(0);
		assertEquals(List.of(), messages());

		device.InitSetup();
		AdManager.ConfigAdmob(null, "interstitial", "reward");
		AdManager.Share().SetupAdNetwork();
		device.LoadFullScreenAd(0);
		device.LoadRewardAd(0);
		// The loads finish only on the looper, so idle() must run before availability turns true.
		UnityHost.idle();
		assertTrue(device.IsFullScreenAdAvailable(0));
		assertTrue(device.IsRewardAdAvailable(0));
		// Playing after a completed load sends a single CompletedViewAd to the named object.
		device.PlayRewardAd(0);
		assertEquals(List.of("GameManager.CompletedViewAd(0)"), messages());
	}

	@Test
	public void debugLogFollowsTheSwitchAndTestAdsApplyOnceAdmobHasStarted() {
		DeviceManager.DebugEnable(false);
		DebugLog.print("hidden");
		DeviceManager.DebugEnable(true);
		DebugLog.print("shown");
		assertEquals(List.of("shown"), logs("Debug"));

		// The test-ad setting takes effect only once Admob's start has run on the looper. Right
		// after setup no test device id is registered, and after idle() exactly one is.
		DeviceManager.EnableTestAd();
		device.InitSetup();
		AdManager.ConfigAdmob(null, null, null);
		AdManager.Share().SetupAdNetwork();
		assertEquals(List.of(), MobileAds.getRequestConfiguration().getTestDeviceIds());
		UnityHost.idle();
		assertEquals(1, MobileAds.getRequestConfiguration().getTestDeviceIds().size());
	}

	@Test
	public void storeLinksOpenTheGameAndTheDeveloperPage() {
		device.OpenGameLink("com.example.game");
		Intent game = shadowActivity().getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, game.getAction());
		assertEquals("market://details?id=com.example.game", game.getDataString());

		device.ShowMoreGames();
		// Only the developer page's URL prefix is fixed here.
		assertTrue(shadowActivity().getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
	}

	@Test
	public void facebookOpensTheAppPageOrTheWebPageWhenNoAppTakesIt() {
		// Without activity checking, the fb intent starts even though no app handles it.
		device.OpenFacebookLink();
		assertEquals("fb", shadowActivity().getNextStartedActivity().getData().getScheme());

		// With checkActivities on, an intent that no app resolves cannot start. Only the http
		// page, which the registered browser resolves, is expected to start.
		shadowOf(activity.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ExampleStudio"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		device.OpenFacebookPage();
		assertEquals("http", shadowActivity().getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void packageNameIsTheActivitysAndQuitSendsTheTaskBack() {
		assertEquals(activity.getPackageName(), device.GetPackageName());
		// QuitGame is expected to send the task to the back.
		device.QuitGame();
		assertTrue(shadowActivity().isTaskMovedToBack());
	}
}
