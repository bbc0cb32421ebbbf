package com.renmenex.recipes.activity;

import android.content.DialogInterface;

final class Starreds$1 implements DialogInterface.OnClickListener {
	final Starreds starreds;

	Starreds$1(Starreds starreds) {
		this.starreds = starreds;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
