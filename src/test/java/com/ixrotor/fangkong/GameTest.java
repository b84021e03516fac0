package com.ixrotor.fangkong;

import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

// MainActivity started as Android starts it; its static methods called by name, as Unity's AndroidJavaClass.CallStatic does.
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	MainActivity activity;

	@Before
	public void start() {
		// The stub lists are static and outlive each test; clearing them before the activity
		// starts keeps its start-up records.
		UnityPlayer.messages.clear();
		TalkingDataGA.records.clear();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Matches by name only; with overloads, whichever getDeclaredMethods lists first is taken.
	 * Private methods are opened too.
	 */
	static Method method(String name) throws NoSuchMethodException {
		for (Method method : MainActivity.class.getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				return method;
			}
		}
		throw new NoSuchMethodException(name);
	}

	static Field field(String name) throws Exception {
		Field field = MainActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	// the last entries of what the game or the analytics were told, in order
	static void assertLast(List<String> told, String... expected) {
		// Only the tail is compared: with told = [a, b, c] and two expected, b and c are checked;
		// a list shorter than expected fails.
		assertEquals(Arrays.asList(expected), told.subList(Math.max(0, told.size() - expected.length), told.size()));
	}

	static Object call(String name, Object... args) throws Exception {
		// The null target means every method called this way must be static.
		return method(name).invoke(null, args);
	}
}
