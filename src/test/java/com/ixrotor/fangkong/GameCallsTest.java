/*
 * Drives MainActivity's static screen and store calls by name and checks their visible effects
 * through Robolectric shadows: the next started Intent, the latest dialog or toast, and the
 * messages and analytics records that the stubs keep. started and assertOpens work together to
 * check that a call fired an ACTION_VIEW Intent with the given URI and target package. A null
 * package there means the Intent names no app.
 */
package com.ixrotor.fangkong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class GameCallsTest extends GameTest {
	static final String DETAILS = "https://play.google.com/store/apps/details?id=";
	/**
	 * Appended after the package id in the Play Store links for cross-promotion and toGooglePlay,
	 * but not in the link Rate opens.
	 */
	static final String REFERRER = "&referrer=utm_source%3Dhutui_cs%26utm_medium%3Dhutui_cs%26utm_term%3Dhutui_cs%26utm_content%3Dhutui_cs%26utm_campaign%3Dhutui_cs";

	Intent started() {
		// getNextStartedActivity removes the Intent it returns, so each call consumes one launch
		// and gives null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	void assertOpens(String uri, String pkg, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
		assertEquals(pkg, intent.getPackage());
	}

	@Test
	public void crossPromotionShowsEachPictureInTurnAndOpensOrCloses() throws Exception {
		int[] pictures = {R.drawable.img_cooking1, R.drawable.img_ww1, R.drawable.img_cooking2, R.drawable.img_ww2};
		String[] packages = {"com.pizza.food.hotdog.simgame", "com.ixrotor.strategy.ww2"};
		// m_imgidx is static, so the loop starts from its current value instead of assuming zero.
		Field next = hutuiActivity.class.getDeclaredField("m_imgidx");
		next.setAccessible(true);
		int first = next.getInt(null);
		// Five rounds wrap the four pictures. For example, with first = 2, i runs from 2 to 6 and
		// shows img_cooking2, img_ww2, img_cooking1, img_ww1 and img_cooking2.
		for (int i = first; i < first + 5; i++) {
			call("showHuTuiChaping");
			// The Intent started by showHuTuiChaping is given to a newly built hutuiActivity, as
			// Android would launch it.
			hutuiActivity screen = Robolectric.buildActivity(hutuiActivity.class, started()).setup().get();
			ImageView picture = screen.findViewById(R.id.imageView_ht);
			assertEquals(pictures[i % 4], shadowOf(picture.getDrawable()).getCreatedFromResId());
			// Pictures alternate between the two games. Even indexes belong to the cooking game
			// and odd ones to the ww2 game, so the package follows i % 2.
			String shown = packages[i % 2];
			assertLast(TalkingDataGA.records, "onEvent[show_chaping, {package=" + shown + "}]");
			// Even rounds click the picture and odd rounds press exit, so both ways out are
			// covered. Either way the screen must finish.
			if (i % 2 == 0) {
				picture.performClick();
				assertLast(TalkingDataGA.records, "onEvent[click_chaping, {package=" + shown + "}]");
				assertOpens(DETAILS + shown + REFERRER, "com.android.vending", shadowOf(screen).getNextStartedActivity());
			} else {
				screen.findViewById(R.id.hutui_exit).performClick();
				assertLast(TalkingDataGA.records, "onEvent[exit_chaping, {package=" + shown + "}]");
			}
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void exitDialogQuitsOnOkOnly() throws Exception {
		call("showExitGameDialog");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("exit game?", shadowOf(dialog).getMessage());
		// The first dialog is dismissed with the negative button. The later count of one message
		// proves that only the OK press reached Unity.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		call("showExitGameDialog");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work queued on the main looper, so a message sent through it is counted before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, UnityPlayer.messages.size());
		assertLast(UnityPlayer.messages, "Main Camera / QuitGame / 1");
	}

	@Test
	public void progressShowsUntilDismissed() throws Exception {
		call("showProgress", "loading");
		// The field is read directly because dissMissProgress must both hide the dialog and set
		// the field back to null.
		ProgressDialog progress = MainActivity.mProgressDialog;
		assertTrue(progress.isShowing() && progress.isIndeterminate());
		assertFalse(shadowOf(progress).isCancelable());
		assertEquals("loading", shadowOf(progress).getMessage());
		call("dissMissProgress");
		assertFalse(progress.isShowing());
		assertNull(MainActivity.mProgressDialog);
	}

	@Test
	public void storeAndWebLinksOpenTheirPages() throws Exception {
		call("Rate");
		assertOpens(DETAILS + "com.ixrotor.fangkong", "com.android.vending", started());
		call("moreGame");
		assertOpens("https://play.google.com/store/apps/developer?id=JOYNOWSTUDIO", "com.android.vending", started());
		assertLast(TalkingDataGA.records, "onEvent[moregame, {param=1}]");
		call("toGooglePlay", "com.x.game");
		assertOpens(DETAILS + "com.x.game" + REFERRER, "com.android.vending", started());
		// The URI passes through unchanged while the Intent still targets the Play Store package.
		call("openByAppStroe", "market://details?id=com.x.game");
		assertOpens("market://details?id=com.x.game", "com.android.vending", started());
		call("toWebView", "https://example.com/news");
		// No package is set, so the link is not tied to any one app.
		assertOpens("https://example.com/news", null, started());
	}

	@Test
	public void installedGamesStayKnownOnceSeen() throws Exception {
		PackageInfo game = new PackageInfo();
		game.packageName = "com.x.game";
		shadowOf(activity.getPackageManager()).installPackage(game);
		assertEquals(1, call("isInstallGame", "com.x.game"));
		// The game still reads as installed (1) after removal, so isInstallGame keeps games it has
		// seen once. It answers with an int of 1 or 0.
		shadowOf(activity.getPackageManager()).removePackage("com.x.game");
		assertEquals(1, call("isInstallGame", "com.x.game"));
		assertEquals(0, call("isInstallGame", "com.never.seen"));
	}

	@Test
	public void showToastShowsTheMessage() throws Exception {
		call("showToast", "hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}
}
