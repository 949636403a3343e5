/*
 * Shared billing constants: the broadcast actions passed from BillingManager to SubsItemsAdapter,
 * the period codes compared with SkuDetails, the subscription IDs, and an owned-flag map that
 * BillingManager sets to true.
 */
package com.Ralvimex.billing;

import java.util.HashMap;

public class BillingConfig {
    public static final String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions";
    static final String subscribe_action_send = "com.ralvimex.billing.subscribe.action.send";
    static final String subscribe_action_error = "com.ralvimex.billing.subscribe.action.error";
    static final String subscribe_action_user_canceled = "com.ralvimex.billing.subscribe.action.user.canceled.";
    static final String Billing_SubscriptionPeriod_Week = "P1W";
    static final String Billing_SubscriptionPeriod_Month = "P1M";
    public static final String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";
    /**
     * SKU_ID 當有新的產品時新增/修改
     */
    public static final String[] SKU_ID = {
            "com.ralvimex.outdoor.5g.sub.test",
            "com.ralvimex.outdoor.5g.sub.rtest",
    };
    /**
     * 是否已經購買，當有新增產品時新增
     */
    public static final HashMap<String, Boolean> skuIdPurchased = new HashMap<>();
    static {
        // Each ID must be seeded here. Purchase handling only updates IDs that are already keys,
        // and the adapter unboxes the flag through requireNonNull.
        skuIdPurchased.put(SKU_ID[0], false);
        skuIdPurchased.put(SKU_ID[1], false);
    }
}
