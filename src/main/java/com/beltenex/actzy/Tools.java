/*
 * Static Android helpers that find the device's public IP and its province, turn a province name
 * or a SIM ICCID into a numeric region code, build a per-device user ID, read package signatures,
 * and do URL encoding, random strings and logging. The methods chain together: the IP that
 * GetNetIp extracts with parse fits getLocateByBaiDuApi's argument, and the province name that
 * call returns fits the keys of getCMArea(String). getCMArea(String, int) gives codes in the same
 * numbering, starting from an ICCID instead. No state is shared, because every method is static
 * and builds its maps and connections on each call.
 */
package com.beltenex.actzy;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools 
{
	/**
	 * Carrier selectors for getCMArea(String, int); each value picks which prefix table is filled.
	 */
	public static final int MOBILE_TYPE_DIANXIN = 0;
	public static final int MOBILE_TYPE_LIANTONG = 1;
	public static final int MOBILE_TYPE_YIDONG = 2;
	
	/**
	 * Fetches strUrl and returns the first dotted-quad found in the body. It returns "" on a
	 * non-200 status or an IO or URL error, and null when the status is 200 but no IP pattern
	 * appears. strUrl must be an http or https URL, or the cast below throws ClassCastException.
	 */
	public static String GetNetIp(String strUrl) 
	{  
		String ip = "";
		URL infoUrl = null;  
		InputStream inStream = null;  

		try 
		{  
		    infoUrl = new URL(strUrl);  
		    URLConnection connection = infoUrl.openConnection();  
		    // The two-second connect and read limits keep a slow server from blocking the caller
		    // for long.
		    connection.setConnectTimeout(2000);
		    connection.setReadTimeout(2000);
	
		    HttpURLConnection httpConnection = (HttpURLConnection)connection;  
		    int responseCode = httpConnection.getResponseCode();  
		    if(responseCode == HttpURLConnection.HTTP_OK)  
		    {  
		        inStream = httpConnection.getInputStream();
		        BufferedReader reader= new BufferedReader(new InputStreamReader(inStream, "utf-8"));
		        StringBuilder builder = new StringBuilder();
		        String line = null;
		        while ((line = reader.readLine()) != null) 
		        {  
		        	// The newline keeps text on separate lines from running together, so digits at
		        	// the end of one line cannot join the next line into a false match.
		        	builder.append(line + "\n");  
		         }
		        inStream.close();
		        ip = builder.toString();
		        ip = parse(ip);//提取IP
		   }  
		 } 
		 catch (MalformedURLException e) 
		 {   
		    e.printStackTrace();  
		 } 
		 catch (IOException e) 
		 {   
		    e.printStackTrace();  
		 }
		 
		 return ip;  
	} 
	
	/**
	 * Returns true only when an active network exists and reports itself connected; no network at
	 * all gives false.
	 */
	public static boolean checkInternet (Activity _act)
	{
		ConnectivityManager connectivity = (ConnectivityManager)_act.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if(info != null && info.isConnected()) 
		{ 
			return true;
		}
		
		return false;
	}
	
	/**
	 * Encodes with UTF-8, so a space becomes '+' and a non-ASCII character becomes percent-encoded
	 * bytes. The catch returns "".
	 */
	public static String urlEncode(String str)
	{
		String outStr = "";
		try 
		{
			outStr = URLEncoder.encode(str, "UTF-8");
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
			outStr = "";
		}
		
		return outStr;
	}
	
	/**
	 * Maps a full Chinese province, region or municipality name to its numeric region code as a
	 * string. For example, "广东省" gives "17", and an unknown name or null gives "0". The codes
	 * match those produced by getCMArea(String, int).
	 */
	public static String getCMArea(String province)
	{
		Map<String, String> map =new HashMap<String, String>();
		map.put("江西省", "19");
		map.put("广东省", "17");
		map.put("广西壮族自治区", "18");
		map.put("湖北省", "15");
		map.put("湖南省", "16");
		map.put("西藏自治区", "13");
		map.put("宁夏回族自治区", "14");
		map.put("新疆维吾尔自治区", "11");
		map.put("甘肃省", "12");
		map.put("江苏省", "21");
		map.put("浙江省", "20");
		map.put("福建省", "22");
		map.put("山西省", "23");
		map.put("安徽省", "24");
		map.put("山东省", "25");
		map.put("四川省", "26");
		map.put("贵州省", "27");
		map.put("青海省", "28");
		map.put("云南省", "29");
		map.put("天津市", "3");
		map.put("上海市", "2");
		map.put("内蒙古自治区", "10");
		map.put("北京市", "1");
		map.put("陕西省", "30");
		map.put("辽宁省", "7");
		map.put("吉林省", "6");
		map.put("黑龙江省", "5");
		map.put("重庆市", "4");
		map.put("海南省", "31");
		map.put("河南省", "9");
		map.put("河北省", "8");
		
		String outStr = map.get(province);
		if(outStr == null || outStr.length() == 0)
			outStr = "0";
		
		return outStr;
	}
	
	/**
	 * Derives a region code from a SIM ICCID. A null ICCID or one shorter than 15 characters gives
	 * "0" before any table is built.
	 */
	public static String getCMArea(String iccid,int type)
	{
		if (iccid == null) 
		{
			return "0";//无地区
		}
		else if(iccid.length()<15)
		{
			return "0";//无地区
		}else
		{
			// The table is rebuilt on each call and filled only for the requested type; an unknown
			// type leaves it empty.
			Map<String, String> CMZone = new HashMap<String,String>();
			//初始化各地区
			switch(type)
			{
				case MOBILE_TYPE_DIANXIN:
					CMZone.put("010", "1");
					CMZone.put("020", "17");
					CMZone.put("021", "2");
					CMZone.put("022", "3");
					CMZone.put("023", "4");
					CMZone.put("024", "7");
					CMZone.put("025", "21");
					CMZone.put("027", "15");
					CMZone.put("028", "26");
					CMZone.put("029", "30");
					CMZone.put("31", "8");
					CMZone.put("33", "8");
					CMZone.put("34", "23");
					CMZone.put("35", "23");
					CMZone.put("37", "9");
					CMZone.put("39", "9");
					CMZone.put("41", "7");
					CMZone.put("42", "7");
					CMZone.put("43", "6");
					CMZone.put("44", "6");
					CMZone.put("45", "5");
					CMZone.put("46", "5");
					CMZone.put("47", "10");
					CMZone.put("48", "10");//内蒙古
					CMZone.put("51", "21");
					CMZone.put("52", "21");
					CMZone.put("53", "25");
					CMZone.put("54", "25");
					CMZone.put("55", "24");
					CMZone.put("56", "24");
					CMZone.put("56", "24");
					CMZone.put("57", "20");
					CMZone.put("58", "20");
					CMZone.put("59", "22");
					CMZone.put("59", "22");
					CMZone.put("63", "25");
					CMZone.put("63", "25");
					CMZone.put("66", "17");
					CMZone.put("69", "29");//云南开头
					CMZone.put("70", "19");
					CMZone.put("71", "15");//湖北省
					CMZone.put("72", "15");//湖北省
					CMZone.put("73", "16");
					CMZone.put("74", "16");//湖南省
					CMZone.put("75", "17");//广东
					CMZone.put("76", "17");
					CMZone.put("77", "18");//广西
					CMZone.put("79", "19");//江西
					CMZone.put("81", "26");//四川
					CMZone.put("82", "26");
					CMZone.put("83", "26");//四川
					CMZone.put("83", "26");//四川
					CMZone.put("85", "27");//贵州
					CMZone.put("87", "29");//云南
					CMZone.put("88", "29");//云南
					CMZone.put("89", "13");//西藏
					CMZone.put("89", "13");//西藏
					CMZone.put("898", "31");//海南
					CMZone.put("90", "11");//新疆
					CMZone.put("91", "30");//陕西（电信）
					CMZone.put("93", "12");//甘肃
					CMZone.put("94", "12");//甘肃
					CMZone.put("95", "14");//宁夏
					CMZone.put("95", "14");//宁夏
					CMZone.put("97", "28");//青海
					CMZone.put("97", "28");//青海
					CMZone.put("99", "11");//新疆（电信）
					break;
				case Tools.MOBILE_TYPE_LIANTONG:
					CMZone.put("10", "10");//内蒙古（联通）
					CMZone.put("11", "1");//北京
					CMZone.put("13", "3");//天津
					CMZone.put("15", "25");//山东
					CMZone.put("16", "25");//山东
					CMZone.put("17", "25");//山东
					CMZone.put("18", "8");//河北
					CMZone.put("19", "23");//山西
					CMZone.put("20", "23");//山西
					CMZone.put("30", "24");//安徽（联通）
					CMZone.put("31", "2");//上海
					CMZone.put("33", "21");//江苏
					CMZone.put("34", "21");//江苏
					CMZone.put("35", "21");//江苏
					CMZone.put("36", "20");//浙江
					CMZone.put("37", "20");//浙江
					CMZone.put("38", "22");//福建
					CMZone.put("39", "22");//福建
					CMZone.put("43", "21");//江苏（联通）
					CMZone.put("44", "21");//江苏
					CMZone.put("45", "21");//江苏
					CMZone.put("47", "20");//浙江
					CMZone.put("48", "22");//福建
					CMZone.put("50", "31");//海南
					CMZone.put("51", "17");//广东
					CMZone.put("52", "17");//广东
					CMZone.put("53", "17");//广东
					CMZone.put("54", "17");//广东
					CMZone.put("55", "17");//广东
					CMZone.put("56", "17");//广东
					CMZone.put("57", "17");//广东
					CMZone.put("59", "18");//广西
					CMZone.put("62", "17");//广东（联通）
					CMZone.put("63", "25");//山东
					CMZone.put("67", "17");//广东
					CMZone.put("70", "28");//青海
					CMZone.put("71", "15");//湖北
					CMZone.put("72", "15");//湖北
					CMZone.put("73", "29");//云南（联通）
					CMZone.put("74", "16");//湖南
					CMZone.put("75", "19");//江西
					CMZone.put("76", "9");//河南
					CMZone.put("77", "9");//河南
					CMZone.put("78", "27");//贵州
					CMZone.put("79", "16");//湖南
					CMZone.put("81", "26");//四川
					CMZone.put("82", "26");//四川
					CMZone.put("83", "4");//重庆
					CMZone.put("84", "30");//陕西
					CMZone.put("85", "27");//贵州
					CMZone.put("86", "29");//云南
					CMZone.put("87", "12");//甘肃
					CMZone.put("88", "14");//宁夏
					CMZone.put("89", "11");//新疆
					CMZone.put("90", "6");//吉林（联通）
					CMZone.put("91", "7");//辽宁
					CMZone.put("92", "7");//辽宁
					CMZone.put("94", "7");//辽宁
					CMZone.put("95", "11");//新疆
					CMZone.put("97", "5");//黑龙江
					CMZone.put("98", "5");//黑龙江
					CMZone.put("99", "5");//黑龙江
					break;
				// Keys here are the two characters at ICCID indices 8 and 9. For example, if those
				// characters are "19", the lookup gives "17", the same code that getCMArea(String)
				// gives for "广东省".
				case Tools.MOBILE_TYPE_YIDONG:
					CMZone.put("01","1");//北京
					CMZone.put("02","3");//天津
					CMZone.put("03","8");//河北
					CMZone.put("04","23");//山西
					CMZone.put("05","10");//内蒙古
					CMZone.put("06","7");//辽宁
					CMZone.put("07","6");//吉林
					CMZone.put("08","5");//黑龙江
					CMZone.put("09","2");//上海
					CMZone.put("10","21");//江苏
					CMZone.put("11","20");//浙江
					CMZone.put("12","24");//安徽
					CMZone.put("13","22");//福建
					CMZone.put("14","19");//江西
					CMZone.put("15","25");//山东
					CMZone.put("16","9");//河南
					CMZone.put("17","15");//湖北
					CMZone.put("18","16");//湖南
					CMZone.put("19","17");//广东
					CMZone.put("20","18");//广西
					CMZone.put("21","31");//海南
					CMZone.put("22","26");//四川
					CMZone.put("23","27");//贵州
					CMZone.put("24","29");//云南
					CMZone.put("25","13");//西藏
					CMZone.put("26","30");//陕西
					CMZone.put("27","12");//甘肃
					CMZone.put("28","28");//青海
					CMZone.put("29","14");//宁夏
					CMZone.put("30","11");//新疆
					CMZone.put("31","4");//重庆
					break;
				default:
					break;
			}

			//转化地区：只有移动号码取第9、10位作为地区码
            String regionCode = null;
			// For every other type, regionCode stays null and the method returns "0", even though a
			// table was filled above for that type.
			switch(type)
			{
				case MOBILE_TYPE_YIDONG:
					// This substring is safe because the length check above guarantees at least 15
					// characters.
					regionCode = iccid.substring(8, 10);
					break;
				default:
					break;
			}
			// If regionCode is set but not in the table, the result is "0". It is never null.
			String outMobileZone = "0";
			if(regionCode != null)
            {
                outMobileZone = CMZone.get(regionCode);
			    if (outMobileZone == null || outMobileZone.length() == 0)
				    return "0";
            }

			return outMobileZone;
		}
	}
	
	/**
	 * Returns whatever TelephonyManager reports as the SIM serial, which can be null when no SIM
	 * is readable. The value is meant as input to getCMArea(String, int).
	 */
	public static final String getIccid(Context _context)
	{
		TelephonyManager tm = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimSerialNumber();
	}

    /**
     * Asks an IP-location web API for the province of the given IP and returns its name
     * URL-decoded. It returns "" on a non-200 status, an IO error, or a response missing
     * content.address_detail.province.
     */
    public static String getLocateByBaiDuApi(String ip)
    {
        String ak = "YOUR_BAIDU_MAP_AK";
        // The ip value is joined into the query unencoded, so it should be a plain dotted-quad
        // such as the one GetNetIp returns.
        String url = "http://api.map.baidu.com/location/ip?ak=" + ak + "&ip=" + ip + "&coor=bd09ll";
        URL infoUrl = null;
        InputStream inStream = null;

        try
        {
            infoUrl = new URL(url);
            URLConnection connection = infoUrl.openConnection();

            // Unlike GetNetIp, no timeouts are set here, so this call can block for as long as the
            // platform defaults allow.
            HttpURLConnection httpConnection = (HttpURLConnection)connection;
            int responseCode = httpConnection.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK)
            {
                inStream = httpConnection.getInputStream();
                BufferedReader reader= new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                StringBuilder builder = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null)
                    builder.append(line);

                inStream.close();
                // Lines are joined without separators, which is harmless for JSON because line
                // breaks outside strings carry no meaning.
                JSONObject json = new JSONObject(builder.toString());
                json = json.getJSONObject("content");
                json = json.getJSONObject("address_detail");

                String province = json.getString("province");
                // The decoded name is what getCMArea(String) expects, for example "江苏省", which
                // maps to "21".
                return URLDecoder.decode(province, "UTF-8");
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return "";
    }
	
	/**
	 * Builds length characters drawn uniformly from the 62 letters and digits; a length of zero or
	 * less gives "". java.util.Random is used, so the output is not cryptographically strong.
	 */
	public static String getRandomString(int length)
	{
	  String str="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";   
	  Random random=new Random();   
	  StringBuffer sb=new StringBuffer();
	  for(int i=0;i<length;i++)
	  {   
	    // nextInt(62) returns an index from 0 to 61, which covers every position of str.
	    int number=random.nextInt(62);
	    sb.append(str.charAt(number));   
	  }   
	  return sb.toString();   
	}
	
	/**
	 * Returns the signing certificates of the named package. A null or empty name, or a package
	 * that is not installed, gives null.
	 */
	public static Signature[] getRawSignature(Context context, String packageName)
	{
		if(packageName == null || packageName.length() == 0)
		{
			return null;
		}
		PackageManager pMgr =context.getPackageManager();
		PackageInfo info = null;
		try
		{
			info =pMgr.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return null;
		}
		if(info == null)
		{
			return null;
		}
		return info.signatures;
	}
	
	/**
	 * Returns the MD5.MD5Encode result for the first signature's string form, or null when the
	 * package has no readable signatures.
	 */
	public static String getSign(Context context, String packageName)
	{
		Signature[] sigs = getRawSignature(context,packageName);
		if(sigs == null || sigs.length == 0)
		{
			return null;
		}
		return MD5.MD5Encode(sigs[0].toString());
	}
	
	/**
	 * Builds an ID that always starts with "apk", followed by a source tag and that source's
	 * value, for example "apkimei" plus the IMEI.
	 */
	public static String getUserID(Context _context)
	{
		StringBuilder out = new StringBuilder();
		out.append("apk");
		try
		{
			//android.permission.ACCESS_WIFI_STATE
			WifiManager wm = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wi = wm.getConnectionInfo();
			String wifiAddress = wi.getMacAddress();
			// The fallbacks are tried in order: Wi-Fi MAC, IMEI, SIM serial, then a random UUID.
			// The first non-empty one wins, with a tag such as "wifi" or "imei" after "apk". A
			// null from any getter throws on isEmpty(). Any exception lands in the catch below.
			// Android 6 and later give every app the same placeholder MAC, so it is skipped.
			if(!wifiAddress.isEmpty() && !wifiAddress.equals("02:00:00:00:00:00"))
			{
				out.append("wifi").append(wifiAddress);
				return out.toString();
			}
			
			//android.permission.READ_PHONE_STATE
			TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
			//1.IMEI
			String platId = tm.getDeviceId();
			if(!platId.isEmpty())
			{
				out.append("imei").append(platId);
				return out.toString();
			}
			
			//2.sim卡随机码
			platId = tm.getSimSerialNumber();
			if(!platId.isEmpty())
			{
				out.append("sn").append(platId);
				return out.toString();
			}
			
			//3.UUID生成
			platId = UUID.randomUUID().toString();
			if(!platId.isEmpty())
			{
				out.append("id").append(platId);
				return out.toString();
			}	
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// The fallback result is "apkrandom" plus 15 random alphanumerics, so a fresh value is
			// produced each time this path runs.
			out.append("random").append(getRandomString(15));
		}
		
		return out.toString();
	}

    /**
     * Writes at info level under the fixed tag "bm_code".
     */
    public static void log(String str)
    {
        Log.i("bm_code", str);
    }
	
	//正则提取形如 a.b.c.d 的IP
	static public String parse(String content)
	{
		String outIp = null;
		Pattern p = Pattern.compile("(\\d{1,3})[.](\\d{1,3})[.](\\d{1,3})[.](\\d{1,3})", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(content);
		if(m.find())
		{
			outIp = m.group(0);
		}
		return outIp;
	}
	
	/**
	 * Hand-rolled form decoding: '+' becomes a space, and each %XX becomes one char with that byte
	 * value. The result is then reread as UTF-8, so "a+b%41" gives "a bA" and multi-byte sequences
	 * such as %E4%B8%AD decode to one character.
	 */
	public static String urlDecode(String str)
	{
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < str.length(); i++) 
		{
		    char c = str.charAt(i);
		    switch (c) 
		    {
		        case '+':
		           sb.append(' ');
		           break;
		       case '%':
		          try 
		          {
		             // The index skips the two hex digits just consumed. A non-hex pair makes
		             // parseInt throw, and that is rethrown as IllegalArgumentException.
		             sb.append((char)Integer.parseInt(str.substring(i+1,i+3),16));
		              i += 2;
		          }
		          catch (NumberFormatException e) 
		          {
		             throw new IllegalArgumentException();
		          }
		          break;
		          default: 
		          	sb.append (c);
		          break;
		        } 
		}
		String result = null;
		try 
		{
		    // Every char built above fits in one byte, so ISO-8859-1 turns each back into its
		    // original byte before the UTF-8 decode.
		    result = new String(sb.toString().getBytes("8859_1"), "UTF-8");
		}
		catch (Exception e) 
		{
		}
		// The result stays null only if the conversion above threw.
		return result;
	}
}
