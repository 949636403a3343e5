/*
 * Wraps one Play Billing client for subscriptions. startConnection connects, and a successful
 * setup triggers two steps. First, details for the two configured IDs are queried and cached by
 * SKU. Second, the purchases the client already holds are read to set flags in
 * BillingConfig.skuIdPurchased. makePurchase launches the flow from the cached details, and the
 * outcome arrives in onPurchasesUpdated, which marks and acknowledges bought known SKUs or
 * broadcasts error and cancel actions. A successful acknowledgement broadcasts the send action,
 * which SubsItemsAdapter uses to disable its subscribe button.
 */
package com.Ralvimex.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.SnackbarUtil;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BillingManager implements BillingClientStateListener, SkuDetailsResponseListener, PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    private final String TAG = "BillingManager";
    /**
     * Created lazily. Later getInstance calls ignore their context argument and return this first
     * instance.
     */
    private static BillingManager INSTANCE;
    private Context mContext;
    private BillingClient billingClient;
    // SKU ID 對應的 SkuDetails
    private Map<String, SkuDetails> newSkusDetailList = new HashMap<>();

    private BillingManager(Context context) {
        FLog.d(TAG, "Creating Billing client.");
        mContext = context;
        // setListener(this) routes purchase results to onPurchasesUpdated. With pending purchases
        // enabled, such purchases arrive in the PENDING state, which this class never marks as
        // owned.
        billingClient = BillingClient.newBuilder(mContext)
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }

    public static BillingManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new BillingManager(context);
        }
        return INSTANCE;
    }


    /***
     * start with Google Play
     */
    @SuppressWarnings("unused")
    public void startConnection() {
        // Skipping when the client is already ready means repeated calls do not restart setup or
        // re-run the queries.
        if (!billingClient.isReady()) {
            FLog.i(TAG, "--- startConnection ---");
            billingClient.startConnection(this);
        }
    }

    /**
     * ======================== BillingClientStateListener ========================
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Any other code leaves the details cache empty. getSkuDetailsById then keeps returning
        // null, and the dialog closes with an error.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            FLog.i(TAG, "--- BillingSetupFinished ---");
            // Query Details of product
            querySkuDetails();
            // Query owned purchases
            queryPurchases();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // This only logs. The client stays disconnected until startConnection is called again.
        FLog.i(TAG, "--- endConnection Disconnected ---");
    }

    /**
     * ======================== BillingProcess ========================
     */

    /* query products */
    private void querySkuDetails() {
        FLog.i(TAG, "--- querySkuDetails ---");
        // Only the first two configured IDs are queried. A third entry in BillingConfig.SKU_ID
        // would also need adding here.
        List<String> skuList = new ArrayList<>();
        skuList.add(BillingConfig.SKU_ID[0]);
        skuList.add(BillingConfig.SKU_ID[1]);

        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS).setSkusList(skuList).build();
        // The answer comes back asynchronously in onSkuDetailsResponse, with this object as the
        // listener.
        billingClient.querySkuDetailsAsync(params, this);
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        FLog.i(TAG, "--- onSkuDetailsResponse ---");
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // Service and configuration failures show an error snackbar, a cancel only logs, OK fills
        // the cache, and any other code is logged at debug level.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ERROR:
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                FLog.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                // The snackbar is anchored on the first entry of SSAApplication.mTotalActivity.
                // That list must hold at least one activity, or get(0) throws.
                SnackbarUtil.LongSnackbar(SSAApplication.mTotalActivity.get(0).getWindow().getDecorView(),
                        mContext.getString(R.string.Billing_Google_Play_Service_Error), 4).show();
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                FLog.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case BillingClient.BillingResponseCode.OK:
                FLog.i(TAG, "onSkuDetailsResponse: responseCode: " + responseCode + " Message: " + debugMessage);
                if (skuDetailsList == null) {
                    FLog.d(TAG, "onSkuDetailsResponse: null SkuDetails list");
                    break;
                }
                for (SkuDetails skuDetails : skuDetailsList) {
                    // Entries are keyed by SKU id and replaced when a query repeats. An ID missing
                    // from a later answer keeps its older entry.
                    newSkusDetailList.put(skuDetails.getSku(), skuDetails);
                }
                FLog.i(TAG, "onSkuDetailsResponse: Skus count " + newSkusDetailList.size());
                break;
            default:
                FLog.d(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }
    }

    SkuDetails getSkuDetailsById(String id) {
        // Returns null for an id with no cached details, including before the first successful
        // query.
        return newSkusDetailList.get(id);
    }

    /* query my product */
    private void queryPurchases() {
        FLog.i(TAG, "--- queryPurchases ---");
        if (!billingClient.isReady()) {
            FLog.e(TAG, "queryPurchases: BillingClient is not ready");
        }
        // 查用戶的 Purchase list
        FLog.d(TAG, "queryPurchases: SUBS");
        // This call returns the result directly rather than through a listener, so the flags are
        // set before queryPurchases returns.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (result == null) {
            FLog.d(TAG, "queryPurchases: null purchase result");
        } else {
            // 呼叫成功再往下
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                List<Purchase> mPurchasesList = result.getPurchasesList();
                if (mPurchasesList != null) {
                    for (Purchase purchase : mPurchasesList) {
                        String productId = purchase.getSku();
                        int purchaseState = purchase.getPurchaseState();
                        // Only PURCHASED changes state, and unspecified or pending purchases are
                        // just logged. Purchases found here are marked owned but not acknowledged;
                        // acknowledging happens only in processPurchases.
                        switch (purchaseState) {
                            case Purchase.PurchaseState.UNSPECIFIED_STATE:   // 未特定的狀態
                                FLog.d(TAG, "mPurchaseState : UNSPECIFIED_STATE");
                                break;
                            case Purchase.PurchaseState.PURCHASED:     // 已購買
                                // The containsKey check keeps unknown SKUs out of the map, so its
                                // keys stay exactly the configured IDs.
                                if (BillingConfig.skuIdPurchased.containsKey(productId)) {
                                    BillingConfig.skuIdPurchased.put(productId, true);
                                }
                                FLog.d(TAG, "mPurchaseState : PURCHASED");
                                break;
                            case Purchase.PurchaseState.PENDING:      //待處理
                                FLog.d(TAG, "mPurchaseState : PENDING");
                                break;
                        }
                    }
                } else {
                    FLog.i(TAG, "mPurchasesList is null");
                }
            }
        }
    }

    /* 立即購買 */
    @SuppressWarnings("all")
    void makePurchase(Activity activity, String skuId) throws IllegalArgumentException {
        // This needs cached details for skuId. If there are none, requireNonNull throws
        // NullPointerException before any flow starts.
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(Objects.requireNonNull(newSkusDetailList.get(skuId))).build();

        // The outcome is delivered later to onPurchasesUpdated rather than returned here.
        billingClient.launchBillingFlow(activity, params);
    }

    /* user purchases, check is OK */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        FLog.d(TAG, "onPurchasesUpdated:" + responseCode + " " + billingResult.getDebugMessage());
        // One intent is built up front. Only the ERROR and USER_CANCELED branches give it an
        // action and broadcast it; DEVELOPER_ERROR and ITEM_ALREADY_OWNED only log.
        Intent intent = new Intent();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // A null list on OK is still passed along, and processPurchases then only logs.
                if (list == null) {
                    FLog.d(TAG, "onPurchasesUpdated: null purchase list");
                    processPurchases(null);
                } else {
                    processPurchases(list);
                }
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                FLog.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
            case BillingClient.BillingResponseCode.ERROR:
                FLog.i(TAG, "onPurchasesUpdated: ERROR");
                // These action strings must match SubsItemsAdapter's IntentFilter. Changing only
                // one side stops its snackbar or toast from appearing.
                intent.setAction(BillingConfig.subscribe_action_error);
                mContext.sendBroadcast(intent);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                FLog.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                intent.setAction(BillingConfig.subscribe_action_user_canceled);
                mContext.sendBroadcast(intent);
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                FLog.i(TAG, "onPurchasesUpdated: The user already owns this item");
                break;
        }
    }

    /**
     * Mark purchased known SKUs and acknowledge them
     */
    private void processPurchases(List<Purchase> purchasesList) {
        if (purchasesList != null) {
            FLog.d(TAG, "processPurchases: " + purchasesList.size() + " purchase(s)");
            for (Purchase purchase : purchasesList) {
                // Both checks are needed. Pending purchases are not granted, and an unknown SKU
                // would otherwise be added to the map as a new key.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && BillingConfig.skuIdPurchased.containsKey(purchase.getSku())) {
                    BillingConfig.skuIdPurchased.put(purchase.getSku(), true);
                    // Every known purchased item goes to acknowledgePurchase, which skips ones
                    // already acknowledged, so repeated updates send no second request.
                    acknowledgePurchase(purchase);
                }
            }
        } else {
            FLog.d(TAG, "processPurchases: with no purchases");
        }
    }

    /**
     * Acknowledge a purchase that has not been acknowledged yet
     *
     * @result
     *       Api callBack      : onAcknowledgePurchaseResponse
     *
     */
    private void acknowledgePurchase(Purchase purchase) {
        // The purchase token identifies which purchase to confirm. Already-acknowledged purchases
        // produce no call and so no send broadcast.
        if (!purchase.isAcknowledged()) {
            FLog.d(TAG, "--- acknowledgePurchase Begin ----");

            // ACK authentication
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.
                            newBuilder().
                            setPurchaseToken(purchase.getPurchaseToken()).
                            build();

            // The result arrives in onAcknowledgePurchaseResponse.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        FLog.d(TAG, "acknowledgePurchase: " + responseCode + " " + billingResult.getDebugMessage());
        // Only a success broadcasts the send action. A failed acknowledgement is only logged, so
        // the subscribe button is not disabled by it.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            Intent intent = new Intent(BillingConfig.subscribe_action_send);
            mContext.sendBroadcast(intent);
        }
    }

    /***
     * Close connect before exit APP
     */
    @SuppressWarnings("unused")
    public void endConnection() {
        // The isReady check means endConnection is called only on a client that is currently
        // connected.
        if (billingClient.isReady()) {
            FLog.i(TAG, " --- endConnection ---");
            billingClient.endConnection();
        }
    }
}
