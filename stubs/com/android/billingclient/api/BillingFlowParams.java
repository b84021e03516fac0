// Stand-in for Google Play Billing 1.x (the Play Store's billing service is not rebuilt here).
package com.android.billingclient.api;

public class BillingFlowParams {
	private String sku;

	public static Builder newBuilder() {
		return new Builder();
	}

	public String getSku() {
		return sku;
	}

	public static class Builder {
		private final BillingFlowParams params = new BillingFlowParams();

		public Builder setSku(String sku) {
			params.sku = sku;
			return this;
		}

		/**
		 * The type is dropped here, unlike the library.
		 */
		public Builder setType(String type) {
			return this;
		}

		public BillingFlowParams build() {
			return params;
		}
	}
}
