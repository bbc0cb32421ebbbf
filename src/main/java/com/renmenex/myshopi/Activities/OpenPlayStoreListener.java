/*
 * Opens the store page named by R.string.playStore_url with a VIEW intent when Download is pressed
 * in the update dialog. FLAG_ACTIVITY_NO_HISTORY keeps that activity off the back stack once the
 * user leaves it.
 */
package com.renmenex.myshopi.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.renmenex.myshopi.R;

final class OpenPlayStoreListener implements DialogInterface.OnClickListener {
	final ShoppingLists lists;

	OpenPlayStoreListener(ShoppingLists lists) {
		this.lists = lists;
	}

	public final void onClick(DialogInterface dialog, int which) {
		lists.startActivity(new Intent("android.intent.action.VIEW",
				Uri.parse(lists.getString(R.string.playStore_url))).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
	}
}
