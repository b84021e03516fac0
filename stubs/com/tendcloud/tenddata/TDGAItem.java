// Small working replacement for TalkingData's game analytics SDK: it records and logs analytics on the device, and sends nothing.
package com.tendcloud.tenddata;

public class TDGAItem {
	public static void onPurchase(String item, int number, double price) {
		TalkingDataGA.record("onPurchase", item, number, price);
	}

	public static void onUse(String item, int number) {
		TalkingDataGA.record("onUse", item, number);
	}
}
