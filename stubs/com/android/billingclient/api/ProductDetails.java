package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing (billing services are not rebuilt here; the store sells nothing and nothing is owned unless a test sets it with BillingClient.setStoreForTest),
 * a product the store sells, read from its JSON: "productId", "type" (BillingClient.ProductType),
 * and "oneTimePurchaseOfferDetails" {"formattedPrice"} or "subscriptionOfferDetails"
 * [{"offerToken", "pricingPhases" [{"formattedPrice"}]}].
 */
public class ProductDetails {

    final String productId;
    final String productType;
    private final OneTimePurchaseOfferDetails oneTimeOffer;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    public ProductDetails(String json) throws JSONException {
        JSONObject product = new JSONObject(json);
        productId = product.getString("productId");
        productType = product.getString("type");
        JSONObject oneTime = product.optJSONObject("oneTimePurchaseOfferDetails");
        oneTimeOffer = oneTime != null ? new OneTimePurchaseOfferDetails(oneTime.getString("formattedPrice")) : null;
        JSONArray offers = product.optJSONArray("subscriptionOfferDetails");
        if (offers == null) {
            subscriptionOffers = null;
        } else {
            subscriptionOffers = new ArrayList<>();
            for (int i = 0; i < offers.length(); i++) {
                JSONObject offer = offers.getJSONObject(i);
                List<PricingPhase> phases = new ArrayList<>();
                JSONArray phaseList = offer.getJSONArray("pricingPhases");
                for (int j = 0; j < phaseList.length(); j++) {
                    phases.add(new PricingPhase(phaseList.getJSONObject(j).getString("formattedPrice")));
                }
                subscriptionOffers.add(new SubscriptionOfferDetails(offer.getString("offerToken"), new PricingPhases(phases)));
            }
        }
    }

    /** Null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimeOffer;
    }

    /** Null for a one-time product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> phases;

        PricingPhases(List<PricingPhase> phases) {
            this.phases = phases;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return phases;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;

        PricingPhase(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
