// Stand-in for Google Play Billing 1.x (the Play Store's billing service is not rebuilt here).
// It answers unpaid, as a Play Store whose buyer does not pay, unless a test's own call to allowPaymentForTest lets it buy.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
	public interface SkuType {
		String INAPP = "inapp";
	}

	public interface BillingResponse {
		int OK = 0;
		int USER_CANCELED = 1;
		int SERVICE_UNAVAILABLE = 2;
		int BILLING_UNAVAILABLE = 3;
		int ITEM_UNAVAILABLE = 4;
		int DEVELOPER_ERROR = 5;
		int ITEM_ALREADY_OWNED = 7;
		int ITEM_NOT_OWNED = 8;
	}

	// the store's record of this device's account: what was bought, and what of it is still owned (not consumed)
	private static final List<Purchase> made = new ArrayList<Purchase>();
	private static final List<Purchase> owned = new ArrayList<Purchase>();
	private static boolean paymentAllowed = false;
	private final PurchasesUpdatedListener listener;
	private boolean ready = false;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static void allowPaymentForTest(boolean allowed) {
		paymentAllowed = allowed;
	}

	/**
	 * The context is ignored in this stub, while the library uses it to reach the Play Store
	 * service.
	 */
	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	/**
	 * Connects at once and reports OK on the caller's thread, unlike the library, which binds to
	 * the Play Store service and calls back later.
	 */
	public void startConnection(BillingClientStateListener stateListener) {
		ready = true;
		stateListener.onBillingSetupFinished(BillingResponse.OK);
	}

	public boolean isReady() {
		return ready;
	}

	public Purchase.PurchasesResult queryPurchases(String skuType) {
		return new Purchase.PurchasesResult(new ArrayList<Purchase>(owned));
	}

	public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
		for (Purchase purchase : owned) {
			if (purchase.getPurchaseToken().equals(purchaseToken)) {
				owned.remove(purchase);
				consumeListener.onConsumeResponse(BillingResponse.OK, purchaseToken);
				return;
			}
		}
		consumeListener.onConsumeResponse(BillingResponse.ITEM_NOT_OWNED, purchaseToken);
	}

	/**
	 * Answers at once without showing any purchase screen, unlike the library, which opens the
	 * Play Store's purchase UI and reports the result later.
	 */
	public int launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (!paymentAllowed) {
			listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
			return BillingResponse.USER_CANCELED;
		}
		for (Purchase purchase : owned) {
			if (purchase.getSku().equals(params.getSku())) {
				listener.onPurchasesUpdated(BillingResponse.ITEM_ALREADY_OWNED, null);
				return BillingResponse.ITEM_ALREADY_OWNED;
			}
		}
		Purchase purchase = new Purchase(params.getSku(), UUID.randomUUID().toString());
		made.add(purchase);
		owned.add(purchase);
		listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
		return BillingResponse.OK;
	}

	public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
		historyListener.onPurchaseHistoryResponse(BillingResponse.OK, new ArrayList<Purchase>(made));
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}
}
