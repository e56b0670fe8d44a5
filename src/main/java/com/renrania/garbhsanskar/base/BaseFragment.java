package com.renrania.garbhsanskar.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. The progress dialog is the hosting BaseActivity's; the host is
 * kept so a request that ends after the fragment is detached can still dismiss it.
 */
public class BaseFragment extends Fragment {

    private BaseActivity host;

    public void startProgressDialog() {
        host = (BaseActivity) getActivity();
        host.startProgressDialog();
    }

    public void dismissProgressDialog() {
        if (host != null) {
            host.dismissProgressDialog();
        }
    }
}
