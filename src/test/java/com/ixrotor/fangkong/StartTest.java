/*
 * Checks what launching MainActivity does: TalkingData is initialised with the app id and channel,
 * an anonymous account is keyed by the stored device id, a session starts on resume, and the
 * billing client is connected.
 */
package com.ixrotor.fangkong;

import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Test;

import java.util.Arrays;

public class StartTest extends GameTest {
	@Test
	public void startInitialisesAnalyticsOnAnonymousAccountAndConnectsBilling() throws Exception {
		String device = TalkingDataGA.getDeviceId(activity);
		assertTrue(TalkingDataGA.records.containsAll(Arrays.asList("init[YOUR_TALKINGDATA_APP_ID, play.google.com]",
				"setAccount[" + device + "]", "setAccountType[" + device + ", ANONYMOUS]",
				"setGameServer[" + device + ", 1.0]", "sessionStart[MainActivity]")));
		assertTrue(((BillingClient) field("s_billClient").get(null)).isReady());
	}
}
