package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing (billing services are not rebuilt here; the store sells nothing and nothing is owned unless a test sets it with BillingClient.setStoreForTest),
 * the connection to the store. Every answer comes on the main thread.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;

        private BillingResponseCode() {}
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {}
    }

    private static List<ProductDetails> storeProducts = Collections.emptyList();
    private static List<Purchase> storePurchases = Collections.emptyList();

    /**
     * For tests only (nothing in the app calls it): the products the store sells and the
     * purchases it reports as owned. A billing flow for a sold product hands the owned purchases
     * of that product to the purchases listener.
     */
    public static void setStoreForTest(List<ProductDetails> products, List<Purchase> purchases) {
        storeProducts = new ArrayList<>(products);
        storePurchases = new ArrayList<>(purchases);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;

    BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> owned = new ArrayList<>(storePurchases);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned);
            }
        });
    }

    /** The sold products whose id and type were asked for. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails details : storeProducts) {
            for (QueryProductDetailsParams.Product product : params.products) {
                if (product.productId.equals(details.productId) && product.productType.equals(details.productType)) {
                    found.add(details);
                }
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), new QueryProductDetailsResult(found));
            }
        });
    }

    /**
     * A product the store does not sell is unavailable. Otherwise the flow is launched and its
     * end is told to the purchases listener: the owned purchases of the product, or a cancel.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final List<Purchase> bought = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParamsList) {
            if (!storeProducts.contains(item.productDetails)) {
                return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
            }
            for (Purchase purchase : storePurchases) {
                if (purchase.getProducts().contains(item.productDetails.productId)) {
                    bought.add(purchase);
                }
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (bought.isEmpty()) {
                    purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                } else {
                    purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (Purchase purchase : storePurchases) {
                    if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                        purchase.acknowledged = true;
                    }
                }
                listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        Builder() {}

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
