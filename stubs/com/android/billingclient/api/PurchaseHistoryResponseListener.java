// Stand-in for Google Play Billing 1.x (the Play Store's billing service is not rebuilt here).
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
	void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList);
}
