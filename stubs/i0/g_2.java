package i0;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Play Billing's PurchasesUpdatedListener (a stand-in, see there), also called as g_2 (with a =
 * onPurchasesUpdated) by PremiumActivity.
 */
public interface g_2 extends PurchasesUpdatedListener {
    void a(BillingResult result, List purchases);

    @Override
    default void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        a(result, purchases);
    }
}
