package com.beltenex.actzy;

import java.security.MessageDigest;

public class MD5
{
	  private static final String[] hexDigits = {
		    "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

		  /**
		   * Returns the lowercase hex MD5 of the UTF-8 bytes, always 32 characters. If hashing
		   * throws, it returns a copy of the input instead, and a null origin returns null.
		   */
		  public static String MD5Encode(String origin)
		  {
		    String resultString = null;
		    try
		    {
		      resultString = new String(origin);
		      MessageDigest md = MessageDigest.getInstance("MD5");
		      resultString = byteArrayToHexString(md.digest(resultString.getBytes("UTF-8")));
		    }    catch (Exception e)
		    {
		    }
		    return resultString;   }

		  protected static String byteArrayToHexString(byte[] bytes)
		  {
		    StringBuffer hex = new StringBuffer();
		    for (int i = 0; i < bytes.length; i++) {
		      hex.append(byteToHexString(bytes[i]));
		    }
		    return hex.toString();
		  }

		  /**
		   * Java bytes are signed, so 256 is added to negatives. For example, -1 becomes 255,
		   * giving high=15 and low=15, which produces "ff". The result is always two digits, keeping
		   * leading zeros such as "0a".
		   */
		  private static String byteToHexString(byte b)
		  {
		    int value = b;
		    if (value < 0) {
		      value += 256;
		    }
		    int high = value / 16;
		    int low = value % 16;
		    return hexDigits[high] + hexDigits[low];
		  }

}
