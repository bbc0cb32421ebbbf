/*
 * Saves the chosen image's bitmap and returns its URI and the search text to GoogleImage's caller.
 * returnImage runs it on a new thread after showing saveDialog.
 */
package com.renmenex.myshopi.Activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.renmenex.helpers.ImageStorage;

/**
 * Save Result Runnable class.
 */
final class SaveResultRunnable implements Runnable
{
	final GoogleImage owner;
	final Drawable drawable;

	SaveResultRunnable(GoogleImage owner, Drawable drawable)
	{
		this.owner = owner;
		this.drawable = drawable;
	}

	@Override
	public final void run()
	{
		// On enregistre l'image.
		Uri methodUri = null;
		// The drawable must be a BitmapDrawable, or the cast throws ClassCastException. If saving
		// returns no URI, a null extra is passed on.
		methodUri = ImageStorage.saveBitmap(((BitmapDrawable)drawable).getBitmap(), owner.getBaseContext());
		String methodUriString = null;
		if (methodUri != null) methodUriString = methodUri.toString();

		// On renvoie le résultat à la fenêtre mère.
		Intent methodIntent = new Intent();
		methodIntent.putExtra("searchOnWebImageUri", methodUriString);
		methodIntent.putExtra("searchOnWebNewCategoryName", owner.searchEditText.getText().toString());
		owner.setResult(android.app.Activity.RESULT_OK, methodIntent);
		owner.saveDialog.dismiss();

		owner.finish();
	}
}
