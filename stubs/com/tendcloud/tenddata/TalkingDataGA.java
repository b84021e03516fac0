// Small working replacement for TalkingData's game analytics SDK: it records and logs analytics on the device, and sends nothing.
// Every record is kept in order in records: the call with its values.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class TalkingDataGA {
	public static final List<String> records = new ArrayList<String>();

	static void record(String call, Object... values) {
		String record = call + Arrays.toString(values);
		Log.i("TalkingDataGA", record);
		records.add(record);
	}

	public static void init(Context context, String appId, String channelId) {
		record("init", appId, channelId);
	}

	// made once per installation and kept in the app's shared preferences
	public static String getDeviceId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("TalkingDataGA", Context.MODE_PRIVATE);
		String deviceId = preferences.getString("deviceId", null);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			preferences.edit().putString("deviceId", deviceId).commit();
		}
		return deviceId;
	}

	public static void onEvent(String eventId, Map<String, String> eventData) {
		record("onEvent", eventId, new TreeMap<String, String>(eventData));
	}

	public static void onResume(Activity activity) {
		record("sessionStart", activity.getLocalClassName());
	}

	public static void onPause(Activity activity) {
		record("sessionEnd", activity.getLocalClassName());
	}
}
