package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing (billing services are not rebuilt here; the store sells nothing and nothing is owned unless a test sets it with BillingClient.setStoreForTest),
 * what a billing flow is to sell. The store sells nothing, so nothing here is kept.
 */
public final class BillingFlowParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            return this;
        }

        /**
         * Builds even with no product details, which Play Billing refuses with an exception.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static final class ProductDetailsParams {

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            public Builder setProductDetails(ProductDetails productDetails) {
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams();
            }
        }
    }
}
