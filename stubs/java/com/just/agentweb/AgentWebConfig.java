// Small replacement for AgentWeb's AgentWebConfig (not served): clears the WebView disk cache.
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

public class AgentWebConfig {

    /** The cache is app-wide; a caller may pass a null context (a dialog without owner activity), then nothing is cleared. */
    public static void clearDiskCache(Context context) {
        if (context == null) {
            return;
        }
        WebView webView = new WebView(context);
        webView.clearCache(true);
        webView.destroy();
    }
}
