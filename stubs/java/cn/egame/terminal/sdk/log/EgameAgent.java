// Stand-in for the payment SDK's statistics agent (the SDK is not available here): does nothing.
package cn.egame.terminal.sdk.log;

import android.content.Context;

public class EgameAgent {
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
