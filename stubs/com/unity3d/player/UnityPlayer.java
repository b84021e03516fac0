// Stand-in for the Unity engine: UnitySendMessage stands for delivering a message to the game's scripts;
// it logs each message and keeps them in order, so that the example and the tests show what the game was told.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String sent = gameObject + " / " + method + " / " + message;
		Log.i("Unity", sent);
		messages.add(sent);
	}
}
