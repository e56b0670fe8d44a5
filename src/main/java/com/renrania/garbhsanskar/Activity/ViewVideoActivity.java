/*
 * Shows an embedded video by putting its url into a fixed iframe page and loading that page into a
 * WebView, with a text title above it. The title comes from videoTitle, which a subclass can
 * override.
 */
package com.renrania.garbhsanskar.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renrania.garbhsanskar.R;
import com.renrania.garbhsanskar.Util.Utils;
import com.renrania.garbhsanskar.base.BaseActivity;

/**
 * Plays the "frameVideo" url in an iframe page. The title is "title", "title1" or "title2"
 * (English, Hindi, Gujarati) by the saved language.
 */
public class ViewVideoActivity extends BaseActivity {

    /**
     * $frameVideo1$ is a placeholder that onCreate replaces with the url. The iframe fills the
     * whole page with no margin.
     */
    static final String VIDEO_IFRAME_FORMAT = "<html><body style='margin:0;padding:0;'>"
            + "<iframe width=\"100%\" height=\"100%\" src=\"$frameVideo1$\" frameborder=\"0\" "
            + "allow=\"accelerometer; autoplay; encrypted-media; gyroscope; picture-in-picture; fullscreen\">"
            + "</iframe></body></html>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_video);
        setBackToolbar();
        getSupportActionBar().setTitle("");

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(videoTitle());
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The url is HTML-escaped before it goes into the src attribute, so a quote or ampersand
        // in it cannot end the attribute. For example "a&b" is inserted as "a&amp;b", which the
        // WebView reads back as "a&b".
        String html = VIDEO_IFRAME_FORMAT.replace("$frameVideo1$", TextUtils.htmlEncode(getIntent().getStringExtra("frameVideo")));
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * The comparison ignores case. Any saved language other than English or Hindi gets "title2".
     */
    protected String videoTitle() {
        if (Utils.getLanguage(this).equalsIgnoreCase("English")) {
            return getIntent().getStringExtra("title");
        } else if (Utils.getLanguage(this).equalsIgnoreCase("Hindi")) {
            return getIntent().getStringExtra("title1");
        }
        return getIntent().getStringExtra("title2");
    }
}
