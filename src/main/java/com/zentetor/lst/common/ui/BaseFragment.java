/*
 * Fragment counterpart of BaseActivity: on destroy it cancels the OkHttp call held in httpRequest,
 * if any, and clears the field.
 */
package com.zentetor.lst.common.ui;

import android.support.v4.app.Fragment;

import okhttp3.Call;

public class BaseFragment extends Fragment {
    protected Call httpRequest = null;

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (httpRequest != null) {
            httpRequest.cancel();
            httpRequest = null;
        }
    }
}
