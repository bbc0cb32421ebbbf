/*
 * Applies a progress bar visibility that a message carries to the recipe web view screen.
 */
package com.renmenex.recipes.activity;

import android.os.Handler;
import android.os.Message;

final class ProgressVisibilityHandler extends Handler {
	final WebView_Recipes activity;

	ProgressVisibilityHandler(WebView_Recipes activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		// Bundle.getInt returns 0 for a missing key, and 0 is View.VISIBLE, so a message without
		// VISIBILITY shows the bar.
		int i = message.getData().getInt("VISIBILITY");
		this.activity.progressBar.setVisibility(i);
	}
}
