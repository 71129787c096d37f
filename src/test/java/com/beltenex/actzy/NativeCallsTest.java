/*
 * Calls JniTestHelper's static methods against a live AppActivity under Robolectric, then reads
 * what came back through ShadowJniTestHelper's counters and fields. Each test starts with a saved
 * user id and area code and with EgamePay set to unpaid. Calls that post to the main looper are
 * followed by idle(). Calls that start worker threads go through LocalHttp.runAndJoinWorkers, so
 * their callbacks have landed before the asserts run.
 */
package com.beltenex.actzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.egame.terminal.paysdk.EgamePay;

import com.obdato.jni.JniTestHelper;
import com.obdato.jni.ShadowJniTestHelper;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The calls that the game's native code makes, run from that call in the real AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class NativeCallsTest {

	/**
	 * The shadow's fields and EgamePay's answer are both static, so they are reset before every
	 * test; otherwise counts would carry over from one test to the next.
	 */
	@Before
	public void startSaved() {
		ShadowJniTestHelper.reset();
		EgamePay.answer(EgamePay.Answer.UNPAID);
		RuntimeEnvironment.getApplication().getSharedPreferences("SP", 0).edit()
				.putString("STRING_USERID", "apkwifi1").putString("STRING_AREACODE", "17").commit();
		Robolectric.buildActivity(AppActivity.class).setup();
	}

	/**
	 * idle() lets anything that Pay posted to the main looper run, including the SDK callback,
	 * before the counters are read.
	 */
	private static void pay(int id) {
		JniTestHelper.Pay(id, 600, "17", 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void payReachesNativeResult() {
		pay(3);
		assertEquals(1, ShadowJniTestHelper.payF);
		EgamePay.answer(EgamePay.Answer.PAID);
		pay(3);
		assertEquals(1, ShadowJniTestHelper.payS);
		EgamePay.answer(EgamePay.Answer.CANCELLED);
		// Id 20 is taken like id 3, while 21, just above it, is treated as unknown below.
		pay(20);
		assertEquals(1, ShadowJniTestHelper.payC);

		// Unknown ids fail without asking the SDK, which would now answer cancelled.
		pay(21);
		pay(-1);
		// Three failures: the first unpaid call plus ids 21 and -1. payC and payS stay at one, so
		// neither unknown id reached the SDK, which was set to cancel.
		assertEquals(3, ShadowJniTestHelper.payF);
		assertEquals(1, ShadowJniTestHelper.payC);
		assertEquals(1, ShadowJniTestHelper.payS);
	}

	/**
	 * ExitTip's dialog appears once the looper is idled; the latest AlertDialog is that dialog,
	 * and the button clicked decides whether the native exitApp runs.
	 */
	private static void exitTip(int button) {
		JniTestHelper.ExitTip();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void exitOnlyOnConfirm() {
		// Cancelling must leave the count at zero; only the positive button reaches exitApp.
		exitTip(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, ShadowJniTestHelper.exitApp);
		exitTip(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, ShadowJniTestHelper.exitApp);
	}

	@Test
	public void httpReplyComesBackToNative() throws Exception {
		// The reply is encoded as GB2312 and has a CR LF inside; the asserts expect the same
		// characters back with the line break gone.
		final LocalHttp http = new LocalHttp(uri -> LocalHttp.bytes("支付\r\n成功", "GB2312"));
		try {
			// The POST runs on a worker thread and calls back into native code; runAndJoinWorkers
			// waits for that thread before the asserts.
			LocalHttp.runAndJoinWorkers(() -> JniTestHelper.zsz_Http("order", http.url("/pay"),
					"{\"id\":3}".getBytes()));
			assertEquals("{\"id\":3}", http.body);
			assertEquals("/pay", http.uri);
			assertEquals("order", ShadowJniTestHelper.httpTag);
			assertEquals("支付成功", ShadowJniTestHelper.httpReply);
		} finally {
			http.stop();
		}

		// Binding port 0 and then closing it leaves a port with nothing listening, so the request
		// fails to connect.
		ServerSocket free = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		final int closed = free.getLocalPort();
		free.close();
		LocalHttp.runAndJoinWorkers(() -> JniTestHelper.zsz_Http("down",
				"http://127.0.0.1:" + closed + "/pay", new byte[0]));
		assertEquals("down", ShadowJniTestHelper.httpTag);
		// A failed request still calls back with its tag, but with an empty reply.
		assertEquals("", ShadowJniTestHelper.httpReply);
	}

	/**
	 * http_switch uses its own fixed URL, so the server is made the JVM's proxy to catch the
	 * request; stop() clears the proxy properties even if the call throws.
	 */
	private static LocalHttp switchReply(String reply) throws Exception {
		LocalHttp http = new LocalHttp(uri -> LocalHttp.bytes(reply, "UTF-8"));
		http.asProxy();
		try {
			LocalHttp.runAndJoinWorkers(AppActivity::http_switch);
		} finally {
			http.stop();
		}
		return http;
	}

	@Test
	public void spSwitchTurnsSpOffOnlyOnZero() throws Exception {
		LocalHttp http = switchReply("11");
		// A request through a proxy carries the absolute URL, which is why uri holds the full
		// address.
		assertEquals("http://203.0.113.10:8080/set/switch.php", http.uri);
		assertEquals("<request><gameid>f4</gameid><qudaoid>00</qudaoid></request>", http.body);
		// Reply "11" never calls SetisOnSP, so onSP stays null; only the "10" reply below sets it,
		// to false.
		assertNull(ShadowJniTestHelper.onSP);

		switchReply("10");
		assertEquals(Boolean.FALSE, ShadowJniTestHelper.onSP);
	}

	@Test
	public void checkInternetFollowsTheHost() {
		// Robolectric's default active network is connected, so this starts true; a disconnected
		// Wi-Fi network makes it false.
		assertTrue(JniTestHelper.checkInternet());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.DISCONNECTED));
		assertFalse(JniTestHelper.checkInternet());
	}
}
