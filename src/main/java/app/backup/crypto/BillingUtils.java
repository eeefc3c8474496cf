package app.backup.crypto;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import strings.StringDecoder;

import java.util.List;

/**
 * Checks with the store whether premium is owned and keeps the premium flag in the secure
 * preferences in step with the answer.
 */
public class BillingUtils {

	/**
	 * Connects at start-up and re-checks ownership: the flag is set while premium is owned and
	 * cleared once the store reports it is not (a lapsed subscription, a refund).
	 */
	public static void init(Context context) {
		final BillingClient client = BillingClient.newBuilder(context)
				.setListener(new PurchasesUpdatedListener() {
					@Override
					public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
					}
				})
				.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
				.build();
		client.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					client.endConnection();
					return;
				}
				queryOwned(client, new Runnable() {
					@Override
					public void run() {
						setPremium(true);
						client.endConnection();
					}
				}, new Runnable() {
					@Override
					public void run() {
						setPremium(false);
						client.endConnection();
					}
				});
			}

			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}

	public static boolean containsProduct(String productId, Purchase purchase) {
		return purchase.getProducts().contains(productId);
	}

	/**
	 * For a connected client: when premium is already owned, the flag is set and onOwned runs.
	 */
	public static void runOnDisconnect(BillingClient client, final Runnable onOwned) {
		queryOwned(client, new Runnable() {
			@Override
			public void run() {
				setPremium(true);
				onOwned.run();
			}
		}, null);
	}

	/**
	 * Asks for the one-time purchases, then the subscriptions. onNotOwned runs only when both
	 * answers arrived and neither holds premium; a failed query runs neither.
	 */
	static void queryOwned(final BillingClient client, final Runnable onOwned, final Runnable onNotOwned) {
		client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
				if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					return;
				}
				if (holdsPremium(purchases)) {
					onOwned.run();
					return;
				}
				client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), new PurchasesResponseListener() {
					@Override
					public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
						if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
							return;
						}
						if (holdsPremium(purchases)) {
							onOwned.run();
						} else if (onNotOwned != null) {
							onNotOwned.run();
						}
					}
				});
			}
		});
	}

	static boolean holdsPremium(List<Purchase> purchases) {
		for (Purchase purchase : purchases) {
			// The two premium product ids, as PremiumActivity checks them.
			if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
					&& (containsProduct(StringDecoder.decode(-1927147701774L), purchase)
					|| containsProduct(StringDecoder.decode(-2055996720654L), purchase))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Written under the key MediaHelper.isAdsDisabled reads.
	 */
	static void setPremium(boolean premium) {
		MediaHelper.getSecurePreferences().edit().putBoolean(StringDecoder.decode(-83346842732046L), premium).apply();
	}
}
