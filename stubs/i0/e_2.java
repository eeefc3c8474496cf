package i0;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsResult;

/**
 * Stand-in for Play Billing's ProductDetailsResponseListener (billing services are not rebuilt
 * here), under the short names the app uses: a = onProductDetailsResponse.
 */
public interface e_2 {
    void a(BillingResult result, QueryProductDetailsResult productDetailsResult);
}
