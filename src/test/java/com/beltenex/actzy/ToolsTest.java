/*
 * Unit-tests Tools' area lookup by SIM code and by province, its address parsing and URL encoding,
 * and MD5, all on the plain JVM without Robolectric.
 */
package com.beltenex.actzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The rules that the start-up data rests on. */
public class ToolsTest {

	@Test
	public void simAreaOnlyForMobileAndLongCodes() {
		// Only the mobile type with this 15-character code gives "17". The other types give "0",
		// as do one character fewer and a change to the ninth digit.
		String code = "898600001912345";
		assertEquals("17", Tools.getCMArea(code, Tools.MOBILE_TYPE_YIDONG));
		assertEquals("0", Tools.getCMArea(code, Tools.MOBILE_TYPE_DIANXIN));
		assertEquals("0", Tools.getCMArea(code, Tools.MOBILE_TYPE_LIANTONG));
		assertEquals("0", Tools.getCMArea("89860000191234", Tools.MOBILE_TYPE_YIDONG));
		assertEquals("0", Tools.getCMArea("898600009912345", Tools.MOBILE_TYPE_YIDONG));
	}

	@Test
	public void unknownProvinceGivesNoArea() {
		// An unmatched province name yields "0" rather than null.
		assertEquals("0", Tools.getCMArea("广东"));
	}

	@Test
	public void parseTakesTheFirstAddress() {
		assertEquals("10.1.2.3", Tools.parse("from 10.1.2.3 via 4.5.6.7"));
		assertNull(Tools.parse("no address"));
	}

	@Test
	public void urlEncodingRoundTripsChinese() {
		String encoded = Tools.urlEncode("广东 省");
		// The UTF-8 bytes are percent-encoded and the space becomes "+", as in form encoding.
		assertEquals("%E5%B9%BF%E4%B8%9C+%E7%9C%81", encoded);
		assertEquals("广东 省", Tools.urlDecode(encoded));
	}

	@Test
	public void md5OfKnownValue() {
		// The standard MD5 test digest of "abc", in lowercase hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.MD5Encode("abc"));
	}
}
