// Stand-in for the game's native code, which implements JniTestHelper's native methods (no native
// library exists here). A Robolectric shadow, named in robolectric.properties: it keeps what each
// native method was last given and counts the calls that carry nothing, so a run can read what the
// game received. Its state is static: reset() clears it.
package com.obdato.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniTestHelper.class)
public class ShadowJniTestHelper {
	public static String userId, countryCode, areaCode, aboutString, helpString, appSignMD5;
	public static Boolean hasXsPacks, channelXiaoMi, channelPak, hasMoreGame, onSP;
	public static String httpTag, httpReply;
	public static int payS, payF, payC, exitApp;

	public static void reset() {
		userId = countryCode = areaCode = aboutString = helpString = appSignMD5 = null;
		hasXsPacks = channelXiaoMi = channelPak = hasMoreGame = onSP = null;
		httpTag = httpReply = null;
		payS = payF = payC = exitApp = 0;
	}

	@Implementation
	protected static void setUserID(String value) {
		userId = value;
	}

	@Implementation
	protected static void setCountyCode(String value) {
		countryCode = value;
	}

	@Implementation
	protected static void setAreaCode(String value) {
		areaCode = value;
	}

	@Implementation
	protected static void PayS() {
		payS++;
	}

	@Implementation
	protected static void PayF() {
		payF++;
	}

	@Implementation
	protected static void PayC() {
		payC++;
	}

	@Implementation
	protected static void SetHelpString(String value) {
		helpString = value;
	}

	@Implementation
	protected static void SetAboutString(String value) {
		aboutString = value;
	}

	@Implementation
	protected static void SetisHasXsPacks(boolean value) {
		hasXsPacks = value;
	}

	@Implementation
	protected static void SetisChannelXiaoMi(boolean value) {
		channelXiaoMi = value;
	}

	@Implementation
	protected static void SetisChannelPak(boolean value) {
		channelPak = value;
	}

	@Implementation
	protected static void SetisHasMoreGame(boolean value) {
		hasMoreGame = value;
	}

	@Implementation
	protected static void SetAppSignMD5(String value) {
		appSignMD5 = value;
	}

	@Implementation
	protected static void SetisOnSP(boolean value) {
		onSP = value;
	}

	@Implementation
	protected static void exitApp() {
		exitApp++;
	}

	@Implementation
	protected static void zszHttpCallBack(String tag, String returnLine) {
		httpTag = tag;
		httpReply = returnLine;
	}
}
