package com.renrania.garbhsanskar.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrania.garbhsanskar.R;
import com.renrania.garbhsanskar.base.BaseActivity;

/**
 * Shows the "PDF" url in a WebView, through an embedded document viewer since WebView has no PDF
 * renderer of its own.
 */
public class ViewPdfActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pdf);
        setBackToolbar();

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(getIntent().getStringExtra("PDF")));
    }
}
