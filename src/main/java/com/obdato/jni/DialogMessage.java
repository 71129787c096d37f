package com.obdato.jni;

/**
 * Payload of the messages that JniTestHelper, IgameUnite and AppActivity's handler pass around.
 */
public class DialogMessage {
	/**
	 * Fields a sender leaves unset keep Java defaults: 0 for ints, null for strings.
	 */
	public int i0;
	public int i1;
	public String str0;
	public String str1;
	public String str2;
}
