/*
 * Replays the calls given in the unity.calls system property against a started MainActivity and
 * prints what each produced: its return value, any toast or alert message, and any Activity it
 * launched. For a cross-promotion screen it also prints the picture shown. Overriding start sends
 * Robolectric's log to standard output, so the stubs' Log lines appear among these.
 */
package com.ixrotor.fangkong;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

// The start: Android starts MainActivity, then the game's scripts call its static methods by name, as Unity's
// AndroidJavaClass.CallStatic does. Left out of plain `mvn test`; run it with
// mvn test -Dtest=UnityHostExample -Dunity.calls="tdEvent level_start stage,1 | showHuTuiChaping"
public class UnityHostExample extends GameTest {
	@Override
	public void start() {
		ShadowLog.stream = System.out;
		super.start();
	}

	@Test
	public void run() throws Exception {
		// Each call between | marks is a method name followed by its arguments, separated by runs
		// of spaces.
		for (String unityCall : System.getProperty("unity.calls", "").split("\\|")) {
			String[] words = unityCall.trim().split(" +");
			Method method = method(words[0]);
			Class<?>[] types = method.getParameterTypes();
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				String word = words[i + 1];
				// Each argument is converted by its parameter type: int and float are parsed, and
				// any other type gets the raw word, so an argument cannot contain a space. For
				// example, "tdEvent level_start stage,1" passes two strings. Words beyond the
				// parameter count are ignored.
				args[i] = types[i] == int.class ? Integer.valueOf(word) : types[i] == float.class ? (Object) Float.valueOf(word) : word;
			}
			System.out.println(">> " + unityCall.trim() + " returned " + method.invoke(null, args));
			if (ShadowToast.getLatestToast() != null) {
				System.out.println(">> toast: " + ShadowToast.getTextOfLatestToast());
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof AlertDialog) {
				System.out.println(">> dialog: " + shadowOf((AlertDialog) dialog).getMessage());
			}
			// Resetting the toast and dialog shadows keeps a later call from reprinting an earlier
			// call's toast or dialog.
			ShadowToast.reset();
			ShadowDialog.reset();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent == null) {
				continue;
			}
			System.out.println(">> started: " + intent.toUri(0));
			// Only hutuiActivity launches are built, so that the resource name of their picture
			// can be printed.
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(hutuiActivity.class.getName())) {
				ImageView picture = Robolectric.buildActivity(hutuiActivity.class, intent).setup().get().findViewById(R.id.imageView_ht);
				System.out.println(">> hutuiActivity shows " + activity.getResources().getResourceEntryName(shadowOf(picture.getDrawable()).getCreatedFromResId()));
			}
		}
	}
}
