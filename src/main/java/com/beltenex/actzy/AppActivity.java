/*
 * Hosts the game and links it to native code and the payment library. onCreate reads resource
 * strings and registers mHandler with JniTestHelper and IgameUnite. It then either restores the
 * user id and area code from the "SP" preferences, or works them out on first run, possibly
 * through a background network lookup shown under a progress dialog. Both paths end in
 * intGamedefine, which saves the values and pushes settings to native code. mHandler runs on the
 * main thread and is the hub: pay, exit and http requests arrive as messages, and results go back
 * through JniTestHelper.
 */
package com.beltenex.actzy;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.obdato.jni.DialogMessage;
import com.obdato.jni.JniTestHelper;
import com.beltenex.actzy.egame.R;
import com.pay.Igame.IgameUnite;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	/**
	 * Created in onCreate as a screen-dim lock; onResume acquires it and onPause releases it, so
	 * the calls stay paired across the lifecycle.
	 */
	PowerManager.WakeLock mWakeLock;
	/**
	 * Set in onCreate before any handler message or preferences access, and read from static code
	 * such as JniTestHelper.moreGame; it is null until then.
	 */
	public static AppActivity mAppActivity = null;
	/**
	 * Message codes for mHandler; codes 2 to 5 are also passed to JniTestHelper.PayCallBack, which
	 * compares them against these same constants.
	 */
	public static final int mHandler_What_InitData_END = 0;
	public static final int mHandler_What_Pay = 1;
	public static final int mHandler_What_Pay_S = 2;
	public static final int mHandler_What_Pay_F = 3;
	public static final int mHandler_What_Pay_C = 4;
	public static final int mHandler_What_Pay_NoSupport = 5;
	public static final int mHandler_What_Exit = 6;
	public static final int mHandler_What_Http = 7;
	public static final int mHandler_What_HttpCallBack = 8;
	public static final int mHandler_What_loginXiaoMi = 9;

	/**
	 * "0" marks an unknown id; initDataByCunDang treats a stored "0" as no saved data.
	 */
	public static String mUserID = "0";
	static int igame_channel_id;
	int mMobileType = Tools.MOBILE_TYPE_YIDONG;
	String mAreaCode = "0";
	String mCountryCode = "CN";
	static String AppSignMD5 = "";
	static String AppName = "";
	static String versionName = "";
	static String GameId = "f4";
	static String ChannelId = "00";
	static String ChannelName = "00";
	static String PhoneNum = "0";
	Window window;
	/**
	 * Each of these maps gives item indexes 0 to 20 a code string, and the orders differ: index 14
	 * gives "015" here but "021" in WOShopCodeMap.
	 */
	static Map<Integer, String> YDJDCodeMap = new HashMap<Integer, String>() {
		{
			put(0, "001");
			put(1, "002");
			put(2, "003");
			put(3, "004");
			put(4, "005");
			
			put(5, "006");
			put(6, "007");
			put(7, "008");
			put(8, "009");
			put(9, "010");
			put(10, "011");
			put(11, "012");
			put(12, "013");
			put(13, "014");
			
			put(14, "015");
			put(15, "016");
			put(16, "017");

			put(17, "018");
			put(18, "019");
			put(19, "020");
			put(20, "021");
		}
	};
	static Map<Integer, String> WOShopCodeMap = new HashMap<Integer, String>() {
		{
			put(0, "001");
			put(1, "002");
			put(2, "003");
			put(3, "004");
			put(4, "005");
			
			put(5, "006");
			put(6, "007");
			put(7, "008");
			put(8, "009");
			put(9, "010");
			put(10, "011");
			put(11, "012");
			put(12, "013");
			put(13, "014");
			
			put(14, "021");
			put(15, "015");
			put(16, "016");
			put(17, "017");

			put(18, "018");
			put(19, "019");
			put(20, "020");
		}
	};

	static Map<Integer, String> IgameCodeMap = new HashMap<Integer, String>() {
		{
			put(0, "TOOL16");
			put(1, "TOOL17");
			put(2, "TOOL11");
			put(3, "TOOL4");
			put(4, "TOOL8");
			
			put(5, "TOOL12");
			put(6, "TOOL18");
			put(7, "TOOL5");
			put(8, "TOOL13");
			put(9, "TOOL6");
			put(10, "TOOL7");
			put(11, "TOOL2");
			put(12, "TOOL14");
			put(13, "TOOL19");
			
			put(14, "TOOL1");
			put(15, "TOOL3");
			put(16, "TOOL9");

			put(17, "TOOL15");
			put(18, "TOOL20");
			put(19, "TOOL10");
			put(20, "TOOL21");
		}
	};

	static Map<Integer, String> XiaoMiCodeMap = new HashMap<Integer, String>() {
		{
			put(0, "a1");
			put(1, "b2");
			put(2, "c3");
			put(3, "leidian_004");
			put(4, "D_6");
			
			put(5, "d6");
			put(6, "e7");
			put(7, "leidian_008");
			put(8, "f9");
			put(9, "leidian_010");
			put(10, "leidian_011");
			put(11, "leidian_012");
			put(12, "h13");
			put(13, "i14");
			
			put(14, "leidian_015");
			put(15, "leidian_016");
			put(16, "leidian_017");

			put(17, "leidian_018");
			put(18, "leidian_019");
			put(19, "leidian_020");
			put(20, "leidian_021");
		}
	};

	/**
	 * Replaced in intGamedefine by a string built from AppName and versionName.
	 */
	static String AboutString = "名称：啪啪雷电\n\n版本：V1.0\n\n类型：飞行射击\n\n客服电话：4000000000"; // 关于信息
	static String HelpString = ""; // 帮助信息

	/**
	 * Every message's obj is cast to DialogMessage; empty messages give null, so only the pay case
	 * guards against a null dm.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			int mDialogMessageWhat = msg.what;
			DialogMessage dm = (DialogMessage) msg.obj;
			switch (mDialogMessageWhat) {
			case AppActivity.mHandler_What_InitData_END:
				Tools.log("mHandler_What_InitData_END");
				// The dialog shown during the first-run network lookup is dismissed here, because
				// this message ends both first-run paths.
				if (AreaCode_Ing != null) {
					AreaCode_Ing.cancel();
					Tools.log("AreaCode_Ing=null");
					AreaCode_Ing = null;
				}
				// If neither the SIM nor the IP lookup gave an area, it is forced to "8", so
				// intGamedefine always saves a non-"0" area and the next start reads it back as
				// saved data.
				if (mAreaCode.equals("0")) {
					mAreaCode = "8";
				}

				Tools.log("intGamedefine");
				intGamedefine();
				break;
			case AppActivity.mHandler_What_Pay:
				// Pay
				if (dm == null) {
					mHandler.sendEmptyMessage(AppActivity.mHandler_What_Pay_F);
					break;
				}
				int ID = dm.i0;

				IgameUnite.Pay(mAppActivity, ID);
				break;
			// These four result codes fall through to one path. Only NoSupport shows a toast
			// first. Each is then forwarded, e.g. Pay_C (4) reaches PayCallBack and becomes PayC.
			case AppActivity.mHandler_What_Pay_S:
				// Pay_S
			case AppActivity.mHandler_What_Pay_F:
				// Pay_F
			case AppActivity.mHandler_What_Pay_C:
				// Pay_C
			case AppActivity.mHandler_What_Pay_NoSupport:
				// Pay_NoSupport
				if (mDialogMessageWhat == AppActivity.mHandler_What_Pay_NoSupport) {
					Toast.makeText(mAppActivity, "暂不支持您的sim支付", Toast.LENGTH_SHORT)
							.show();
				}

				JniTestHelper.PayCallBack(mDialogMessageWhat);
				break;
			case AppActivity.mHandler_What_Exit:
				IgameUnite.exitApp(mAppActivity);
				break;
			// Carries tag, URL and body from JniTestHelper.zsz_Http; SendRequest works on its own
			// thread and later posts HttpCallBack.
			case AppActivity.mHandler_What_Http:
				Log.v("http", "zsz_Http_mHandler");
				JniTestHelper.SendRequest(dm.str0, dm.str1, dm.str2);

				break;
			case AppActivity.mHandler_What_HttpCallBack:
				JniTestHelper.zszHttpCallBack(dm.str0, dm.str1);

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on the main thread, from the handler or from onCreate. The commit comes first, so a
	 * later start finds the saved id and area.
	 */
	private void intGamedefine() {
		Log.v("papa", "intGamedefine");
		//数据存档
		SharedPreferences stateInf = mAppActivity.getSharedPreferences("SP", MODE_PRIVATE);
		SharedPreferences.Editor editor = stateInf.edit();
		editor.putString("STRING_USERID", mUserID);
		editor.putString("STRING_AREACODE", mAreaCode);
		editor.commit();
		
		JniTestHelper.SetisHasXsPacks(false);
		
		JniTestHelper.setUserID(mUserID);
		Log.v("papa", "mUserID=" + mUserID);
		
		JniTestHelper.setCountyCode(mCountryCode);
		
		JniTestHelper.setAreaCode(mAreaCode);
		Log.v("papa", "mAreaCode=" + mAreaCode);
		//igame pak
		JniTestHelper.SetisChannelPak(false);
		JniTestHelper.SetisChannelXiaoMi(false);
		// This literal, not AppSignMD5, is what the native side receives; AppSignMD5 only appears
		// in the log line.
		JniTestHelper.SetAppSignMD5("2ee8632ac3e0099db53489d1fad226c1");
		Log.v("papa", "AppSignMD5=" + AppSignMD5);

		// For AppName "X" and versionName "1.2" this gives "名称：X\n版本：1.2 ".
		AboutString = "名称：" + AppName + "\n版本：" + versionName + " ";
		
		JniTestHelper.SetAboutString(AboutString);
		JniTestHelper.SetHelpString("");
		//是否需要显示moregame
		JniTestHelper.SetisHasMoreGame(true);
	}

	/**
	 * Returns true only when both stored values are non-"0". In that case intGamedefine runs at
	 * once, with no InitData_END message and no dialog. On false, the values just read are
	 * overwritten by initDataByFirst.
	 */
	protected boolean initDataByCunDang() {
		boolean bHasCunDang = false;
		//有存档
		SharedPreferences stateInf = mAppActivity.getSharedPreferences("SP", MODE_PRIVATE);
		mUserID = stateInf.getString("STRING_USERID", "0");
		mAreaCode = stateInf.getString("STRING_AREACODE", "0");
		if (mAreaCode.equals("0") || mUserID.equals("0")) {
			bHasCunDang = false;
		} else {
			bHasCunDang = true;
			intGamedefine();
		}
		return bHasCunDang;
	}

	ProgressDialog AreaCode_Ing = null;

	protected void initDataByFirst() {
		// 第一次进入程序
		mUserID = Tools.getUserID(mAppActivity);

		String iccid = Tools.getIccid(mAppActivity);
		Tools.log("iccid:" + iccid);
		mAreaCode = Tools.getCMArea(iccid, mMobileType);
		// With no connection the area stays "0", and the handler later forces it to "8".
		if (mAreaCode.equals("0") && Tools.checkInternet(mAppActivity)) {

			AreaCode_Ing = ProgressDialog.show(mAppActivity, "loading",
					"数据加载中···", false);
			AreaCode_Ing.show();

			// mAreaCode is written on this worker before the message is sent, so the handler reads
			// the lookup result.
			new Thread(new Runnable() {

				@Override
				public void run() {
					String ip = Tools
							.GetNetIp("http://city.ip138.com/ip2city.asp");
					Tools.log("ip:" + ip);
					String location = Tools.getLocateByBaiDuApi(ip);
					Tools.log("位置:" + location);
					mAreaCode = Tools.getCMArea(location);
					Tools.log("mAreaCode:" + mAreaCode);

					mHandler.sendEmptyMessage(AppActivity.mHandler_What_InitData_END);
				}
			}).start();
		} else {
			mHandler.sendEmptyMessage(AppActivity.mHandler_What_InitData_END);
		}
	}

	/**
	 * Sends gameid and channel id as an XML body on a worker thread. The reply can switch the
	 * native SP flag off but never back on.
	 */
	public static void http_switch() {
		Log.v("http", "SendRequest");
		final String url = "http://203.0.113.10:8080/set/switch.php";
		String strJson = "<request><gameid>" + GameId + "</gameid><qudaoid>"
				+ ChannelId + "</qudaoid></request>";

		new Thread(new Runnable() {

			@Override
			public void run() {
				String returnLine = "";
				try {
					Log.v("http", "**************开始http通讯**************");
					Log.v("http", "调用的接口地址为" + url);
					Log.v("http", "请求发送的数据为" + strJson);
					URL connect = new URL(url);
					HttpURLConnection connection = (HttpURLConnection) connect
							.openConnection();
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setRequestMethod("GET");
					connection.setUseCaches(false);
					connection.setInstanceFollowRedirects(true);

					connection.setRequestProperty("Content-Type", "textml");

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
									connection.getInputStream()));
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
					Log.v("http", "返回数据：" + returnLine + "数据长度："
							+ returnLine.length());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 返回内容第二个字符为'0'时关闭SP
				if (returnLine.length() >= 2) {
					Log.v("http", "returnLine.length()>0 ===" + returnLine.length());
					// For a reply "10", charAt(1) is '0', so the flag is switched off; "11" leaves
					// it unchanged.
					if (returnLine.charAt(1) == '0') {
						JniTestHelper.SetisOnSP(false);
						Log.v("http", "mIsErCi=false");
					}
				}
				else if (returnLine.length() == 1) {
					Log.v("http", "returnLine.length()>0 ===" + returnLine.length());
					// Of the one-character replies, only "0" switches the flag off. An empty
					// reply, as after a failed request, changes nothing.
					if (returnLine.equals("0")) {
						JniTestHelper.SetisOnSP(false);
						Log.v("http", "mIsErCi=false");
					}
				}

				for (int i = 0; i < returnLine.length(); i++) {
					Log.v("http", "returnLine[" + i + "]=" + returnLine.charAt(i));
				}
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
		mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "papaleidian");
		AppName = getResources().getString(R.string.app_name);
		try {
			// If the package lookup fails, the version falls back to "v1.0".
			versionName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "v1.0";
			e.printStackTrace();
		}
		GameId = getResources().getString(R.string.GameId);
		ChannelId = getResources().getString(R.string.ChannelId);
		ChannelName = getResources().getString(R.string.channelname);
		igame_channel_id = getResources().getInteger(R.integer.igame_channel_id);

		// Must be set before initDataByCunDang, which reads preferences through mAppActivity.
		mAppActivity = this;

		JniTestHelper.init(this, mHandler);
		AppSignMD5 = Tools.getSign(this, this.getPackageName());

		//初始化igame
		IgameUnite.init(this, mHandler);
		if (!initDataByCunDang()) {
			initDataByFirst();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		IgameUnite.onPause(this);
		// Wake locks count references by default, so this release must pair with the acquire in
		// onResume.
		mWakeLock.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IgameUnite.onResume(this);
		mWakeLock.acquire();
	}

}
