/*
 * Connects the game to the EgamePay SDK. init stores the Handler and initialises the SDK, and it
 * must run before Pay, because Pay and the shared listener post every result to that Handler. Pay
 * turns an item index into a tool alias and starts a payment. Success, failure or cancel each
 * reach the Handler as one message carrying a new DialogMessage. exitApp shows the SDK exit dialog
 * on the UI thread and calls JniTestHelper.exitApp only on confirm; onPause and onResume pass
 * lifecycle calls to EgameAgent.
 */
package com.pay.Igame;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;

import com.beltenex.actzy.AppActivity;
import com.obdato.jni.DialogMessage;
import com.obdato.jni.JniTestHelper;

import java.util.HashMap;
import java.util.Map;

public class IgameUnite {
	/**
	 * Set only by init, and every payment outcome is posted through it, so init must come first.
	 */
	static Handler mHandler;
	// 计费点 枚举值
	static Map<Integer, String> CodeMap = new HashMap<Integer, String>() {
		{
			put(0, "TOOL1");
			put(1, "TOOL2");
			put(2, "TOOL3");
			put(3, "TOOL4");
			put(4, "TOOL5");
			put(5, "TOOL6");
			put(6, "TOOL7");
			put(7, "TOOL8");
			put(8, "TOOL9");
			put(9, "TOOL10");
			put(10, "TOOL11");
			put(11, "TOOL12");
			put(12, "TOOL13");
			put(13, "TOOL14");
			put(14, "TOOL15");
			put(15, "TOOL16");
			put(16, "TOOL17");
			put(17, "TOOL18");
			put(18, "TOOL19");
			put(19, "TOOL20");
			put(20, "TOOL21");
		}
	};

	/**
	 * One listener serves every Pay call, and the messages carry no alias, so the receiver cannot
	 * tell which item the result belongs to.
	 */
	static EgamePayListener mPaylistener = new EgamePayListener() {
		// 购买道具成功返回接口回调
		@Override
		public void paySuccess(Map<String, String> params) {
			// Results go to the handler as AppActivity's pay success, failure and cancel codes.
			Message msg = mHandler.obtainMessage();
			msg.what = AppActivity.mHandler_What_Pay_S;
			msg.obj = new DialogMessage();
			msg.sendToTarget();

		}

		@Override
		public void payFailed(Map<String, String> arg0, int arg1) {
			Log.v("zsz", "arg0=" + arg0 + "  arg1=" + arg1);

			Message msg = mHandler.obtainMessage();
			msg.what = AppActivity.mHandler_What_Pay_F;
			msg.obj = new DialogMessage();
			msg.sendToTarget();

		}

		@Override
		public void payCancel(Map<String, String> arg0) {

			Message msg = mHandler.obtainMessage();
			msg.what = AppActivity.mHandler_What_Pay_C;
			msg.obj = new DialogMessage();
			msg.sendToTarget();
		}
	};

	public static void Pay(Activity context, int itemIndex) {

		// itemIndex is an index from 0 to 20; any other value yields null and takes the failure path.
		// For example, 3 maps to "TOOL4".
		String alias = CodeMap.get(itemIndex);

		if (alias != null && alias.length() > 0) {
			Map<String, String> params = new HashMap<String, String>();
			// The SDK gets the alias under the toolsAlias key; for example, index 0 sends TOOL1.
			params.put("toolsAlias", alias);
			EgamePay.pay(context, params, mPaylistener);
		}else{
			// 未知计费点，按支付失败处理
			Log.v("zsz", "itemIndex="+itemIndex);
			// An unknown itemIndex reuses the failure code, so the caller sees the same result as a
			// declined payment.
			Message msg = mHandler.obtainMessage();
			msg.what = AppActivity.mHandler_What_Pay_F;
			msg.obj = new DialogMessage();
			msg.sendToTarget();
		}
	}

	// 玩家点击退出游戏回调
	public static void exitApp(final Activity context) {

		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The exit dialog is opened inside runOnUiThread, so exitApp may be called from
				// any thread.
				EgamePay.exit(context, new EgameExitListener() {

					@Override
					public void exit() {
						JniTestHelper.exitApp();
					}

					// On cancel nothing is done, and the game keeps running.
					@Override
					public void cancel() {
					}
				});
			}
		});

	}

	public static void init(Activity context, Handler handler) {
		mHandler = handler;
		EgamePay.init(context);
	}

	/**
	 * Posts an empty task to the UI thread, so calling this has no visible effect.
	 */
	public static void moreGame(Activity context) {
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 更多游戏暂不提供
			}
		});
	}

	public static void onPause(Activity con) {
		EgameAgent.onPause(con);
	}

	public static void onResume(Activity con) {
		EgameAgent.onResume(con);
	}

}
