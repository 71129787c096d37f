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
		    }    catch (Exception localException)
		    {
		    }
		    return resultString;   }

		  protected static String byteArrayToHexString(byte[] paramArrayOfByte)
		  {
		    StringBuffer localStringBuffer = new StringBuffer();
		    for (int i = 0; i < paramArrayOfByte.length; i++) {
		      localStringBuffer.append(byteToHexString(paramArrayOfByte[i]));
		    }
		    return localStringBuffer.toString();
		  }

		  /**
		   * Java bytes are signed, so 256 is added to negatives. For example, -1 becomes 255,
		   * giving j=15 and k=15, which produces "ff". The result is always two digits, keeping
		   * leading zeros such as "0a".
		   */
		  private static String byteToHexString(byte paramByte)
		  {
		    int i = paramByte;
		    if (i < 0) {
		      i += 256;
		    }
		    int j = i / 16;
		    int k = i % 16;
		    return hexDigits[j] + hexDigits[k];
		  }

}
