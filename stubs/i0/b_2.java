package i0;

import com.android.billingclient.api.BillingResult;

/**
 * Stand-in for Play Billing's AcknowledgePurchaseResponseListener (billing services are not
 * rebuilt here), under the short names the app uses: a = onAcknowledgePurchaseResponse.
 */
public interface b_2 {
    void a(BillingResult result);
}
