package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing (billing services are not rebuilt here; the store sells nothing and nothing is owned unless a test sets it with BillingClient.setStoreForTest),
 * what a billing flow is to sell. The app calls every member by short name: a = newBuilder, and
 * in the builders b = setProductDetailsParamsList or setOfferToken, c = setProductDetails, a =
 * build.
 */
public final class BillingFlowParams {

    final List<ProductDetailsParams> productDetailsParamsList;

    BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList) {
        this.productDetailsParamsList = productDetailsParamsList;
    }

    /** newBuilder. */
    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private final List<ProductDetailsParams> list = new ArrayList<>();

        /** setProductDetailsParamsList. */
        public Builder b(List<ProductDetailsParams> productDetailsParamsList) {
            list.clear();
            list.addAll(productDetailsParamsList);
            return this;
        }

        /** build. */
        public BillingFlowParams a() {
            return new BillingFlowParams(new ArrayList<>(list));
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;
        final String offerToken;

        ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        /** newBuilder. */
        public static Builder a() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            /** setProductDetails. */
            public Builder c(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            /** setOfferToken. */
            public Builder b(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            /** build. */
            public ProductDetailsParams a() {
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }
    }
}
