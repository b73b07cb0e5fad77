// Stand-in for the Tapjoy SDK: connect succeeds for a non-empty sdk key, else fails; it keeps the
// user id, the consent and a virtual-currency balance (0 until a test gives some) and answers
// balance and spend requests from it. Callbacks come on the main thread.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {
    /** Not the SDK's: what a test reads, or sets to give the user currency. */
    public static String userID;
    public static String userConsent;
    public static int balance;

    private static boolean connected;

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, TJConnectListener listener) {
        connected = sdkKey != null && !sdkKey.isEmpty();
        post(() -> {
            if (connected) {
                listener.onConnectSuccess();
            } else {
                listener.onConnectFailure();
            }
        });
        return connected;
    }

    public static void setUserID(String userID) {
        Tapjoy.userID = userID;
    }

    public static void setUserConsent(String value) {
        userConsent = value;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        post(() -> {
            if (connected) {
                listener.onGetCurrencyBalanceResponse("Coins", balance);
            } else {
                listener.onGetCurrencyBalanceResponseFailure("Not connected");
            }
        });
    }

    public static void spendCurrency(int amount, TJSpendCurrencyListener listener) {
        post(() -> {
            if (connected && amount <= balance) {
                balance -= amount;
                listener.onSpendCurrencyResponse("Coins", balance);
            } else {
                listener.onSpendCurrencyResponseFailure("Balance too low");
            }
        });
    }
}
