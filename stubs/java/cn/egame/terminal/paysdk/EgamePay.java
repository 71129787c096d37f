// Stand-in for the payment SDK (billing is not available here). pay answers unpaid (payFailed)
// unless a test's own call to answer() has set PAID or CANCELLED; exit asks with a plain dialog.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Map;

public class EgamePay {
	public enum Answer { UNPAID, PAID, CANCELLED }

	/** The error code that payFailed reports when nothing was paid. */
	public static final int NOT_PAID = -1;

	private static Answer answer = Answer.UNPAID;

	/** For tests only: the answer that pay gives from now on. */
	public static void answer(Answer next) {
		answer = next;
	}

	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		switch (answer) {
		case PAID:
			listener.paySuccess(params);
			break;
		case CANCELLED:
			listener.payCancel(params);
			break;
		default:
			listener.payFailed(params, NOT_PAID);
			break;
		}
	}

	public static void exit(Activity activity, final EgameExitListener listener) {
		new AlertDialog.Builder(activity)
				.setMessage("退出游戏？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.exit();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				})
				.show();
	}
}
