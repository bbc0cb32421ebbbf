package com.renmenex.recipes.activity;

import android.os.Handler;
import android.os.Message;

final class WebView_Recipes$1 extends Handler {
	final WebView_Recipes activity;

	WebView_Recipes$1(WebView_Recipes webView_Recipes) {
		this.activity = webView_Recipes;
	}

	@Override
	public final void handleMessage(Message message) {
		int i = message.getData().getInt("VISIBILITY");
		this.activity.progressBar.setVisibility(i);
	}
}
