package net.evnezo.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: toasts and the loading dialog go through the hosting BaseActivity.
 */
public class BaseFragment extends Fragment {

    public void showToast(String msg) {
        ((BaseActivity) getActivity()).showToast(msg);
    }

    public void showLoading() {
        ((BaseActivity) getActivity()).showLoading();
    }

    public void hideLoading() {
        ((BaseActivity) getActivity()).hideLoading();
    }
}
