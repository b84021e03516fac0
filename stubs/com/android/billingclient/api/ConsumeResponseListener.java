// Stand-in for Google Play Billing 1.x (the Play Store's billing service is not rebuilt here).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
	void onConsumeResponse(int responseCode, String purchaseToken);
}
