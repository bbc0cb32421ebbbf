/*
 * Read-only access to the setting map, which ParameterLoader loads on first use.
 */
package com.renmenex.myshopi.locale;

import com.renmenex.myshopi.dataAccess.ParameterLoader;

import java.util.HashMap;

public final class Settings2 {

	private static HashMap<SettingKey, String> values;
	
	private static void ensureLoaded() {
		if(values == null) {
			values = ParameterLoader.loadParameterMap();
		}		
	}
	

	public static Boolean getFlag(SettingKey key) {
		ensureLoaded();
		String value = values.get(key);
		// A missing key is false; "1", "yes" in any case and "true" in any case are true.
		return (value != null) && 
				(
					value.equals("1") || 
					value.equalsIgnoreCase("yes") ||
                    value.toLowerCase().equals("true")
				);
	}
	
	public static String getValue(SettingKey key) {
		ensureLoaded();
		return values.get(key);
	}
	
	
}
