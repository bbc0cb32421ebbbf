/*
 * Stores the offered version as DO_NOT_NOTIFY_UPDATE_VERSION when the update dialog's cancel
 * button is pressed, so showUpdateDialog stays silent until a different version is offered.
 */
package com.renmenex.myshopi.Activities;

import android.content.DialogInterface;

import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;

final class SkipUpdateListener implements DialogInterface.OnClickListener {
	final ShoppingLists lists;
	final int version;

	SkipUpdateListener(ShoppingLists lists, int version) {
		this.lists = lists;
		this.version = version;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Parameters.setInt(ParameterKey.DO_NOT_NOTIFY_UPDATE_VERSION, version);
	}
}
