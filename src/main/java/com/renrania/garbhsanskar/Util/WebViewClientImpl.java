package com.renrania.garbhsanskar.Util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links to the page's own site in the WebView and hands others to the app that opens them.
 */
public class WebViewClientImpl extends WebViewClient {

    private Activity activity;

    public WebViewClientImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        String host = webView.getUrl() == null ? null : Uri.parse(webView.getUrl()).getHost();
        if (host != null && host.equals(Uri.parse(url).getHost())) {
            return false;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}
