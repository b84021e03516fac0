// Stand-in for Google Play Billing 1.x (the Play Store's billing service is not rebuilt here).
package com.android.billingclient.api;

public interface BillingClientStateListener {
	void onBillingSetupFinished(int responseCode);
	void onBillingServiceDisconnected();
}
