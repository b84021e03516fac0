/*
 * Exercises MainActivity's Google Play purchase path against the billing stub. Because that stub's
 * payment flag is static, unpaid switches it off after each test. Results reach the game as
 * PauchesComplete messages of the form "id,1" or "id,0". owned reads, through MainActivity's own
 * client, what the store still holds unconsumed.
 */
package com.ixrotor.fangkong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PayTest extends GameTest {
	@After
	public void unpaid() {
		BillingClient.allowPaymentForTest(false);
	}

	static List<Purchase> owned() throws Exception {
		return ((BillingClient) field("s_billClient").get(null)).queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
	}

	// a purchase bought earlier and not consumed, as the Play Store keeps it
	void buyWithoutConsuming(String sku) {
		// A separate client whose listener ignores the result makes the purchase, so nothing in
		// MainActivity consumes it. The stub's static lists still show it to MainActivity's
		// client.
		BillingClient.allowPaymentForTest(true);
		BillingClient.newBuilder(activity).setListener((code, purchases) -> { }).build()
				.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(sku).setType(BillingClient.SkuType.INAPP).build());
	}

	@Test
	public void startConsumesPurchasesStillOwned() throws Exception {
		buyWithoutConsuming("coins_100");
		assertEquals(1, owned().size());
		// A second MainActivity start must find the leftover purchase and consume it.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(owned().isEmpty());
	}

	@Test
	public void unpaidFlowFailsAndLetsTheNextPayStart() throws Exception {
		call("pay", 1, "coins_100", "Coins", 0.99f, 100);
		assertEquals("Sorry failed to buy", ShadowToast.getTextOfLatestToast());
		assertLast(UnityPlayer.messages, "Main Camera / PauchesComplete / 1,0");
		// A second message, two in all, shows that the failed flow did not block the next pay
		// call.
		call("pay", 1, "coins_100", "Coins", 0.99f, 100);
		assertEquals(2, UnityPlayer.messages.size());
	}

	@Test
	public void paidFlowCompletesConsumesAndRecordsTheCharge() throws Exception {
		BillingClient.allowPaymentForTest(true);
		call("pay", 2, "coins_100", "Coins", 0.99f, 100);
		assertLast(UnityPlayer.messages, "Main Camera / PauchesComplete / 2,1");
		assertTrue(owned().isEmpty());
		String trade = (String) field("mTrade").get(null);
		// (double) 0.99f prints as 0.9900000095367432, because the float price is widened to
		// double. The amount 100 appears as 100.0 because the virtual amount is a double.
		assertTrue(TalkingDataGA.records.contains("chargeRequest[" + trade + ", Coins, " + (double) 0.99f + ", , 100.0, default]"));
		assertLast(TalkingDataGA.records, "chargeSuccess[" + trade + "]");
	}

	@Test
	public void payBeforeBillingIsReadyFailsAndReconnects() throws Exception {
		// An unconnected client replaces the static one. pay must refuse with a toast and then
		// call startConnection, which the stub answers at once, so isReady is true afterwards.
		BillingClient unconnected = BillingClient.newBuilder(activity).setListener(activity).build();
		field("s_billClient").set(null, unconnected);
		call("pay", 3, "coins_100", "Coins", 0.99f, 100);
		assertLast(UnityPlayer.messages, "Main Camera / PauchesComplete / 3,0");
		assertEquals("Googleplay is not setup", ShadowToast.getTextOfLatestToast());
		assertTrue(unconnected.isReady());
	}

	@Test
	public void failedPurchasesTellTheReasonOrConsumeWhatIsOwned() throws Exception {
		int[] codes = {BillingResponse.SERVICE_UNAVAILABLE, BillingResponse.BILLING_UNAVAILABLE,
				BillingResponse.ITEM_UNAVAILABLE, BillingResponse.DEVELOPER_ERROR};
		String[] reasons = {"Network connection is down", "Billing API version is not supported for the type requested",
				"Requested product is not available for purchase", "Please contact the developer"};
		for (int i = 0; i < codes.length; i++) {
			// The listener is called directly with each error code and no purchases, to check the
			// reason text shown for each.
			activity.onPurchasesUpdated(codes[i], null);
			assertEquals("Sorry failed to buy:" + reasons[i], ShadowToast.getTextOfLatestToast());
		}
		// Owning gems_10 beforehand makes the store answer ITEM_ALREADY_OWNED. pay then reports
		// failure (4,0), yet the owned copy ends up consumed.
		buyWithoutConsuming("gems_10");
		call("pay", 4, "gems_10", "Gems", 1.99f, 10);
		assertLast(UnityPlayer.messages, "Main Camera / PauchesComplete / 4,0");
		assertTrue(owned().isEmpty());
	}
}
