package com.android.billingclient.api;

/**
 * Stand-in for Play Billing (billing services are not rebuilt here; the store sells nothing and nothing is owned unless a test sets it with BillingClient.setStoreForTest),
 * which pending purchases the app accepts.
 */
public final class PendingPurchasesParams {

    final boolean oneTimeProducts;

    PendingPurchasesParams(boolean oneTimeProducts) {
        this.oneTimeProducts = oneTimeProducts;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder c() { return newBuilder(); } // also called as c by PremiumActivity

    public static final class Builder {
        private boolean oneTimeProducts;

        public Builder enableOneTimeProducts() {
            this.oneTimeProducts = true;
            return this;
        }

        public Builder b() { return enableOneTimeProducts(); } // also called as b by PremiumActivity

        public PendingPurchasesParams a() { return build(); } // also called as a by PremiumActivity

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams(oneTimeProducts);
        }
    }
}
