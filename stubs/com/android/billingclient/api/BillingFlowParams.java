/* Stand-in for the Play Billing client (the store is not reachable here): it lists the requested subscriptions, owns nothing and refuses every purchase, so all stays unpaid. */
package com.android.billingclient.api;

public final class BillingFlowParams {
    final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) { this.skuDetails = skuDetails; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private SkuDetails skuDetails;
        public Builder setSkuDetails(SkuDetails details) { skuDetails = details; return this; }
        public BillingFlowParams build() { return new BillingFlowParams(skuDetails); }
    }
}
