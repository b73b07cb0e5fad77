/*
 * Connects the current Unity player activity to the Tapjoy offerwall. Once connected it sets the
 * user, requests the placement and collects the virtual currency the user has earned: the whole
 * balance is spent and reported to Unity through AdManager.receiveOffer.
 */
package com.evsanex.android.ad;

import android.app.Activity;

import com.evsanex.android.device.DebugLog;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;
import com.unity3d.player.UnityPlayer;

/**
 * The constructor reads sdkID, and userID and placementName are read once the connection succeeds,
 * so all three must be set before an adapter is created.
 */
public class TapjoyAdapter {

  /**
   * Callback back device
   */
  public AdManager callBackDevice;

  public static String sdkID;
  public static String userID;
  public static String placementName;

  private Activity currentActivity() {
    return UnityPlayer.currentActivity;
  }

  /**
   * Connecting is asynchronous and happens once, here. On a failed connection Unity gets a single
   * receiveOfferError, and nothing tries to connect again.
   */
  public TapjoyAdapter(AdManager acb) {
    callBackDevice = acb;
    Tapjoy.connect(currentActivity(), sdkID, null, new TJConnectListener() {
      @Override
      public void onConnectSuccess() {
        DebugLog.print("Tapjoy connected");
        Tapjoy.setUserID(userID);
        Tapjoy.getPlacement(placementName, new TJPlacementListener() {
          @Override
          public void onContentReady(TJPlacement placement) {
            DebugLog.print("Tapjoy content ready : " + placement.getName());
          }
        }).requestContent();
        // Currency is collected on every successful connect, so whatever the user earned since the
        // last adapter was created is picked up now.
        collectCurrency();
      }

      @Override
      public void onConnectFailure() {
        DebugLog.print("Tapjoy connect fail");
        callBackDevice.receiveOfferError();
      }
    });
  }

  private void collectCurrency() {
    Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
      @Override
      public void onGetCurrencyBalanceResponse(String currencyName, final int balance) {
        // A balance of zero or less stops here without a callback, so Unity hears nothing when
        // there is nothing to collect.
        if (balance <= 0) return;
        // The whole balance is spent, and the amount reported is that spent balance, not the
        // remaining value. For example, a balance of 30 reports receiveOffer(30).
        Tapjoy.spendCurrency(balance, new TJSpendCurrencyListener() {
          @Override
          public void onSpendCurrencyResponse(String currencyName, int remaining) {
            callBackDevice.receiveOffer(balance);
          }

          @Override
          public void onSpendCurrencyResponseFailure(String error) {
            callBackDevice.receiveOfferError();
          }
        });
      }

      // A failed balance read and a failed spend both send receiveOfferError, so Unity cannot tell
      // which step failed.
      @Override
      public void onGetCurrencyBalanceResponseFailure(String error) {
        callBackDevice.receiveOfferError();
      }
    });
  }

  public void UpdatePrivacy() {
    Tapjoy.setUserConsent("1");
  }
}
