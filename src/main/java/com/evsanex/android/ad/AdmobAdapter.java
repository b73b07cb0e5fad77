/*
 * Connects the current Unity player activity to the Google Mobile Ads SDK and manages at most one
 * banner, one interstitial and one rewarded ad at a time. The constructor starts the SDK. The load
 * methods fill the interstitial and rewarded fields asynchronously, and the show methods use them
 * up, clearing each field when its ad closes or fails, so another load is needed before the next
 * show. Banner work is posted to the UI thread: create builds and attaches the AdView, its load
 * listener reveals it, and a layout listener on the root view moves it to stay clear of display
 * cutout insets. The pixel-size and response getters block the caller until the UI thread has read
 * the banner.
 */
package com.evsanex.android.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.evsanex.android.device.DebugLog;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class AdmobAdapter {

  /**
   * Callback back device
   */
  public AdManager callBackDevice;
  /**
   * The constructor's listener reads the captured testMode parameter, not this field.
   */
  public boolean isTestMode;

  /**
   * Reads Unity's static activity on every call, so each load or show uses whatever activity Unity
   * holds at that moment.
   */
  private Activity currentActivity() {
    return UnityPlayer.currentActivity;
  }

  /**
   * Initialization is asynchronous, so the test device list is applied only once MobileAds reports
   * completion, and only when testMode is true.
   */
  public AdmobAdapter(AdManager acb, final boolean testMode) {
    callBackDevice = acb;
    isTestMode = testMode;
    // Init and config
    final OnInitializationCompleteListener onInitializationComplete = new OnInitializationCompleteListener() {
      public void onInitializationComplete(InitializationStatus initializationStatus) {
        if (testMode) {
          DebugLog.print("Use Admob test device");
          MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
              .setTestDeviceIds(List.of("F0A4C9A4AE119E9F4BFA0B430F58DE82"))
              .build());
        }
      }
    };
    MobileAds.initialize(this.currentActivity(), onInitializationComplete);
  }

  // -----------------------------------------------
  //  Request and Make Ad
  // -----------------------------------------------

  /**
   * Default Banner Size is Adaptive
   */
  AdSize bannerSize;
  /**
   * Default Banner Postion is ON TOP
   */
  private int bannerPosition;
  /**
   * Ad unit ids are static and shared by every instance; each load or show method returns early
   * while its id is still null.
   */
  public static String bannerID;
  public static String fullscreenID;
  public static String rewardID;
  /**
   * A null value means no interstitial is ready; the load callback sets it, and dismissal or a
   * failed show clears it.
   */
  InterstitialAd mInterstitialAd;
  /* Reward*/
  boolean isViewComplete;
  /**
   * A null value means no rewarded ad is ready; it follows the same set and clear cycle as
   * mInterstitialAd.
   */
  RewardedAd mRewardedVideoAd;

  /**
   * Make AdRequest
   */
  AdRequest makeRequest() {
    // A plain request with no extras, built fresh for every load.
    return new AdRequest.Builder().build();
  }

  /**
   * Config Banner Style
   */
  public void configFullSizeBannerSize() {
    // A size applies only when the next banner is created; a banner already on screen keeps its
    // size.
    this.bannerSize = AdSize.FULL_BANNER;
  }

  public void configStandardBannerSize() {
    this.bannerSize = AdSize.BANNER;
  }

  /**
   * Codes 0 and 1 are used for top and bottom here. getLayoutParams treats 0, 2 and 3 as
   * top-anchored, and -1 as custom x/y offsets.
   */
  public void configBannerPosition(int position) {
    this.bannerPosition = position;
  }

  public void configBannerOnTop() {
    this.configBannerPosition(0);
  }

  public void configBannerOnBottom() {
    this.configBannerPosition(1);
  }

  @SuppressWarnings("deprecation")
  public void showBannerAd() {
    if (bannerID == null) return;
    // A banner is created only when none exists, so repeated calls never stack a second one;
    // removeBannerAd must run first to change size or position.
    if (mAdView == null) {
      mUnityPlayerActivity = this.currentActivity();
      // When no fixed size was configured, the size falls back to the adaptive width computed by
      // getAdSize.
      create(bannerID, Objects.requireNonNullElseGet(this.bannerSize, this::getAdSize), this.bannerPosition);
      // Posted after create, so the view exists when the request runs on the UI thread.
      loadAd(makeRequest());
      DebugLog.print("Request to show Admob Banner");
    }
  }

  public void removeBannerAd() {
    if (mAdView == null) return;
    destroy();
    DebugLog.print("Destroy Admob Banner");
  }

  /**
   * Fullscreen Function
   */
  public void showFullScreenAd() {
    // Does nothing unless a loaded interstitial is held; because dismissal clears the field,
    // loadFullScreenAd must run again before the next show.
    if (mInterstitialAd != null) {
      // The callback is set again on every show, replacing any earlier one.
      mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
          DebugLog.print("Error to Admob fullscreen");
          mInterstitialAd = null;
        }

        @Override
        public void onAdShowedFullScreenContent() {
          DebugLog.print("Show Admob fullscreen");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
          mInterstitialAd = null;
        }
      });
      mInterstitialAd.show(currentActivity());
    }
  }

  public void loadFullScreenAd() {
    if (fullscreenID == null) return;
    // Skips the request while an ad is already held, so a ready interstitial is never replaced.
    if (mInterstitialAd == null) {
      InterstitialAd.load(this.currentActivity(), fullscreenID, makeRequest(), new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
          DebugLog.print("Admob Fullscreen Loaded");
          mInterstitialAd = interstitialAd;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
          DebugLog.print("Admob Fullscreen not load");
          mInterstitialAd = null;
        }
      });
    }
  }

  public boolean isFullScreenAdAvailable() {
    return mInterstitialAd != null;
  }

  public void loadRewardAd() {
    if (rewardID == null) return;
    // Skips the request while a rewarded ad is already held.
    if (mRewardedVideoAd == null) {
      RewardedAd.load(this.currentActivity(), rewardID, makeRequest(), new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(RewardedAd ad) {
          DebugLog.print("Admob rewardAd Loaded");
          mRewardedVideoAd = ad;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
          DebugLog.print("Admob rewardAd fail to load");
          mRewardedVideoAd = null;
        }
      });
    }
  }

  public boolean isRewardAdAvailable() {
    return mRewardedVideoAd != null;
  }

  /**
   * Each call ends in exactly one AdManager callback: noReward when nothing is loaded or the show
   * fails, otherwise getReward or incompleteReward when the ad is dismissed.
   */
  public void playRewardVideo() {
    if (mRewardedVideoAd != null) {
      // Each show starts without an earned reward
      isViewComplete = false;
      mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
          DebugLog.print("Fail to show Admob rewardAd");
          mRewardedVideoAd = null;
          // Call Error Call Back
          callBackDevice.noReward();
        }

        @Override
        public void onAdShowedFullScreenContent() {
          DebugLog.print("Showing Admob rewardAd");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
          /** Wait to Reward user*/
          mRewardedVideoAd = null;
          // The reward is decided at dismissal. For example, if onUserEarnedReward set the flag
          // during playback, closing the ad calls getReward; closing before that point calls
          // incompleteReward.
          if (isViewComplete) {
            callBackDevice.getReward();
          } else {
            callBackDevice.incompleteReward();
          }
        }
      });
      mRewardedVideoAd.show(currentActivity(), new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
          isViewComplete = true;
        }
      });
    } else {
      callBackDevice.noReward();
    }
  }

  // -----------------------------------------------
  //  Adview
  // -----------------------------------------------
  private AdView mAdView;
  /**
   * Set by showBannerAd just before create; every banner method below posts its work to this
   * activity's UI thread, so it must be set first.
   */
  private Activity mUnityPlayerActivity;
  private View.OnLayoutChangeListener mLayoutChangeListener;
  /**
   * True after hide; it stops the load listener from revealing the banner and stops layout changes
   * from moving it.
   */
  private boolean mHidden;
  /**
   * Offsets are in dp and are used only while mPositionCode is -1.
   */
  private int mHorizontalOffset;
  private int mVerticalOffset;
  /**
   * -1 selects the custom x/y offsets; any other value is an anchored position.
   */
  private int mPositionCode;

  /**
   * Converts the window width from pixels to dp. For example, 1080 px at density 2.75 gives 392
   * dp, and the SDK then picks the anchored adaptive height for that width in the current
   * orientation.
   */
  @SuppressWarnings("deprecation")
  private AdSize getAdSize() {
    // Determine the screen width (less decorations) to use for the ad width.
    Display display = this.currentActivity().getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);
    float widthPixels = outMetrics.widthPixels;
    float density = outMetrics.density;
    int adWidth = (int) (widthPixels / density);
    // Calculate the optimal ad height for the new ad width.
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.currentActivity(), adWidth);
  }

  /**
   * Posted to the UI thread, so this returns before the view exists; it resets both offsets
   * because an anchored position ignores them.
   */
  public  void create(final String publisherId, final AdSize adSize, final int position) {
    mUnityPlayerActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        createAdView(publisherId, adSize);

        mHorizontalOffset = 0;
        mVerticalOffset = 0;
        mPositionCode = position;
        mHidden = false;
      }
    });
  }

  /**
   * Same as the anchored overload, but stores custom offsets with code -1.
   */
  public  void create(final String publisherId, final AdSize adSize, final int x, final int y) {
    mUnityPlayerActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        createAdView(publisherId, adSize);

        mPositionCode = -1;
        mHorizontalOffset = x;
        mVerticalOffset = y;
        mHidden = false;
      }
    });
  }

  private void createAdView(final String publisherId, final AdSize adSize) {

    // The view starts GONE so nothing shows until an ad has loaded.
    mAdView = new AdView(mUnityPlayerActivity);
    mAdView.setBackgroundColor(Color.TRANSPARENT);
    mAdView.setAdUnitId(publisherId);
    mAdView.setAdSize(adSize);
    mAdView.setVisibility(View.GONE);

    // Layout params are computed from the current mPositionCode, which create assigns only after
    // this method returns; show recomputes the placement through updatePosition once the ad loads.
    mUnityPlayerActivity.addContentView(mAdView, getLayoutParams());

    mAdView.setAdListener(new AdListener() {
      // Reveals the banner on every load unless hide was called, so hiding before the load
      // completes keeps it invisible.
      public void onAdLoaded() {
        if(!mHidden){
          DebugLog.print("Admob banner show");
          show();
        }
      }
      public void onAdFailedToLoad(LoadAdError adError) {
        DebugLog.print("Admob banner fail to load");
      }
    });

    mLayoutChangeListener = new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layout passes that leave the bounds unchanged are ignored, so the banner moves only when
        // the root view is resized, for example on rotation.
        if (left == oldLeft && right == oldRight && bottom == oldBottom && top == oldTop) {
          return;
        }
        if (!mHidden) {
          updatePosition();
        }
      }
    };

    // Attached to the root view so that window size or inset changes reach the banner; destroy
    // detaches it.
    mUnityPlayerActivity.getWindow().getDecorView().getRootView().addOnLayoutChangeListener(mLayoutChangeListener);
  }

  public  void loadAd(final AdRequest request) {
    mUnityPlayerActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Log.d("AdsUnity", "Calling loadAd() on Android");

        mAdView.loadAd(request);
      }
    });
  }

  public  void show() {
    mUnityPlayerActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Log.d("AdsUnity", "Calling show() on Android");

        mHidden = false;

        // Visibility must be set before updatePosition, which now applies because mHidden was
        // cleared above.
        mAdView.setVisibility(View.VISIBLE);

        updatePosition();

        mAdView.resume();
      }
    });
  }

  public  void hide() {
    mUnityPlayerActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Log.d("AdsUnity", "Calling hide() on Android");

        mHidden = true;

        mAdView.setVisibility(View.GONE);

        // Pauses the view until show resumes it.
        mAdView.pause();
      }
    });
  }

  /**
   * Removing the view is posted to the UI thread, while the layout listener is detached at once on
   * the calling thread.
   */
  public  void destroy() {
    mUnityPlayerActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Log.d("AdsUnity", "Calling destroy() on Android");

        if (mAdView != null) {
          mAdView.destroy();
          ViewParent parent = mAdView.getParent();
          if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mAdView);
          }
          mAdView = null;
        }
      }
    });

    mUnityPlayerActivity.getWindow().getDecorView().getRootView().removeOnLayoutChangeListener(mLayoutChangeListener);
  }

  /**
   * Blocks the caller until the UI thread has run the callable; runOnUiThread runs it at once when
   * already on that thread. Returns -1 on interruption or on any exception, including when no
   * AdView or size exists yet.
   */
  public float getHeightInPixels() {
    Callable<Integer> callable = new Callable<Integer>() {
      @Override
      public Integer call() {
        return Objects.requireNonNull(mAdView.getAdSize())
            .getHeightInPixels(mUnityPlayerActivity);
      }
    };
    FutureTask<Integer> futureTask = new FutureTask<>(callable);
    mUnityPlayerActivity.runOnUiThread(futureTask);
    try {
      return futureTask.get();
    } catch (InterruptedException | ExecutionException exception) {
      Log.e("AdsUnity",
          String.format("Failed to get ad view height: %s",
              exception.getLocalizedMessage()));
      return -1;
    }
  }

  /**
   * Works the same way as getHeightInPixels, but reads the width.
   */
  public float getWidthInPixels() {
    Callable<Integer> callable = new Callable<Integer>() {
      @Override
      public Integer call() {
        return Objects.requireNonNull(mAdView.getAdSize())
            .getWidthInPixels(mUnityPlayerActivity);
      }
    };
    FutureTask<Integer> futureTask = new FutureTask<>(callable);
    mUnityPlayerActivity.runOnUiThread(futureTask);
    try {
      return futureTask.get();
    } catch (InterruptedException | ExecutionException exception) {
      Log.e("AdsUnity",
          String.format("Failed to get ad view width: %s",
              exception.getLocalizedMessage()));
      return -1;
    }
  }

  /**
   * Switches to an anchored position and applies it immediately if the banner is visible.
   */
  public  void setPosition(final int position) {
    mUnityPlayerActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mPositionCode = position;

        updatePosition();
      }
    });
  }

  /**
   * Switches to custom dp offsets, code -1, and applies them immediately if the banner is visible.
   */
  public  void setPosition(final int x, final int y) {
    mUnityPlayerActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mPositionCode = -1;
        mHorizontalOffset = x;
        mVerticalOffset = y;

        updatePosition();
      }
    });
  }

  /**
   * Builds wrap-content params whose margins keep the banner out of cutout areas, using pixel
   * values.
   */
  private FrameLayout.LayoutParams getLayoutParams() {
    FrameLayout.LayoutParams layoutParams
        = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);

    layoutParams.gravity = PluginUtils.getLayoutGravityForPositionCode(mPositionCode);

    Insets safeInsets = getSafeInsets();
    int safeInsetLeft = safeInsets.left;
    int safeInsetTop = safeInsets.top;
    int safeInsetBottom = safeInsets.bottom;
    int safeInsetRight = safeInsets.right;

    // The bottom and right margins always equal the insets, whatever the position.
    layoutParams.bottomMargin = safeInsetBottom;
    layoutParams.rightMargin = safeInsetRight;

    int leftMargin;
    int topMargin;

    if (mPositionCode == -1) {
      final int LayoutX = (int) PluginUtils.convertDpToPixel(mHorizontalOffset);
      // A custom offset is pushed out to at least the inset. For example, an offset converting to
      // 20 px with an 80 px left inset gives a left margin of 80.
      leftMargin = LayoutX >= safeInsetLeft ? LayoutX : safeInsetLeft;

      final int LayoutY = (int) PluginUtils.convertDpToPixel(mVerticalOffset);
      topMargin = LayoutY >= safeInsetTop ? LayoutY : safeInsetTop;

      layoutParams.leftMargin = leftMargin;
      layoutParams.topMargin = topMargin;
    } else {
      // Positions other than 0, 2 and 3 leave the top margin at 0.
      layoutParams.leftMargin = safeInsetLeft;

      // Positions anchored at the top keep clear of the top inset
      switch (mPositionCode) {
        case 0:
        case 2:
        case 3:
          layoutParams.topMargin = safeInsetTop;
          break;
      }
    }

    return layoutParams;
  }

  private void updatePosition() {
    // Nothing moves while no view exists or the banner is hidden; show clears mHidden before it
    // calls this.
    if (mAdView == null || mHidden) {
      return;
    }

    mUnityPlayerActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        FrameLayout.LayoutParams layoutParams = getLayoutParams();
        mAdView.setLayoutParams(layoutParams);
      }
    });
  }

  /**
   * Returns all-zero insets below API 28 or when the window, its insets or a cutout is missing;
   * the values are in pixels.
   */
  private Insets getSafeInsets() {
    final Insets insets = new Insets();

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      return insets;
    }

    Window window = mUnityPlayerActivity.getWindow();
    if (window == null) {
      return insets;
    }

    WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
    if (windowInsets == null) {
      return insets;
    }

    DisplayCutout cutout = windowInsets.getDisplayCutout();
    if (cutout == null) {
      return insets;
    }

    insets.top = cutout.getSafeInsetTop();
    insets.left = cutout.getSafeInsetLeft();
    insets.bottom = cutout.getSafeInsetBottom();
    insets.right = cutout.getSafeInsetRight();

    return insets;
  }

  /**
   * Blocks like the size getters, but returns null on interruption or on any exception.
   */
  public ResponseInfo getResponseInfo() {
    // getResponseInfo must be called from the UI thread.
    Callable<ResponseInfo> callable = new Callable<ResponseInfo>() {
      @Override
      public ResponseInfo call() {
        return mAdView.getResponseInfo();
      }
    };
    FutureTask<ResponseInfo> futureTask = new FutureTask<>(callable);
    mUnityPlayerActivity.runOnUiThread(futureTask);
    try {
      return futureTask.get();
    } catch (InterruptedException | ExecutionException exception) {
      Log.e("AdsUnity",
          String.format("Unable to check banner response info: %s",
              exception.getLocalizedMessage()));
      return null;
    }
  }

  /**
   * Per-side safe margins in pixels, all zero by default.
   */
  private static class Insets {
    public Insets() {
      top = 0;
      bottom = 0;
      left = 0;
      right = 0;
    }

    int top;
    int bottom;
    int left;
    int right;
  }

}
