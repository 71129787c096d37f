/*
 * Walks the whole start chain from a first start with no active network and no SIM serial.
 * Clicking SpActivity's view finishes it and targets LogoActivity. The logo waits LOGO_TIME before
 * it starts AppActivity. AppActivity then hands a user id, an area code and the about text to the
 * native side and saves the first two.
 */
package com.beltenex.actzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.lorvivel.SpActivity;
import com.obdato.jni.ShadowJniTestHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start as the app joins it: SpActivity's button, the logo screen, then AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		// The shadow's state is static, so it is cleared before each run.
		ShadowJniTestHelper.reset();
	}

	@Test
	public void firstStartOfflineWithoutSimReachesNative() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network is how Robolectric reports no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);

		SpActivity sp = Robolectric.setupActivity(SpActivity.class);
		ViewGroup content = sp.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
		assertTrue(sp.isFinishing());
		Intent toLogo = shadowOf(sp).getNextStartedActivity();
		assertEquals(LogoActivity.class.getName(), toLogo.getComponent().getClassName());

		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, toLogo).setup().get();
		// Nothing has started yet, because the delay has not passed.
		assertEquals(null, shadowOf(logo).getNextStartedActivity());
		// Advancing the clock by exactly LOGO_TIME fires the Runnable that onCreate posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LogoActivity.LOGO_TIME));
		assertTrue(logo.isFinishing());
		Intent toApp = shadowOf(logo).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), toApp.getComponent().getClassName());

		Robolectric.buildActivity(AppActivity.class, toApp).setup();
		shadowOf(Looper.getMainLooper()).idle();

		// With neither network nor SIM, the id gets the apkrandom prefix and the area is "8"; both
		// are saved, so a later start reads them from the save.
		assertTrue(ShadowJniTestHelper.userId.startsWith("apkrandom"));
		assertEquals("8", ShadowJniTestHelper.areaCode);
		assertEquals("名称：啪啪雷电\n版本：1.0 ", ShadowJniTestHelper.aboutString);
		SharedPreferences sp2 = app.getSharedPreferences("SP", 0);
		assertEquals(ShadowJniTestHelper.userId, sp2.getString("STRING_USERID", null));
		assertEquals("8", sp2.getString("STRING_AREACODE", null));
	}
}
