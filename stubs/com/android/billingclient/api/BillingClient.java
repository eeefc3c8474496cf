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
        public static final int ITEM_UNAVAILABLE = 4;

        private BillingResponseCode() {}
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {}
    }

    private static List<Purchase> storePurchases = Collections.emptyList();

    /**
     * For tests only (nothing in the app calls it): the purchases the store reports as owned.
     */
    public static void setStoreForTest(List<Purchase> purchases) {
        storePurchases = new ArrayList<>(purchases);
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Always reports OK on a later main-loop turn and never calls onBillingServiceDisconnected,
     * whereas a real store connection can fail or drop.
     */
    public void startConnection(final BillingClientStateListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    /**
     * Does nothing here; answers already posted still arrive afterwards.
     */
    public void endConnection() {
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        // Copied now, so a later setStoreForTest does not change this answer.
        final List<Purchase> owned = new ArrayList<>(storePurchases);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned);
            }
        });
    }

    /** The store sells nothing: no product is found. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), new QueryProductDetailsResult(new ArrayList<ProductDetails>()));
            }
        });
    }

    /** The store sells nothing: every product is unavailable. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown; the result comes back at once.
        return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (Purchase purchase : storePurchases) {
                    if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                        // Flags the matching stored purchase; an unknown token still gets OK.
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

        /**
         * Only the listener is checked; Play Billing also throws when enablePendingPurchases was
         * never called.
         */
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient();
        }
    }
}
