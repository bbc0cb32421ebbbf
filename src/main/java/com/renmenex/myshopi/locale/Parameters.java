/*
 * Caches user parameters in a static map loaded once from DA_Parameters. Setters store the string
 * form and persist the key, and getters parse the value back with fallbacks.
 */
package com.renmenex.myshopi.locale;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.Helpers.ThreadHelper;
import com.renmenex.myshopi.dataAccess.DA_Parameters;

import java.util.HashMap;
import java.util.Locale;

public final class Parameters {

	private static HashMap<ParameterKey, String> values;

	public static void setBoolean(ParameterKey key, boolean value) {
		ensureLoaded();
		values.put(key, String.valueOf(value));
		saveKey(key);
	}

	public static void setString(ParameterKey key, String value) {
		ensureLoaded();
		values.put(key, value);
		saveKey(key);
	}

	public static void setLong(ParameterKey key, long value) {
		ensureLoaded();
		values.put(key, String.valueOf(value));
		saveKey(key);
	}

	public static void setInt(ParameterKey key, int value) {
		ensureLoaded();
		values.put(key, String.valueOf(value));
		saveKey(key);
	}

	public static void ensureLoaded() {
		if(values == null) {
			
			// values is assigned before the defaults are filled, so the setString calls below
			// re-enter ensureLoaded without loading again.
			values = DA_Parameters.loadParameters();

			// "no" for language and country marks the locale as unset, which makes applyLocale do
			// nothing.
			if (getString(ParameterKey.langue) == null)
				setString(ParameterKey.langue, "no");
			
			if (getString(ParameterKey.country) == null)
				setString(ParameterKey.country, "no");

			if(getString(ParameterKey.DbGenerationDate) == null)
				setString(ParameterKey.DbGenerationDate, "0");

			if(getString(ParameterKey.productsDBVersion) == null)
				setString(ParameterKey.productsDBVersion, "0");

			if(getString(ParameterKey.voiceRecognitionEnabled) == null)
				setString(ParameterKey.voiceRecognitionEnabled, "true");

            if(getString(ParameterKey.showPromoPhotoTutorialAgain) == null)
                setString(ParameterKey.showPromoPhotoTutorialAgain, "true");

			if(getString(ParameterKey.showPromoPhotoMarkerTutorialAgain) == null)
				setString(ParameterKey.showPromoPhotoMarkerTutorialAgain, "true");

		}
	}
	
	public static void applyLocale(Resources resources) {
		if (!getString(ParameterKey.langue).equals("no") && !getString(ParameterKey.country).equals("no")) {
			Locale locale = new Locale(getString(ParameterKey.langue), getString(ParameterKey.country));
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		}
	}
	
	
	public static boolean getBoolean(ParameterKey key) {
		ensureLoaded();
		String value = values.get(key);
		if(value == null) return false;
		
		// Accepts "TRUE", "1", "yes" and "true" in any case; "YES" is false, as is a missing key.
		return
			value.equals("TRUE") || 
			value.equals("1") || 
			value.equals("yes") ||
            value.toLowerCase().equals("true");
	}
	
	
	public static String getString(ParameterKey key) {
		ensureLoaded();
		return values.get(key);
	}

	public static long getLong(ParameterKey key) {
		ensureLoaded();
		String s = getString(key);
		// A value that StringUtils.isNumber rejects, including a missing one, reads as 0; getInt
		// works the same way.
		return StringUtils.isNumber(s) ? Long.parseLong(s) : 0;
	}

	public static int getInt(ParameterKey key) {
		ensureLoaded();
		String s = getString(key);
		return StringUtils.isNumber(s) ? Integer.parseInt(s) : 0;
	}

	private static void saveKey(ParameterKey key) {
		ThreadHelper.invokeStaticWithArg(DA_Parameters.class, "saveParameters", key);
	}

}
