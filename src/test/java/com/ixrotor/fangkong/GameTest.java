package com.ixrotor.fangkong;

import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

// MainActivity started as Android starts it; its static methods called by name, as Unity's AndroidJavaClass.CallStatic does.
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	MainActivity activity;

	@Before
	public void start() {
		UnityPlayer.messages.clear();
		TalkingDataGA.records.clear();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static Method method(String name) throws NoSuchMethodException {
		for (Method method : MainActivity.class.getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				return method;
			}
		}
		throw new NoSuchMethodException(name);
	}

	static Object call(String name, Object... args) throws Exception {
		return method(name).invoke(null, args);
	}
}
