package com.android.billingclient.api;

/**
 * Stand-in for Play Billing (billing services are not rebuilt here; the store sells nothing and nothing is owned unless a test sets it with BillingClient.setStoreForTest),
 * the listener of that name.
 */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
