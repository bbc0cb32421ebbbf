/*
 * Closes the dialog whose button was clicked and does nothing else.
 */
package com.renmenex.recipes.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final Starreds starreds;

	DismissDialogListener(Starreds starreds) {
		this.starreds = starreds;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
