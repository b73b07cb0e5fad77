// Stand-in for Play Billing: a local store. The connection succeeds; product details come from the
// catalogue (product id to formatted price, empty until a test fills it); a purchase answers
// USER_CANCELED, as for an unpaid user, unless a test set purchaseAnswer to PURCHASED or PENDING;
// a product already owned answers ITEM_ALREADY_OWNED. Purchased products stay owned, listed by
// queryPurchasesAsync, until consumed. Callbacks come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /** Not Play Billing's: the store's state, which tests fill or set. */
    public static final Map<String, String> catalogue = new LinkedHashMap<>();
    public static final Map<String, Purchase> owned = new LinkedHashMap<>();
    public static int purchaseAnswer = Purchase.PurchaseState.UNSPECIFIED_STATE;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * Builds without checks, whereas Play Billing throws when no purchases listener was set or
         * pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always reports OK and never calls onBillingServiceDisconnected, unlike Play Billing,
        // whose connection can fail or drop.
        post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        post(() -> {
            List<ProductDetails> details = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : params.productList) {
                String price = catalogue.get(product.productId);
                if (price != null) {
                    details.add(new ProductDetails(product.productId, price));
                }
            }
            detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK), new QueryProductDetailsResult(details));
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        // Shows no purchase screen and ignores the activity; the answer comes only from owned and
        // purchaseAnswer.
        post(() -> {
            if (owned.containsKey(productId)) {
                listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
            } else if (purchaseAnswer == Purchase.PurchaseState.PURCHASED || purchaseAnswer == Purchase.PurchaseState.PENDING) {
                Purchase purchase = new Purchase(productId, purchaseAnswer);
                if (purchaseAnswer == Purchase.PurchaseState.PURCHASED) {
                    owned.put(productId, purchase);
                }
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        // Lists only what sits in owned, where pending purchases are never kept, while Play
        // Billing also returns pending purchases.
        post(() -> purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>(owned.values())));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        post(() -> {
            for (Purchase purchase : owned.values()) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                    ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
                    return;
                }
            }
            ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED));
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        post(() -> {
            boolean consumed = owned.values().removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
            consumeListener.onConsumeResponse(result(consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
        });
    }
}
