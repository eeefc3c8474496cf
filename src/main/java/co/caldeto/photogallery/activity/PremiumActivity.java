/*
 * Premium purchase screen built on the Play Billing Library. onCreate reads the plan from the
 * intent, sizes the purchase button against a sample label and disables it, then connects a
 * BillingClient and queries the product for the chosen plan. Once a price is known, the button is
 * re-enabled and shows that price. A click launches the billing flow with the stored
 * productDetails, and the purchases listener stores the premium flag in secure preferences when a
 * matching purchase arrives or the item is already owned. Every button change made from a billing
 * callback is posted to the button, so it runs on the main thread.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import android.os.Bundle;
import android.view.View;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;

import customview.ColoredButton;


import strings.StringDecoder;

import callbacks.Task;

import enums.PlanType;

import app.backup.crypto.AppUtils;
import app.backup.crypto.BillingUtils;
import app.backup.crypto.MediaHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PremiumActivity extends BaseActivity {

    // Payment plan
    PlanType plan;

    // In-app billing
    BillingClient billingClient;
    /**
     * Set by the product details callback and read by the click handler. It stays null until a
     * query succeeds, and the button is disabled for that whole time.
     */
    ProductDetails productDetails;

    // Views
    ColoredButton purchaseButton;

    @Override
    void initViews() {
        purchaseButton = findViewById(R.id.purchaseButton);
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK whether or not anything was bought, then leaves through
        // finishOrShowInterstitial.
        this.setResult(RESULT_OK);
        finishOrShowInterstitial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come first: purchaseButton is used right below and is only assigned in
        // initViews.
        super.setupScreenWithOptions(savedInstanceState, R.layout.activityPremium, R.string.premiumTitle, R.drawable.premiumIcon);

        // findByValue matches the intent extra against the PlanType values. When the extra is
        // absent, the monthly plan's value is used instead.
        plan = (PlanType) AppUtils.findByValue(PlanType.values(), getIntent().getStringExtra(StringDecoder.decode(-10456952751630L))
                != null ? getIntent().getStringExtra(StringDecoder.decode(-10474132620814L)) : PlanType.MONTHLY.value());

        // Set purchase button default properties
        String productName = StringDecoder.decode(-10491312489998L);
        // The sample product name is passed through a format string before it joins the buy label.
        productName = String.format(StringDecoder.decode(-10534262162958L), productName);
        String buttonText = getString(R.string.buyPremium) + StringDecoder.decode(-10547147064846L) + productName;
        purchaseButton.setText(buttonText);
        // The button is measured with unspecified specs while it holds the sample buy label, then
        // fixed at that size plus buttonPadding on each side. For example, a measured width of 300
        // px with 16 px padding gives 332 px. The width then does not jump when the loading text
        // and later the price replace the label.
        purchaseButton.measure(0, 0);
        purchaseButton.setWidth(purchaseButton.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.buttonPadding) * 2);
        purchaseButton.setHeight(purchaseButton.getMeasuredHeight() + getResources().getDimensionPixelSize(R.dimen.buttonPadding) * 2);
        // The button stays disabled until product details arrive, because the click handler needs
        // productDetails.
        purchaseButton.setEnabled(false);
        purchaseButton.setText(R.string.loading);

        // On purchases updated
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

            @Override
            public void onPurchasesUpdated(BillingResult result, List purchases) {
                purchaseButton.post(new Runnable() {

                    @Override
                    public void run() {
                        // BillingClient.BillingResponseCode defines 0 as OK, 1 as user cancelled
                        // and 7 as item already owned. A cancel is silent. An owned item counts as
                        // a success and sets the premium flag. Any other failure, or an OK with no
                        // purchase list, shows the failure toast.
                        if (result.getResponseCode() != 0 || purchases == null) {
                            if (result.getResponseCode() == 1) {
                                return;
                            }
                            else if (result.getResponseCode() == 7) {
                                MediaHelper.getSecurePreferences().edit().putBoolean(StringDecoder.decode(-2223500445198L), true).apply();
                                purchaseButton.setEnabled(false);
                                purchaseButton.setText(R.string.purchased);
                                showInfoToast(R.string.purchaseSuccess);
                            }
                            else {
                                showErrorToast(R.string.purchaseFailed);
                            }
                            return;
                        }
                        for (Purchase purchase : (List<Purchase>) purchases) {
                            // Purchase.PurchaseState defines 1 as PURCHASED, so pending purchases
                            // do not grant premium. Only the first purchase that holds either of
                            // the two product ids is handled, then the loop breaks.
                            if (purchase.getPurchaseState() == 1 && (BillingUtils.containsProduct(StringDecoder.decode(-1927147701774L), purchase) || BillingUtils.containsProduct(StringDecoder.decode(-2055996720654L), purchase))) {
                                // Play refunds purchases that are never acknowledged. The
                                // acknowledge result is ignored, and premium is granted without
                                // waiting for it.
                                if (!purchase.isAcknowledged()) {
                                    AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken()).build();

                                    billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {

                                        @Override
                                        public void onAcknowledgePurchaseResponse(BillingResult result) {}

                                    });
                                }
                                MediaHelper.getSecurePreferences().edit().putBoolean(StringDecoder.decode(-2206320576014L), true).apply();
                                purchaseButton.setEnabled(false);
                                purchaseButton.setText(R.string.purchased);
                                showInfoToast(R.string.purchaseSuccess);
                                break;
                            }
                        }
                    }

                });
            }
        };

        // Initialize billing client
        billingClient = (BillingClient) BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();

        // Start billing connection
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A runnable is registered with BillingUtils.runOnDisconnect on every setup
                // callback, including a failed one. That runnable, posted to the button, disables
                // it and shows the purchased label.
                BillingUtils.runOnDisconnect(billingClient, new Runnable() {

                    @Override
                    public void run() {
                        purchaseButton.post(new Runnable() {

                            @Override
                            public void run() {
                                purchaseButton.setEnabled(false);
                                purchaseButton.setText(R.string.purchased);
                            }

                        });
                    }

                });
                // The product query is built only after a successful setup. Any other setup result
                // disables the button with the billing-unavailable text.
                if (billingResult.getResponseCode() == 0) {
                    List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                    QueryProductDetailsParams.Product.Builder productListBuilder = QueryProductDetailsParams.Product.newBuilder();
                    // Each plan has its own product id and product type, and the price reading
                    // below follows suit: monthly reads the one-time offer, yearly reads
                    // subscription offers. A plan that is neither throws RuntimeException inside
                    // the billing callback.
                    if (PlanType.MONTHLY.equals(plan)) {
                        productListBuilder.setProductId(StringDecoder.decode(-10130535237134L));
                        productListBuilder.setProductType(StringDecoder.decode(-10259384256014L));
                    }
                    else if (PlanType.YEARLY.equals(plan)) {
                        productListBuilder.setProductId(StringDecoder.decode(-10285154059790L));
                        productListBuilder.setProductType(StringDecoder.decode(-10435477915150L));
                    }
                    else {
                        throw new RuntimeException();
                    }
                    productList.add(productListBuilder.build());
                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(productList)
                                    .build();
                    billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                            new ProductDetailsResponseListener() {

                                @Override
                                public void onProductDetailsResponse(BillingResult result,
                                              QueryProductDetailsResult productDetailsList) {
                                    List<ProductDetails> detailsList = productDetailsList.getProductDetailsList();
                                    // An empty result leaves productDetails null and the button
                                    // disabled, so no click can start a flow.
                                    if (detailsList.isEmpty()) {
                                        disableButton();
                                        return;
                                    }
                                    productDetails = detailsList.get(0);
                                    String priceText;
                                    if (PlanType.MONTHLY.equals(plan)) {
                                        // Despite its name, productTitle holds the formatted
                                        // one-time price, which a format string then wraps.
                                        String productTitle = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                        priceText = String.format(StringDecoder.decode(-6256474736142L), productTitle);
                                    }
                                    else if (PlanType.YEARLY.equals(plan)) {
                                        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
                                        // A yearly product with no subscription offers has no
                                        // price to show, so the button is disabled.
                                        if (offers == null || offers.isEmpty()) {
                                            disableButton();
                                            return;
                                        }
                                        // The price comes from the first pricing phase of the last
                                        // offer in the list; with offers A and B, B supplies the
                                        // shown price. Despite its name, offerToken holds that
                                        // formatted price, which is then joined with the per-year
                                        // text.
                                        String offerToken = offers.get(offers.size() - 1).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                        priceText = String.format(StringDecoder.decode(-6269359638030L), offerToken, getString(R.string.perYear));
                                    }
                                    else {
                                        throw new RuntimeException();
                                    }
                                    // The price is copied into an effectively final local so the
                                    // posted runnable can capture it.
                                    String finalPriceText = priceText;
                                    purchaseButton.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            String buttonText = getString(R.string.buyPremium) + StringDecoder.decode(-13549329204750L) + finalPriceText;
                                            // This is the only place the button is enabled, so a
                                            // click can happen only after productDetails has been
                                            // set.
                                            purchaseButton.setEnabled(true);
                                            purchaseButton.setText(buttonText);
                                        }

                                    });
                                }

                            }
                    );
                }
                else {
                    disableButton();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection disables the button, and nothing here reconnects.
                disableButton();
            }

            // Shared by every failure path in the connection callbacks. Posting keeps the view
            // change on the main thread.
            void disableButton() {
                purchaseButton.post(new Runnable() {

                    @Override
                    public void run() {
                        purchaseButton.setEnabled(false);
                        purchaseButton.setText(R.string.billingUnavailable);
                    }

                });
            }

        });

        // On click listener
        purchaseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flow is launched from inside runOnMainThread, because launchBillingFlow is
                // meant to be called from the main thread.
                runOnMainThread(new Task() {

                    @Override
                    public void run() {
                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList;

                        BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                        productDetailsParamsBuilder.setProductDetails(productDetails);
                        // A subscription flow needs an offer token, and the first offer's token is
                        // used. One-time products take no token.
                        if (PlanType.YEARLY.equals(plan)) {
                            productDetailsParamsBuilder.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
                        }
                        BillingFlowParams.ProductDetailsParams productDetailsParams = productDetailsParamsBuilder.build();

                        // Create the parameter list for the billing flow call
                        productDetailsParamsList = Arrays.asList(productDetailsParams);

                        // Start the billing flow
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();

                        // Launch the billing flow for the product
                        billingClient.launchBillingFlow(PremiumActivity.this, billingFlowParams).getResponseCode();
                    }

                });
            }

        });
    }

}
