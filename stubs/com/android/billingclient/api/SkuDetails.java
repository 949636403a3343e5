/* Stand-in for the Play Billing client (the store is not reachable here): it lists the requested subscriptions, owns nothing and refuses every purchase, so all stays unpaid. */
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku, type;

    SkuDetails(String sku, String type) { this.sku = sku; this.type = type; }

    public String getSku() { return sku; }
    public String getTitle() { return sku; }
    public String getDescription() { return "Subscription " + sku; }
    public String getPrice() { return "0.00"; }
    public String getPriceCurrencyCode() { return "USD"; }
    public String getSubscriptionPeriod() { return "P1M"; }
    public String getFreeTrialPeriod() { return ""; }
    public String getIntroductoryPrice() { return ""; }
    public String getIntroductoryPricePeriod() { return ""; }
    public String getOriginalPrice() { return getPrice(); }
    public int getIntroductoryPriceCycles() { return 0; }
}
