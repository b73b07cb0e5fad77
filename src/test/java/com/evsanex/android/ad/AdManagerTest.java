/*
 * Drives AdManager through DeviceManager under Robolectric. It checks which adapters setup
 * creates, the banner's placement and size, how the Admob ratio chooses between Admob and
 * IronSource for interstitials and rewarded ads, privacy consent, and Tapjoy currency collection.
 * UnityHost.start resets the static configuration, and each test then calls the static Config
 * methods before SetupAdNetwork, because setup reads that configuration. Much of the work lands on
 * the main looper, so the asserts before and after idle() check the queued state and then the
 * delivered state.
 */
package com.evsanex.android.ad;

import static com.evsanex.android.ad.UnityHost.idle;
import static com.evsanex.android.ad.UnityHost.logs;
import static com.evsanex.android.ad.UnityHost.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evsanex.android.device.DeviceManager;
import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSource;
import com.tapjoy.Tapjoy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    Activity activity;
    DeviceManager device;
    AdManager ads;

    @Before
    public void setUp() {
        activity = UnityHost.start();
        device = new DeviceManager();
        device.SendGameObjectName("Ads");
        device.InitSetup();
        ads = AdManager.Share();
    }

    /**
     * Only direct children of the content frame are searched, so this finds the banner only if it
     * is added straight to android.R.id.content.
     */
    List<AdView> banners() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<AdView> banners = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) banners.add((AdView) content.getChildAt(i));
        }
        return banners;
    }

    FrameLayout.LayoutParams placement(AdView banner) {
        return (FrameLayout.LayoutParams) banner.getLayoutParams();
    }

    @Test
    public void setupCreatesAnAdapterForEachConfiguredNetworkAndFirebaseOnlyWhenAsked() {
        DeviceManager.DebugEnable(true);
        AdManager.ConfigAdmob(null, "interstitial", null);
        AdManager.ConfigTapjoy("sdk", "player", "offerwall");
        ads.SetupAdNetwork();
        // Only lines that begin with Setup are compared, so other debug output does not disturb
        // the order. An Admob config with just an interstitial unit still gives the 50% default
        // show rate.
        List<String> setups = logs("Debug").stream().filter(line -> line.startsWith("Setup")).collect(Collectors.toList());
        assertEquals(List.of("Setup Ad Network", "Setup Admob, show rate 50%", "Setup Tapjoy"), setups);
        assertEquals(List.of(), logs("FA"));

        // FA stays empty until Firebase analysis is enabled. The second setup then logs exactly
        // one FA line.
        AdManager.ConfigEnableFirebaseAnalysis();
        ads.SetupAdNetwork();
        assertEquals(1, logs("FA").size());
    }

    @Test
    public void bannerIsShownOnceAtTheConfiguredEdgeAndSizeUntilRemoved() throws InterruptedException {
        // With no banner unit configured, ShowBannerAd adds no AdView, even after the looper runs.
        AdManager.ConfigAdmob(null, null, null);
        ads.SetupAdNetwork();
        device.ShowBannerAd(0);
        idle();
        assertEquals(0, banners().size());

        AdManager.ConfigAdmob("banner", null, null);
        AdManager.ConfigBannerOnBottom();
        AdManager.ConfigBannerFullSize();
        ads.SetupAdNetwork();
        device.ShowBannerAd(0);
        AdView banner = banners().get(0);
        // The banner is attached hidden straight away and becomes visible only once the queued
        // work runs.
        assertEquals(View.GONE, banner.getVisibility());
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, placement(banner).gravity);
        // A full-size banner at the default density of 1 is 468 pixels wide.
        assertEquals(468, banner.getAdSize().getWidthInPixels(activity));

        // Showing again while a banner exists must reuse it rather than add a second view.
        device.ShowBannerAd(0);
        idle();
        assertEquals(1, banners().size());
        device.RemoveBannerAd(0);
        idle();
        assertEquals(0, banners().size());

        // Unity's scripts call AdManager on the game thread.
        Thread game = new Thread(() -> ads.ShowBannerAd(0));
        // join makes sure the call from the other thread has returned before idle(), so its posted
        // work is already queued when the looper runs.
        game.start();
        game.join();
        idle();
        assertEquals(View.VISIBLE, banners().get(0).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void bannerPlacementCallsMoveHideAndMeasureIt() {
        AdmobAdapter.bannerID = "banner";
        // The adapter is built directly, without SetupAdNetwork, so the banner calls can be made
        // on it one by one.
        AdmobAdapter admob = new AdmobAdapter(ads, false);
        admob.showBannerAd();
        // hide is queued behind show, so after idle() the banner ends up GONE.
        admob.hide();
        idle();
        AdView banner = banners().get(0);
        assertEquals(View.GONE, banner.getVisibility());
        // At xhdpi the density is 2, so a 360 dp wide screen gives 720 px, and a 50 dp high banner
        // gives 100 px.
        assertEquals(720, admob.getWidthInPixels(), 0);
        assertEquals(100, admob.getHeightInPixels(), 0);

        admob.show();
        admob.setPosition(3);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.TOP | Gravity.RIGHT, placement(banner).gravity);
        // The offsets are in dp. At density 2, 10 and 20 become a left margin of 20 px and a top
        // margin of 40 px, measured from the top-left.
        admob.setPosition(10, 20);
        idle();
        assertEquals(Gravity.TOP | Gravity.LEFT, placement(banner).gravity);
        assertEquals(20, placement(banner).leftMargin);
        assertEquals(40, placement(banner).topMargin);
        assertNotNull(admob.getResponseInfo());

        admob.removeBannerAd();
        idle();
        // Once the banner is removed, the height reads -1 instead of a size.
        assertEquals(-1, admob.getHeightInPixels(), 0);
    }

    @Test
    public void interstitialIsShownOnceFromTheNetworkTheRatioPicks() {
        AdManager.ConfigAdmob(null, "interstitial", null);
        AdManager.ConfigIronSource("app", "interstitial", null);
        ads.SetupAdNetwork();
        device.LoadFullScreenAd(0);
        // Availability stays false until the looper has delivered the load result.
        assertFalse(device.IsFullScreenAdAvailable(0));
        idle();
        assertTrue(device.IsFullScreenAdAvailable(0));

        // At ratio 100 both shows go to Admob, so IronSource's interstitial is still ready
        // afterwards.
        AdManager.ConfigAdmobRatio(100);
        device.ShowFullScreenAd(0);
        idle();
        device.ShowFullScreenAd(0);
        idle();
        assertTrue(IronSource.isInterstitialReady());

        // At ratio 0 IronSource shows its ad, and after that neither network reports a ready
        // interstitial.
        AdManager.ConfigAdmobRatio(0);
        device.ShowFullScreenAd(0);
        idle();
        assertFalse(device.IsFullScreenAdAvailable(0));
    }

    @Test
    public void rewardedAdIsCompletedOnEitherNetworkOrNoneCanPlay() {
        AdManager.ConfigAdmob(null, null, "reward");
        AdManager.ConfigIronSource("app", null, "reward");
        ads.SetupAdNetwork();
        // This play comes before any load, so it gives the first message, NoRewardAdCanPlay.
        device.PlayRewardAd(0);
        device.LoadRewardAd(0);
        idle();
        assertTrue(device.IsRewardAdAvailable(0));

        // Ratio 100 plays Admob and ratio 0 plays IronSource, and each play ends in exactly one
        // CompletedViewAd. messages() idles first, so the last play's message is included.
        AdManager.ConfigAdmobRatio(100);
        device.PlayRewardAd(0);
        idle();
        AdManager.ConfigAdmobRatio(0);
        device.PlayRewardAd(0);
        assertEquals(List.of("Ads.NoRewardAdCanPlay(0)", "Ads.CompletedViewAd(0)", "Ads.CompletedViewAd(0)"), messages());
        assertFalse(device.IsRewardAdAvailable(0));
    }

    @Test
    public void privacyConsentReachesIronSourceAndTapjoy() {
        AdManager.ConfigIronSource("app", null, null);
        AdManager.ConfigTapjoy("sdk", "player", "offerwall");
        ads.SetupAdNetwork();
        // ChangePrivacy forwards consent to each configured network. start() resets both values,
        // so these asserts see only this call.
        ads.ChangePrivacy();

        assertTrue(IronSource.getConsent());
        assertEquals("1", Tapjoy.userConsent);
    }

    @Test
    public void earnedOfferwallCurrencyIsSpentAndReachesUnityAndFailuresAreTold() {
        DeviceManager.DebugEnable(true);
        // The Tapjoy balance is 30 when setup connects. It is spent in full, which leaves 0, and
        // reported once as ReceiveOffer(30).
        Tapjoy.balance = 30;
        AdManager.ConfigTapjoy("sdk", "player-7", "offerwall");
        ads.SetupAdNetwork();
        assertEquals(List.of("Ads.ReceiveOffer(30)"), messages());
        assertEquals(0, Tapjoy.balance);
        assertEquals("player-7", Tapjoy.userID);
        assertTrue(logs("Debug").contains("Tapjoy content ready : offerwall"));

        // The test expects an empty SDK id to fail to connect. The failure reaches Unity as
        // ReceiveOfferError, with 0 as its value.
        AdManager.ConfigTapjoy("", "player-7", "offerwall");
        ads.SetupAdNetwork();
        assertEquals(List.of("Ads.ReceiveOffer(30)", "Ads.ReceiveOfferError(0)"), messages());
    }
}
