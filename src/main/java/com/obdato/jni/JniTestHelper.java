/*
 * Static bridge between native code and AppActivity. init stores the activity and its handler, and
 * every method that posts a message depends on it having run. Methods such as Pay, zsz_Http and
 * ExitTip wrap their arguments in a DialogMessage and post it to that handler. The handler then
 * calls back into the native methods declared here. An http request goes from zsz_Http through the
 * handler to SendRequest's worker thread. The worker posts HttpCallBack, and the handler passes
 * tag and reply to zszHttpCallBack.
 */
package com.obdato.jni;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.beltenex.actzy.AppActivity;
import com.beltenex.actzy.Tools;
import com.pay.Igame.IgameUnite;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class JniTestHelper {
	static String TalkingDataorderId = "";
	private static AppActivity mAppActivity;
	private static Handler mHandler;

	private static void UM_failLevel(int num) {
	}

	public static void ExitTip() {
		Message msg = mHandler.obtainMessage();
		msg.what = AppActivity.mHandler_What_Exit;
		msg.sendToTarget();
	}

	private static void UM_finishLevel(int num) {
	}

	private static void UM_startLevel(int num) {
	}

	private static void UM_Event(int num) {
	}

	/**
	 * Builds an order id from user id, current milliseconds and 10 random characters, e.g. user
	 * "42" at 123 ms gives "42123" followed by those 10 characters.
	 */
	private static void UM_pay(int num, int price, String name) {
		TalkingDataorderId = AppActivity.mUserID + System.currentTimeMillis()
				+ Tools.getRandomString(10);
		Log.v("um", "TalkingDataorderId=" + TalkingDataorderId);
	}

	private static void UM_pay_S(int num, int price, String name) {
	}

	private static void UM_pay_F(int num, int price, String name) {
	}

	private static void UM_UseOtherGood(int num, int count, String name) {
	}

	private static void UM_GetOtherGood(int num, int count, String name) {
	}

	private static void UM_GetGod(int num, String name) {
	}

	private static void UM_UseGod(int num, String name) {
	}

	public static native void setUserID(String UserID);

	public static native void setCountyCode(String Countycode);

	public static native void setAreaCode(String Areacode);

	public static native void PayS();

	public static native void PayF();

	public static native void PayC();

	/**
	 * The handler's pay case reads only dm.i0. Price and AreaCode ride along in the message, and
	 * iTime is not stored.
	 */
	public static void Pay(final int id, final int price, final String AreaCode, int iTime) {
		Log.v("um", "Pay id=" + id + "  price=" + price);
		
		Message msg = mHandler.obtainMessage();
		msg.what = AppActivity.mHandler_What_Pay;

		DialogMessage dm = new DialogMessage();
		dm.i0 = id;
		dm.i1 = price;
		dm.str0 = AreaCode;

		msg.obj = dm;
		msg.sendToTarget();

	}

	/**
	 * Maps a handler result code to one native call: NoSupport (5) and Pay_C (4) become PayC,
	 * Pay_S becomes PayS, and any other code becomes PayF.
	 */
	public static void PayCallBack(int what) {
		if (what == AppActivity.mHandler_What_Pay_S) {
			PayS();
		} else if (what == AppActivity.mHandler_What_Pay_F) {
			PayF();
		} else if (what == AppActivity.mHandler_What_Pay_C
				|| what == AppActivity.mHandler_What_Pay_NoSupport) {
			PayC();
		} else {
			PayF();
		}
	}

	public static native void onPause();

	/**
	 * Must be called before any method here that posts a message, or mHandler is still null.
	 */
	public static void init(AppActivity context, Handler handler) {

		mAppActivity = context;
		mHandler = handler;
	}

	/**
	 * Returns "0" whatever the input.
	 */
	public static String strFilter(String str) {

		return "0";
	}

	public static native void SetHelpString(String mHelpString);

	public static native void SetAboutString(String mAboutString);

	public static native void SetisHasXsPacks(boolean isHasXsPacks);

	public static native void SetisChannelXiaoMi(boolean isChannelXiaoMi);

	public static native void SetisChannelPak(boolean isChannelPak);

	public static native void SetisHasMoreGame(boolean ismoregame);

	public static native void SetAppSignMD5(String AppSignMD5);

	public static native void SetSound(boolean Sound);

	public static native void SetisOnSP(boolean IsErCi);

	public static native void exitApp();

	/**
	 * The bytes are decoded with the platform default charset before being queued. Tag, URL and
	 * body go to the handler as str0, str1 and str2.
	 */
	public static void zsz_Http(String tag, String Address, byte[] mstrJson) {
		Log.v("http", "zsz_HttpstrJsonlen=" + mstrJson.length);
		String strJson = new String(mstrJson);
		Log.v("http", "zsz_HttpstrJson=" + strJson);

		Message msg = mHandler.obtainMessage();
		msg.what = AppActivity.mHandler_What_Http;

		DialogMessage dm = new DialogMessage();
		dm.str0 = tag;// 存放接口标识
		dm.str1 = Address;// 存放接口URL
		dm.str2 = strJson;// 存放发送的参数

		msg.obj = dm;
		msg.sendToTarget();
	}

	/**
	 * Sends strJson as a POST body with 5-second connect and read timeouts. The reply is decoded
	 * as gb2312 and its lines are joined without separators, so "a\nb" becomes "ab".
	 */
	public static void SendRequest(final String tag, final String adress_Http,
			final String strJson) {
		Log.v("http", "SendRequest");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String returnLine = "";
				try {
					Log.v("http", "**************开始http通讯**************");
					Log.v("http", "**************调用的接口地址为**************"
							+ adress_Http);
					Log.v("http", "**************请求发送的数据为**************" + strJson);
					URL connect = new URL(adress_Http);
					HttpURLConnection connection = (HttpURLConnection) connect
							.openConnection();
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setRequestMethod("POST");
					connection.setUseCaches(false);
					connection.setInstanceFollowRedirects(true);

					connection.setRequestProperty("Content-Type", "text/html");

					connection.setConnectTimeout(5 * 1000);
					connection.setReadTimeout(5 * 1000);
					connection.connect();
					DataOutputStream out = new DataOutputStream(
							connection.getOutputStream());
					Log.v("http", "strJson.getBytes");
					byte[] strBytes = strJson.getBytes();
					Log.v("http", "strJson.getBytes_over");
					out.write(strBytes, 0, strBytes.length);
					out.flush();
					out.close();
					Log.v("http", "flush date and close");
					BufferedReader strbf = new BufferedReader(
							new InputStreamReader(
									connection.getInputStream(), "gb2312"));
					Log.v("http", "BufferedReader new end");
					String line = "";
					Log.v("http", "Contents of post request start");
					while ((line = strbf.readLine()) != null) {
						returnLine += line;
						Log.v("http", line);
					}
					Log.v("http", "Contents of post request ends");
					strbf.close();
					connection.disconnect();
					Log.v("http", "========返回的结果的为========" + returnLine);
				} catch (Exception e) {
					e.printStackTrace();
					returnLine = "";
				}
				// Sent even when the request throws, in which case returnLine is empty, the
				// failure signal that callers look for.
				Message msg = mHandler.obtainMessage();
				msg.what = AppActivity.mHandler_What_HttpCallBack;

				DialogMessage dm = new DialogMessage();
				dm.str0 = tag;// 存放接口标识
				dm.str1 = returnLine;

				msg.obj = dm;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Receives the tag and reply text that SendRequest posted through the handler.
	 */
	public static native void zszHttpCallBack(String tag, String returnLine);

	/**
	 * Posts code 9, for which the handler's switch has no case, so it falls to default.
	 */
	public static void loginXiaoMi() {
		Message msg = mHandler.obtainMessage();
		msg.what = AppActivity.mHandler_What_loginXiaoMi;

		msg.sendToTarget();
	}

	/**
	 * Uses the activity stored by init.
	 */
	public static boolean checkInternet() {
		return Tools.checkInternet(mAppActivity);
	}

	public static void moreGame() {
		IgameUnite.moreGame(AppActivity.mAppActivity);
	}
}
