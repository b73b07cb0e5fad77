/*
 * Checks IapManager against the billing client: connecting once, loading prices, purchases and
 * restores, confirming owned products, the alert dialog, and the iap log switch.
 * BillingClient.catalogue, owned and purchaseAnswer decide what the store lists, what the user
 * owns and how the next purchase ends. They are static, so setUp clears them. ConfigKey assigns
 * indexes in call order: coins is 0 with true, and no_ads is 1 with false.
 */
package com.evsanex.android.device;

import static com.evsanex.android.ad.UnityHost.idle;
import static com.evsanex.android.ad.UnityHost.logs;
import static com.evsanex.android.ad.UnityHost.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.evsanex.android.ad.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IapManagerTest {
    IapManager iap;

    @Before
    public void setUp() {
        UnityHost.start();
        BillingClient.catalogue.clear();
        BillingClient.owned.clear();
        BillingClient.purchaseAnswer = Purchase.PurchaseState.UNSPECIFIED_STATE;
        iap = new IapManager();
        iap.ConfigKey("coins", true);
        iap.ConfigKey("no_ads", false);
        iap.SendGameObjectName("Shop");
    }

    /** Connects and loads the prices of the products the catalogue lists. */
    void connectWithPrices() {
        // Only products the catalogue lists get a price.
        BillingClient.catalogue.put("coins", "$0.99");
        BillingClient.catalogue.put("no_ads", "$2.99");
        iap.LoadIapManager();
        idle();
        iap.LoadPrices();
        idle();
        // Clearing the log drops the connect and price messages, so tests see only their own.
        ShadowLog.clear();
    }

    @Test
    public void loadIapManagerConnectsOnce() {
        iap.LoadIapManager();
        BillingClient client = iap.billingClient;
        // A second call reuses the same client. The connection completes only on the looper, so
        // the manager is unavailable until idle().
        iap.LoadIapManager();
        assertSame(client, iap.billingClient);
        assertFalse(iap.iapManagerAvailable);
        idle();
        assertTrue(iap.iapManagerAvailable);
    }

    @Test
    public void pricesComeFromTheStoreOrTheErrorIsTold() {
        // Called before connecting, then with an empty catalogue, then with no_ads listed, these
        // three calls give the three messages below in order.
        iap.LoadPrices();
        iap.LoadIapManager();
        idle();
        iap.LoadPrices();
        idle();
        BillingClient.catalogue.put("no_ads", "$2.99");
        iap.LoadPrices();

        assertEquals(List.of("Shop.AppstoreError(In App Purchase is disabled)", "Shop.AppstoreError(Nothing available to buy)",
                "Shop.PriceLoaded()"), messages());
        assertEquals("$2.99", iap.GetPrice(1));
        // coins has no listed price and index 5 is out of range, and both give "-".
        assertEquals("-", iap.GetPrice(0));
        assertEquals("-", iap.GetPrice(5));
    }

    @Test
    public void purchaseAnswersFollowTheStore() {
        // gems becomes index 2, and the catalogue does not list it.
        iap.ConfigKey("gems", true);
        connectWithPrices();
        // The default UNSPECIFIED answer counts as a cancelled purchase.
        iap.PurchaseItem(0);
        idle();
        BillingClient.purchaseAnswer = Purchase.PurchaseState.PURCHASED;
        // A purchased coins product, configured with true, leaves nothing owned. no_ads stays
        // owned and acknowledged, and buying it again reports FinishedPurchaseRestore.
        iap.PurchaseItem(0);
        idle();
        assertTrue(BillingClient.owned.isEmpty());
        iap.PurchaseItem(1);
        idle();
        assertTrue(BillingClient.owned.get("no_ads").isAcknowledged());
        iap.PurchaseItem(1);
        idle();
        // PENDING reports PendingPurchase without finishing the purchase.
        BillingClient.purchaseAnswer = Purchase.PurchaseState.PENDING;
        iap.PurchaseItem(0);
        idle();
        // Buying unlisted gems ends in UnableToPurchase(Server Error).
        iap.PurchaseItem(2);

        assertEquals(List.of("Shop.PurchaseCanceled()", "Shop.FinishedPurchaseItem(0)", "Shop.FinishedPurchaseItem(1)",
                "Shop.FinishedPurchaseRestore(1)", "Shop.PendingPurchase(0)", "Shop.UnableToPurchase(Server Error)"), messages());
    }

    @Test
    public void checkPurchasedItemConfirmsAnOwnedProduct() {
        connectWithPrices();
        BillingClient.purchaseAnswer = Purchase.PurchaseState.PURCHASED;
        iap.PurchaseItem(1);
        idle();
        ShadowLog.clear();

        // The reply carries the product's configured index, 1 for no_ads.
        iap.CheckPurchasedItem();
        assertEquals(List.of("Shop.CompletePendingPurchase(1)"), messages());
    }

    @Test
    public void showMessageShowsAnAlertWithOk() {
        // The first argument becomes the title and the second the message, and the dialog is
        // already showing when the call returns.
        iap.ShowMessage("Shop", "Thank you");

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Shop", shadowOf(dialog).getTitle().toString());
        assertEquals("Thank you", shadowOf(dialog).getMessage().toString());
        assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void debugMessageDisableSilencesTheIapLog() {
        iap.LoadIapManager();
        assertFalse(logs("iap Debug").isEmpty());
        ShadowLog.clear();

        // Only the iap Debug tag is silenced. The log is cleared first, so lines from the earlier
        // load do not count.
        iap.DebugMessageDisable();
        iap.LoadPrices();
        assertEquals(List.of(), logs("iap Debug"));
    }
}
