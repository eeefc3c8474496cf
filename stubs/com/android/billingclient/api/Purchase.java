package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing (billing services are not rebuilt here; the store sells nothing and nothing is owned unless a test sets it with BillingClient.setStoreForTest),
 * an owned purchase, read from its JSON: "productIds" (array), "purchaseState" (a PurchaseState
 * value), "purchaseToken" and "acknowledged".
 */
public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {}
    }

    private final List<String> products = new ArrayList<>();
    private final int purchaseState;
    private final String purchaseToken;
    boolean acknowledged;

    /**
     * The signature is not kept.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        // Only the "productIds" array is read; Play Billing also takes a single "productId" when
        // that array is absent.
        JSONArray ids = json.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            products.add(ids.getString(i));
        }
        purchaseState = json.optInt("purchaseState", PurchaseState.PURCHASED);
        purchaseToken = json.optString("purchaseToken");
        acknowledged = json.optBoolean("acknowledged");
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
