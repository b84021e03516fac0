// Small working replacement for TalkingData's game analytics SDK: it records and logs analytics on the device, and sends nothing.
package com.tendcloud.tenddata;

public class TDGAMission {
	public static void onBegin(String mission) {
		TalkingDataGA.record("missionBegin", mission);
	}

	public static void onCompleted(String mission) {
		TalkingDataGA.record("missionCompleted", mission);
	}

	public static void onFailed(String mission, String cause) {
		TalkingDataGA.record("missionFailed", mission, cause);
	}
}
