/*
 * Checks where AppActivity's first start takes its user id and area code from: the SIM serial, the
 * device id, or an IP lookup over HTTP. It also checks that a later start reads them back from the
 * SP preferences. Each source is set up through Robolectric shadows or LocalHttp before the
 * activity is built, and ShadowJniTestHelper records what reached the native side. A last test
 * checks that the wake lock is held while the activity is resumed.
 */
package com.beltenex.actzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.obdato.jni.ShadowJniTestHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** AppActivity's start-up data: from the SIM, from the IP lookup, or from the save. */
@RunWith(RobolectricTestRunner.class)
public class StartupDataTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		ShadowJniTestHelper.reset();
	}

	/**
	 * Robolectric gives each test a fresh application, so the SP preferences start empty.
	 */
	private String savedArea() {
		return app.getSharedPreferences("SP", 0).getString("STRING_AREACODE", null);
	}

	@Test
	public void firstStartTakesAreaFromMobileSim() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimSerialNumber("8986000019123456789");
		// When the SIM serial yields the area, AreaCode_Ing stays null, and the area goes both to
		// the native side and to the save.
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		assertNull(activity.AreaCode_Ing);
		assertEquals("17", ShadowJniTestHelper.areaCode);
		assertEquals("17", savedArea());
	}

	@Test
	public void firstStartSkipsThePlaceholderMac() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		Robolectric.buildActivity(AppActivity.class).setup();
		// With a device id set, the user id is apkimei followed by that id.
		assertEquals("apkimei860000000000001", ShadowJniTestHelper.userId);
	}

	@Test
	public void firstStartWithoutSimRegionLooksUpTheIp() throws Exception {
		// Answers the ip2city page with a text that holds an address, and answers every other URI
		// with a JSON province.
		LocalHttp http = new LocalHttp(uri -> uri.contains("ip2city")
				? LocalHttp.bytes("<body>您的IP是：[58.62.1.2] 来自：广东省</body>", "UTF-8")
				: LocalHttp.bytes("{\"content\":{\"address_detail\":{\"province\":\"广东省\"}}}", "UTF-8"));
		http.asProxy();
		try {
			// Building the activity starts the lookups on worker threads; runAndJoinWorkers waits
			// for them and then delivers what they posted.
			LocalHttp.runAndJoinWorkers(() -> Robolectric.buildActivity(AppActivity.class).setup());
			assertTrue(http.uri.startsWith("http://api.map.baidu.com/location/ip?"));
			// The last request is the second lookup, and it carries the address parsed from the
			// first page.
			assertTrue(http.uri.contains("&ip=58.62.1.2&"));
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading instanceof ProgressDialog);
			// The latest dialog is a ProgressDialog, and it is no longer showing once the lookup
			// has finished.
			assertFalse(loading.isShowing());
			assertEquals("17", ShadowJniTestHelper.areaCode);
			assertEquals("17", savedArea());
		} finally {
			http.stop();
		}
	}

	@Test
	public void laterStartUsesTheSave() {
		app.getSharedPreferences("SP", 0).edit().putString("STRING_USERID", "apkimei1")
				.putString("STRING_AREACODE", "25").commit();
		// create() alone is enough, because the saved values reach the native side during
		// onCreate.
		Robolectric.buildActivity(AppActivity.class).create();
		assertEquals("apkimei1", ShadowJniTestHelper.userId);
		assertEquals("25", ShadowJniTestHelper.areaCode);
	}

	@Test
	public void wakeLockHeldWhileResumed() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class)
				.setup();
		// setup() ends in resume, so the lock is held there; pause releases it.
		assertTrue(controller.get().mWakeLock.isHeld());
		controller.pause();
		assertFalse(controller.get().mWakeLock.isHeld());
	}
}
