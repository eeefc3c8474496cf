package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing (billing services are not rebuilt here; the store sells nothing and nothing is owned unless a test sets it with BillingClient.setStoreForTest),
 * a product the store sells. This store sells none, so none is ever made: only the members the
 * app calls are declared.
 */
public abstract class ProductDetails {

    /** Null for a subscription. */
    public abstract OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails();

    /** Null for a one-time product. */
    public abstract List<SubscriptionOfferDetails> getSubscriptionOfferDetails();

    public abstract static class OneTimePurchaseOfferDetails {
        public abstract String getFormattedPrice();
    }

    public abstract static class SubscriptionOfferDetails {
        public abstract String getOfferToken();

        public abstract PricingPhases getPricingPhases();
    }

    public abstract static class PricingPhases {
        public abstract List<PricingPhase> getPricingPhaseList();
    }

    public abstract static class PricingPhase {
        public abstract String getFormattedPrice();
    }
}
