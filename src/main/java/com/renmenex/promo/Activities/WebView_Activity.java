/*
 * Shows a web page in a WebView, taking the action bar title and URL from the "extraTitle" and
 * "extraUrl" extras, both of which must be present. JavaScript is enabled, the cache is bypassed,
 * and DOM storage is enabled only for URLs containing "twitter". A handler shows or hides the
 * progress bar from a "VISIBILITY" value in each message's data. MailLinkClient and
 * ProgressChromeClient are attached to the page.
 */
package com.renmenex.promo.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.renmenex.myshopi.R;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;

public class WebView_Activity extends PromoBase_Activity {

    // Applies the visibility sent in the message to the progress bar.
    protected Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            Bundle messageBundle = msg.getData();
            int visibility = messageBundle.getInt("VISIBILITY");
            // The value must be a View visibility constant such as VISIBLE or GONE. A message
            // without it yields 0, which means VISIBLE.
            progressBar.setVisibility(visibility);
        }
    };

    protected ProgressBar progressBar;
    protected WebView webView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_web_activity);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        Bundle b = getIntent().getExtras();

        getSupportActionBar().setTitle(b.getString("extraTitle"));

        webView = (WebView) findViewById(R.id.webView);
        webView.requestFocus(View.FOCUS_DOWN);
        
        if (b.getString("extraUrl").contains("twitter"))
            webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Fetches the page from the network each time instead of from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(b.getString("extraUrl"));
        webView.setWebViewClient(new MailLinkClient(this));
        webView.setWebChromeClient(new ProgressChromeClient(this));

    }
}
