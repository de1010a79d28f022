/*
 * Shared screen helpers for activities, including a single loading dialog that is created on first
 * use and reused afterwards.
 */
package net.evnezo.base;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Base of the app's screens: status bar colour, toasts and a loading dialog.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog mLoadingDialog;

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        // One dialog per activity is created lazily, so repeated showLoading calls reuse it rather
        // than stacking new ones.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage("加载中...");
            // The back key cannot close the dialog, so only hideLoading dismisses it.
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    public void hideLoading() {
        // Calling hideLoading before any showLoading does nothing.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
