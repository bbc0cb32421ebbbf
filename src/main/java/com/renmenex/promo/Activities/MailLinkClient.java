/*
 * Routes link clicks inside the activity's WebView. A mailto link is parsed into recipient, cc,
 * subject and body and passed to an email app through an ACTION_SEND intent of type
 * message/rfc822, after which the page reloads; any other URL is loaded into the same WebView.
 */
package com.renmenex.promo.Activities;

import android.content.Intent;
import android.net.MailTo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class MailLinkClient extends WebViewClient {
    final WebView_Activity activity;

    protected MailLinkClient(WebView_Activity activity) {

        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.startsWith("mailto:")) {
            MailTo mt = MailTo.parse(url);

            // Simply launch the default mailApp
            Intent i = new Intent(Intent.ACTION_SEND)
                    .putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()})
                    .putExtra(Intent.EXTRA_TEXT, mt.getBody())
                    .putExtra(Intent.EXTRA_SUBJECT, mt.getSubject())
                    .putExtra(Intent.EXTRA_CC, mt.getCc() == null ? null : new String[]{mt.getCc()})
                    .setType("message/rfc822");
            activity.startActivity(i);
            webView.reload();
        } else {
            webView.loadUrl(url);
        }
        // Returning true for every URL means the WebView never navigates on its own; each load
        // goes through one of the branches above.
        return true;
    }
}
