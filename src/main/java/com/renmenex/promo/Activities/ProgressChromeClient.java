/*
 * Mirrors the WebView's load progress, 0 to 100, into the activity's progress bar, and once
 * progress reaches 100 posts a message to the activity's handler carrying View.INVISIBLE under the
 * key VISIBILITY for that handler to act on.
 */
package com.renmenex.promo.Activities;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class ProgressChromeClient extends WebChromeClient {
    final WebView_Activity activity;

    protected ProgressChromeClient(WebView_Activity activity) {

        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        activity.progressBar.setProgress(progress);

        // Each time the page is fully loaded
        if (progress == 100) {
            Message message = new Message();
            Bundle data = new Bundle();
            data.putInt("VISIBILITY", View.INVISIBLE);
            message.setData(data);
            activity.handler.sendMessage(message);
        }
    }
}
