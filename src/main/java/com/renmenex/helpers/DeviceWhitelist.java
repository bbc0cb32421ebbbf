/*
 * Decides whether the device is on a fixed list by hashing its ANDROID_ID and looking the hash up.
 * getWhitelist builds the list anew on each call. getHashedAndroidId turns the ID into an
 * uppercase hexadecimal MD5 digest, the same 32-character form as the literal entries.
 */
package com.renmenex.helpers;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public final class DeviceWhitelist
{
	public static ArrayList<String> getWhitelist()
	{
		ArrayList<String> whitelist = new ArrayList<String>();
		whitelist.add(com.google.a.a_2.a);
		whitelist.add("8B8BEAC35714FAA7467B3B47F90879D6");
		whitelist.add("6C9626676931330A64D0171A3B55308C");
		whitelist.add("B18F6486CC050411F0B5D7071F4E83D6");
        whitelist.add("834168AE0FBD52B6D27F095EA675CF99");
		whitelist.add("01865556AED8EB4FA110CCF8CBB1F15D");
		whitelist.add("6849A13132D48B20D4040F109B8C87A2");
		whitelist.add("CD7025E275E39701342573F8AB72B003");

		return whitelist;
	}
	
	public static boolean isWhitelisted(Context context)
	{
		ArrayList<String> whitelist = getWhitelist();
		String deviceID = getHashedAndroidId(context);
		// An exact, case-sensitive match of the hash against the list.
		return (whitelist.contains(deviceID));
	}
	
	private static String getHashedAndroidId(Context context)
	{
		String androidIdString = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String androidIdStringHash = "";
		try
		{
    		MessageDigest md = MessageDigest.getInstance("MD5");
    		md.update(androidIdString.getBytes());
    		byte[] androidIdStringMd5 = md.digest();
    		StringBuffer androidIdStringMd5String = new StringBuffer();
    		for (int i=0; i < androidIdStringMd5.length; ++i)
    		{
    			// & 0xFF turns a negative byte into the range 0–255, so -1 gives "ff". A single
    			// digit such as "a" is padded to "0a", keeping two characters per byte.
    			String androidIdStringMd5CharString = Integer.toHexString(androidIdStringMd5[i] & 0xFF);
    			while (androidIdStringMd5CharString.length() < 2)
    				androidIdStringMd5CharString = "0" + androidIdStringMd5CharString;
    			androidIdStringMd5String.append(androidIdStringMd5CharString);
    		}
    		// Upper case matches the list; the 16 digest bytes give 32 characters.
    		androidIdStringHash = androidIdStringMd5String.toString().toUpperCase();
		}
		catch (NoSuchAlgorithmException e)
		{
			// If MD5 is unavailable, the method returns the empty string it started with.
			e.printStackTrace();
		}				
		return androidIdStringHash;
	}
}
