/* Stand-in for the Play Billing client (the store is not reachable here): it lists the requested subscriptions, owns nothing and refuses every purchase, so all stays unpaid. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
