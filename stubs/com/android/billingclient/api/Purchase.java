/* Stand-in for the Play Billing client (the store is not reachable here): it lists the requested subscriptions, owns nothing and refuses every purchase, so all stays unpaid. */
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static final class PurchasesResult {
        private final BillingResult result;
        private final List<Purchase> purchases;

        PurchasesResult(BillingResult result, List<Purchase> purchases) { this.result = result; this.purchases = purchases; }

        public int getResponseCode() { return result.getResponseCode(); }
        public BillingResult getBillingResult() { return result; }
        public List<Purchase> getPurchasesList() { return purchases; }
    }

    private final String sku, purchaseToken;
    private final int purchaseState;
    private boolean acknowledged;

    public Purchase(String sku, int purchaseState, String purchaseToken) {
        this.sku = sku;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() { return sku; }
    public int getPurchaseState() { return purchaseState; }
    public String getPurchaseToken() { return purchaseToken; }
    public boolean isAcknowledged() { return acknowledged; }
    void acknowledge() { acknowledged = true; }
}
