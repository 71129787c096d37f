// Stand-in for the payment SDK's exit listener (the SDK is not available here).
package cn.egame.terminal.paysdk;

public interface EgameExitListener {
	void exit();

	void cancel();
}
