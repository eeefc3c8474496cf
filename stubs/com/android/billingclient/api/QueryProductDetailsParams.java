package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing (billing services are not rebuilt here; the store sells nothing and nothing is owned unless a test sets it with BillingClient.setStoreForTest),
 * which products to look up. The app calls every member by short name: a = newBuilder, and in
 * the builders b = setProductList or setProductId, c = setProductType, a = build.
 */
public final class QueryProductDetailsParams {

    final List<Product> products;

    QueryProductDetailsParams(List<Product> products) {
        this.products = products;
    }

    /** newBuilder. */
    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private final List<Product> products = new ArrayList<>();

        /** setProductList. */
        public Builder b(List<Product> productList) {
            products.clear();
            products.addAll(productList);
            return this;
        }

        /** build. */
        public QueryProductDetailsParams a() {
            return new QueryProductDetailsParams(new ArrayList<>(products));
        }
    }

    public static final class Product {
        final String productId;
        final String productType;

        Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        /** newBuilder. */
        public static Builder a() {
            return new Builder();
        }

        public static final class Builder {
            private String productId;
            private String productType;

            /** setProductId. */
            public Builder b(String productId) {
                this.productId = productId;
                return this;
            }

            /** setProductType. */
            public Builder c(String productType) {
                this.productType = productType;
                return this;
            }

            /** build. */
            public Product a() {
                return new Product(productId, productType);
            }
        }
    }
}
