/*
 * Starts a barcode capture for a calling activity. It picks a manual entry screen when the device
 * reports no camera, and one of two camera capture activities otherwise. One-shot static values
 * set before a call ride along as intent extras and are reset once used. The result returns to the
 * caller's onActivityResult under the request code passed to startActivityForResult.
 */
package com.renmenex.barcode;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import com.renmenex.helpers.DeviceUtils;
import com.google.zxing_ics.client.android.CaptureActivity;

public final class BarcodeScanner {
	
	/**
	 * One-shot: startScan adds HIDE_KEYBOARD when this is true, then sets it back to false.
	 */
	public static boolean hideKeyboard = false;
	/**
	 * Read by isScannerEnabled; nothing in this class changes it.
	 */
	public static boolean hideKeyboardFlag = false;

	private static String pendingKeyboardText;
	
	public static void startScan(Activity fromActivity, String title, String scanMode) {

		Intent intent;
		if(!fromActivity.getPackageManager().hasSystemFeature("android.hardware.camera"))
			intent = new Intent(fromActivity, Keyboard_Activity.class);
		else
		{
			// Only the exact release string "4.0.3" picks the ics capture activity; every other
			// device with a camera gets the gingerbread one.
			if (Build.VERSION.RELEASE.equals("4.0.3"))
			{
		        intent = new Intent(fromActivity, CaptureActivity.class);
		        intent.setAction("com.google.zxing_ics.client.android.SCAN");
		        if (scanMode != null)
		        	intent.putExtra("SCAN_MODE", scanMode);
			}
			else
			{				
		        intent = new Intent(fromActivity, com.google.zxing_gingerbread.client.android.CaptureActivity.class);
		        intent.setAction("com.google.zxing_gingerbread.client.android.SCAN");
		        if (scanMode != null)
		        	intent.putExtra("SCAN_MODE", scanMode);
			}
		}
		
		if (title != null)
			intent.putExtra("TITLE", title);
		if(hideKeyboard) {
			intent.putExtra("HIDE_KEYBOARD", true);
			hideKeyboard = false;
		}
		// Text given to setKeyboardText goes only to the next startScan call and is then cleared.
		if(pendingKeyboardText != null)
		{
			intent.putExtra(Keyboard_Activity.EXTRA_KEYBOARD_TEXT, pendingKeyboardText);
			pendingKeyboardText = null;
		}

        fromActivity.startActivityForResult(intent, 15295);
	}

	public static void setKeyboardText(String text)
	{
		pendingKeyboardText = text;
	}

	/**
	 * False on tablets; on other devices it returns hideKeyboardFlag.
	 */
	public static boolean isScannerEnabled(Resources resources) {
		boolean isEnabled = false;
		if(isNotTablet(resources)) {
			isEnabled = hideKeyboardFlag;
		}
		return isEnabled;
	}

	public static boolean isNotTablet(Resources resources) {
		return !DeviceUtils.isTablet(resources);
	}
}
