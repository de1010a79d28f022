// Small replacement for AgentWeb's WebViewClient (not served): the platform WebViewClient, loading links in place.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
