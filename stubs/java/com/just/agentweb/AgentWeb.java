// Small replacement for AgentWeb (not served): puts an android.webkit.WebView (with a progress line) into a parent and loads a url.
package com.just.agentweb;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {

    private final WebView mWebView;

    private AgentWeb(WebView webView) {
        mWebView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.getActivity());
    }

    /**
     * In AgentWeb, ready() returns a PreAgentWeb whose go loads the page; here the WebView already
     * exists, so it only returns this.
     */
    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        mWebView.loadUrl(url);
        return this;
    }

    /** Goes back in the page history; false when there is none. */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /** The back key goes back in the page history while there is one. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public static class Builder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private boolean mIndicator;
        private WebViewClient mWebViewClient = new WebViewClient();

        Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator() {
            mIndicator = true;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public AgentWeb createAgentWeb() {
            FrameLayout frame = new FrameLayout(mActivity);
            WebView webView = new WebView(mActivity);
            // Only JavaScript and DOM storage are switched on, where AgentWeb's default settings
            // also set cache mode, zoom and file access.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(mWebViewClient);
            frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
            if (mIndicator) {
                final ProgressBar progress = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
                frame.addView(progress, new FrameLayout.LayoutParams(-1, (int) (3 * mActivity.getResources().getDisplayMetrics().density)));
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        progress.setProgress(newProgress);
                        progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                    }
                });
            }
            mParent.addView(frame, mLayoutParams);
            return new AgentWeb(webView);
        }
    }
}
