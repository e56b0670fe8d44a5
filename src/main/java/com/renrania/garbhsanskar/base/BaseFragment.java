package com.renrania.garbhsanskar.base;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. The progress dialog is the hosting BaseActivity's; the host is
 * kept so a request that ends after the fragment is detached can still dismiss it.
 */
public class BaseFragment extends Fragment {

    private BaseActivity host;
    /**
     * The screen's latest fetch, cancelled in onDestroy so that its reply never reaches a
     * destroyed activity.
     */
    protected AsyncTask<String, Void, String> task;

    public void startProgressDialog() {
        host = (BaseActivity) getActivity();
        host.startProgressDialog();
    }

    public void dismissProgressDialog() {
        if (host != null) {
            host.dismissProgressDialog();
        }
    }

    @Override
    public void onDestroy() {
        if (task != null) {
            task.cancel(false);
        }
        super.onDestroy();
    }
}
