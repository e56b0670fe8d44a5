/*
 * Shows a fixed web page in a WebView with JavaScript turned on, sending the WebView's client
 * callbacks to a WebViewClientImpl built with the host activity. Unlike the other fragments, it
 * does no network check and shows no progress dialog.
 */
package com.renrania.garbhsanskar.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renrania.garbhsanskar.Activity.MainActivity;
import com.renrania.garbhsanskar.R;
import com.renrania.garbhsanskar.Util.WebViewClientImpl;

public class EventFragment extends Fragment {

    View view;
    Activity context;

    private WebView mWebview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_event, container, false);
        context = getActivity();

        initComp();
        MainActivity.imgMsg.setVisibility(View.GONE);
        // Enabled before loadUrl, so the page's scripts run from the first load.
        mWebview.getSettings().setJavaScriptEnabled(true);


        WebViewClientImpl webViewClient = new WebViewClientImpl(context);
        mWebview.setWebViewClient(webViewClient);
        mWebview.loadUrl("https://www.appsite.example/recent_events.html");

        return view;
    }

    private void initComp() {
        mWebview =  view.findViewById(R.id.webView1);
    }

}
