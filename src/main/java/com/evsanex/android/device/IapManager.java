/*
 * Connects Google Play Billing one-time products to a Unity scene and reports results by sending
 * named messages to a Unity GameObject. Callers register products with ConfigKey, name the
 * receiver with SendGameObjectName and connect with LoadIapManager. LoadPrices then fills
 * priceDetail, which PurchaseItem and GetPrice read by product index. Purchase results arrive in
 * the client's purchases-updated listener and pass through ProcessPurchasedItem and
 * ConfirmItemPurchased, which consume or acknowledge them and send the index back to Unity. Most
 * billing calls are posted to the UI thread through runSafelyOnUiThread.
 */
package com.evsanex.android.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IapManager {

    /**
     * Set by the constructor, so it holds the most recently constructed instance; Share returns
     * null until one has been built.
     */
    static IapManager sharediapManager;

    public static IapManager Share(){return sharediapManager;}

    /**
     * These three lists are kept in step by ConfigKey, so position n in each describes the same
     * product; that position is the index exchanged with Unity.
     */
    ArrayList<String> iapKeys = new ArrayList<String>();
    ArrayList<Boolean> iapIsConsumable = new ArrayList<Boolean>();
    ArrayList<QueryProductDetailsParams.Product> iapProducts = new ArrayList<QueryProductDetailsParams.Product>();
    /**
     * Set by PurchaseItem just before launching the billing flow and read by the
     * ITEM_ALREADY_OWNED branch; it starts at 0, so that branch refers to index 0 if no purchase
     * has been launched.
     */
    int currentItem;
    boolean isDebugMessageDisable;

    static Boolean isTestAccount;
    public static void ConfigTestingMode(){
        isTestAccount=true;
    };


    public void DebugMessageDisable(){isDebugMessageDisable=true;}



    public IapManager(){
        sharediapManager=this;
    }

    /**
     * Appends to all three lists at once, so call order fixes indices: ConfigKey("a", true) then
     * ConfigKey("b", false) makes "a" index 0 and "b" index 1. Duplicates are accepted, but
     * getProductIndex returns only the first match. LoadPrices queries whatever has been
     * registered by the time it runs.
     */
    public void ConfigKey(String key,boolean isConsumable){
        iapKeys.add(key);
        iapIsConsumable.add(isConsumable);
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(key)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        iapProducts.add(product);

    }
    String unityManagerName;
    /**
     * Until this is set, CallBackFunction drops every message.
     */
    public void SendGameObjectName (String name){
        unityManagerName=name;
    }


    /**
     * Consumable items are consumed so they can be bought again; others are acknowledged. Unity is
     * told at once, without waiting for the consume or acknowledge result, whose listeners only
     * log. isPendingPurchase picks CompletePendingPurchase instead of FinishedPurchaseItem.
     */
    void ConfirmItemPurchased(Purchase purchase,boolean isPendingPurchase){
        // Only the purchase's first product id is looked up.
        int itemIndex = getProductIndex(purchase.getProducts().get(0));
        if (itemIndex != -1)
        {



            if(iapIsConsumable.get(itemIndex)){
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                billingClient.consumeAsync(consumeParams, consumeProductListener);
            }else{
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, nonConsumeProductListener);

            }


            if(isPendingPurchase){
                completePendingPurchase(itemIndex);
            }else{
                purchaseCompleted(itemIndex);
            }
        }else{
            purchaseFail("No this item : "+purchase.getProducts().get(0));
        }
    }



    /**
     * Both listeners only write to the log; a failed acknowledge or consume sends nothing to
     * Unity.
     */
    AcknowledgePurchaseResponseListener nonConsumeProductListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK)
                print("Acknowledge non-consumable item Ok");
            else
                print("Acknowledge non-consumable item has problem");
        }
    };

    ConsumeResponseListener consumeProductListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String s) {
            if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK)
                print("Acknowledge consumable item Ok");
            else
                print("Acknowledge consumable item has problem");
        }
    };

    /**
     * A PURCHASED purchase that is already acknowledged is ignored without any message. A PENDING
     * one is reported as PendingPurchase but not consumed or acknowledged. Any other state becomes
     * a failure.
     */
    void ProcessPurchasedItem(Purchase purchase){
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if(purchase.isAcknowledged() ==false){
                ConfirmItemPurchased(purchase,false);
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {

            int itemIndex = getProductIndex(purchase.getProducts().get(0));

            if (itemIndex != -1)
            {
                purchasePending(itemIndex);
            }else{
                purchaseFail("No this item : "+purchase.getProducts().get(0));
            }
        }
        else{
            purchaseFail("Unknown Purchase State");
        }
    }

    BillingClient billingClient;


    /**
     * True only after setup succeeds and cleared on disconnect; CheckPurchasedItem and LoadPrices
     * check it before using billingClient.
     */
    boolean iapManagerAvailable;

    /**
     * Once a client exists, further calls do nothing. A disconnect nulls billingClient, so calling
     * this again builds and connects a new client.
     */
    public void LoadIapManager(){

        if(billingClient!=null)
            return;

        runSafelyOnUiThread(new Runnable() {
            @Override public void run() {

                print("Start Load iap server");
                // The client is built with pending purchases enabled for one-time products, which
                // is why ProcessPurchasedItem must handle the PENDING state.
                billingClient = BillingClient.newBuilder(currentActivity())
                        .setListener(new PurchasesUpdatedListener() {
                            @Override public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                                switch (billingResult.getResponseCode()) {
                                    case BillingClient.BillingResponseCode.OK:

                                        // A null list with OK is treated as a failure; each
                                        // purchase in a list is processed on its own.
                                        if (purchases != null) {
                                            for (Purchase purchase : purchases) {
                                                ProcessPurchasedItem(purchase);
                                            }
                                        }else{
                                            purchaseFail("No Item is purchased");
                                        }
                                        break;
                                    case BillingClient.BillingResponseCode.USER_CANCELED:
                                        purchaseCanceled();
                                        break;
                                    // Treated as a restore only when the item last passed to
                                    // PurchaseItem is non-consumable; for a consumable it becomes
                                    // a failure.
                                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:

                                        print("BillingResult ITEM_ALREADY_OWNED : "+ billingResult.getResponseCode());

                                        if(iapIsConsumable.get(currentItem)==false){
                                            print("Restore : "+iapKeys.get(currentItem));

                                            finishedPurchaseRestore(currentItem);

                                        }else{

                                            purchaseFail("Consumable Item Error : "+ billingResult.getResponseCode());
                                        }

                                        break;
                                    // This case and SERVICE_DISCONNECTED only log, so Unity gets
                                    // no message for them.
                                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                                        print("BillingResult ITEM_NOT_OWNED : "+billingResult.getResponseCode());
                                        break;
                                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:																		print("BillingResult SERVICE_DISCONNECTED : "+billingResult.getResponseCode());

                                        break;
                                    default:                                        purchaseFail("BillingResult : "+ billingResult.getResponseCode());
                                        break;
                                }
                            }
                        })
                        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                        .build();

                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                        // Nothing reconnects automatically; nulling the client lets a later
                        // LoadIapManager call rebuild it.
                        billingClient=null;
                        iapManagerAvailable=false;
                        print("IAP Manager Disconnected");
                    }
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // A non-OK setup result leaves iapManagerAvailable false and sends nothing
                        // to Unity.
                        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                            // The BillingClient is ready.
                            iapManagerAvailable=true;
                            print("IAP Manager Started");
                        }
                    }
                });
            }
        });




    }



    /**
     * Returns without any message if the billing connection is not ready.
     */
    public void CheckPurchasedItem(){
        if(!iapManagerAvailable)return;

        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Asks Play for owned one-time purchases.
                billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build(),
                        new PurchasesResponseListener(){
                            public void onQueryPurchasesResponse(
                                    BillingResult billingResult,
                                    List<Purchase> list){

                                // An empty list or non-OK result sends nothing to Unity.
                                if(list.isEmpty()==false && billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                                    for (Purchase purchase : list) {
                                        int itemIndex = getProductIndex(purchase.getProducts().get(0));
                                        // Only the first owned purchase that matches a registered
                                        // product is confirmed per call, because of the break.
                                        // Purchase state and acknowledgement are not checked here.
                                        // Passing true means Unity receives
                                        // CompletePendingPurchase for it.
                                        if(itemIndex!=-1){

                                            ConfirmItemPurchased(purchase,true);
                                            break;

                                        }

                                    }
                                }
                            }
                        }
                );
            }
        });


    }

    // Load price

    Map<String, ProductDetails> priceDetail;
    /**
     * Rebuilt from iapProducts on every LoadPrices call.
     */
    QueryProductDetailsParams parems;

    /**
     * Availability is checked inside the posted task. If the connection is not ready, Unity gets
     * AppstoreError. An OK result with no products also gives AppstoreError, and a non-OK result
     * gives the connection error. Otherwise a new map keyed by product id replaces the old one and
     * PriceLoaded is sent.
     */
    public void LoadPrices(){


        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(iapManagerAvailable ==false){
                    inAppPurchaseIsDisable();
                    return;
                }

                parems = QueryProductDetailsParams.newBuilder()
                        .setProductList(iapProducts)
                        .build();


                billingClient.queryProductDetailsAsync(parems, new ProductDetailsResponseListener(){
                            public void onProductDetailsResponse(BillingResult billingResult,QueryProductDetailsResult queryProductDetailsResult ){
                                if(billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK){
                                    if(queryProductDetailsResult.getProductDetailsList().isEmpty()){
                                        productIsNotAvailable();
                                    }else{
                                        priceDetail= new HashMap();
                                        for (ProductDetails product : queryProductDetailsResult.getProductDetailsList()) {
                                            priceDetail.put(product.getProductId(),product);
                                            print(product.getProductId()+" : "+product.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                        }
                                        priceLoaded();
                                    }
                                }else{
                                    productRequestTimeOut();
                                }

                            }
                        }
                );

            }
        });


    };

    /**
     * Linear search for an exact match that returns the first matching position or -1. For keys
     * ["a","b"], "b" gives 1. A null productId throws inside the try and also gives -1.
     */
    int getProductIndex(String productId){
        for(int n=0;n<iapKeys.size();n++){
            try {
                if(productId.compareTo(iapKeys.get(n))==0){
                    return n;
                }
            }catch(Exception e){
                return -1;
            }
        }
        return -1;
    }

    /**
     * Any failure gives "-": prices not loaded yet (priceDetail null), an index outside iapKeys,
     * or a key missing from the map.
     */
    public String GetPrice(int iapItemIndex){
        try {
            print("Get price : "+ iapItemIndex);
            return priceDetail.get(iapKeys.get(iapItemIndex)).getOneTimePurchaseOfferDetails().getFormattedPrice();
        }catch(Exception e){
            return "-";
        }
    }

    /**
     * Returns null under the same conditions where GetPrice returns "-", so PurchaseItem needs
     * LoadPrices to have succeeded first.
     */
    ProductDetails getProduct(int productIndex){

        try {
            return priceDetail.get(iapKeys.get(productIndex));
        }catch(Exception e){
            return null;
        }
    }

    /**
     * The outcome is not returned here but arrives later in the purchases-updated listener set up
     * in LoadIapManager.
     */
    public void PurchaseItem(int number){
        runSafelyOnUiThread(new Runnable() {
            @Override public void run() {
                ProductDetails productDetailsObj = getProduct(number);
                if (productDetailsObj != null) {


                    print("Try to buy "+productDetailsObj.getProductId()+" --- "+ number);

                    currentItem=number;
                    ArrayList productDetailsParamsListBuilder = new ArrayList<>();

                    productDetailsParamsListBuilder.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetailsObj).build());


                    // Launch the billing flow
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsListBuilder).build();

                    billingClient.launchBillingFlow(currentActivity(), billingFlowParams);

                }else{
                    purchaseFail("No this item");
                }

            }
        });



    }




    /**
     * Builds a dialog on the UI thread whose Ok button only closes it.
     */
    public void ShowMessage(String title,String message){

        runSafelyOnUiThread(new Runnable() {
            @Override public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity());
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton("Ok",null);

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });



    }

    /**
     * Each of these helpers maps one event to a method name on the Unity receiver; item indices
     * are sent as decimal strings, e.g. index 2 as "2".
     */
    void priceLoaded(){
        print("Load price completed");
        CallBackFunction("PriceLoaded");
    };
    void inAppPurchaseIsDisable(){
        CallBackFunction("AppstoreError", "In App Purchase is disabled");
    }

    void productRequestTimeOut(){
        CallBackFunction("AppstoreError", "Connect to AppStore error");
    }

    void productIsNotAvailable(){
        CallBackFunction("AppstoreError", "Nothing available to buy");
    }

    /**
     * The detailed reason goes only to the log; Unity always receives the generic "Server Error".
     */
    void purchaseFail(String data){
        print(data);
        CallBackFunction("UnableToPurchase","Server Error");
    }
    void purchaseCanceled()
    {
        CallBackFunction("PurchaseCanceled");
    }

    void purchaseCompleted(int iapIndex){
        CallBackFunction("FinishedPurchaseItem",Integer.toString(iapIndex));
    }

    void purchasePending(int iapIndex){
        CallBackFunction("PendingPurchase",Integer.toString(iapIndex));
    }


    void completePendingPurchase(int iapIndex){
        CallBackFunction("CompletePendingPurchase",Integer.toString(iapIndex));
    }


    void finishedPurchaseRestore(int iapIndex){
        CallBackFunction("FinishedPurchaseRestore",Integer.toString(iapIndex));
    }



    /**
     * Sends an empty string as the value.
     */
    public void CallBackFunction(String functionName){
        CallBackFunction(functionName,"");
    };

    public void CallBackFunction(String functionName,String value) {
        // Messages are silently dropped if SendGameObjectName has not been called.
        if(unityManagerName==null)return;
        UnityPlayer.UnitySendMessage(unityManagerName, functionName, value);
    }


    /**
     * Once DebugMessageDisable has been called, nothing in this class turns logging back on.
     */
    void print(String s){
        if(isDebugMessageDisable)return;
        Log.i("iap Debug", s);
    };


    private static Activity currentActivity(){
        return UnityPlayer.currentActivity;
    }

    /**
     * The caller returns before the task runs. Any exception thrown inside the task, such as from
     * a null billingClient, is caught and printed rather than propagated. A null activity would
     * throw in the caller before anything is posted.
     */
    protected static void runSafelyOnUiThread(final Runnable runnerFunc)
    {
        currentActivity().runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                try
                {
                    runnerFunc.run();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

}
