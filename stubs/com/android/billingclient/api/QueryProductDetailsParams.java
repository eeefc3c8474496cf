package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing (billing services are not rebuilt here; the store sells nothing and nothing is owned unless a test sets it with BillingClient.setStoreForTest),
 * which products to look up. The store sells nothing, so nothing here is kept.
 */
public final class QueryProductDetailsParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setProductList(List<Product> productList) {
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams();
        }
    }

    public static final class Product {

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            public Builder setProductId(String productId) {
                return this;
            }

            public Builder setProductType(String productType) {
                return this;
            }

            /**
             * The id and type are not kept or checked; Play Billing's Product builder throws when
             * either is missing.
             */
            public Product build() {
                return new Product();
            }
        }
    }
}
