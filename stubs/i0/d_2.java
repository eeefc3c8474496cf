package i0;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/**
 * Play Billing's BillingClientStateListener (a stand-in, see there), also called as d_2 (with
 * a = onBillingSetupFinished, b = onBillingServiceDisconnected) by PremiumActivity.
 */
public interface d_2 extends BillingClientStateListener {
    void a(BillingResult result);

    void b();

    @Override
    default void onBillingSetupFinished(BillingResult result) {
        a(result);
    }

    @Override
    default void onBillingServiceDisconnected() {
        b();
    }
}
