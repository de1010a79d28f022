/*
 * Shows one web address inside a fragment using AgentWeb. The address comes from the url argument.
 * onCreateView inflates the fragment_web layout, rereads the address from the arguments and calls
 * initView. initView builds an AgentWeb inside that layout, starts loading the address and then
 * clears AgentWeb's disk cache.
 */
package net.evnezo.trip.modules.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.WebViewClient;

import net.evnezo.base.BaseFragment;
import net.evnezo.trip.R;

public class WebFragment extends BaseFragment {

    private String url; //  资源地址
    private AgentWeb mAgentWeb;
    private RelativeLayout view;

    /**
     * Leaves url null unless a url argument is found later in onCreateView.
     */
    public WebFragment() {
    }

    public WebFragment(String url) {
        this.url = url;
        // Kept in the arguments too, so a fragment the system recreates loads the same address.
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (RelativeLayout) inflater.inflate(R.layout.fragment_web, container, false);
        // Read before initView, because go(url) loads whatever this field holds at that moment.
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        initView();
        return view;
    }



    private void initView() {
        // The web view is attached to the inflated RelativeLayout at match-parent size, and
        // AgentWeb's default loading indicator is used.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(new WebViewClient(){
                    // Both overrides just defer to the base client, so link handling stays the
                    // library default.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                })
                .createAgentWeb()
                .ready()
                .go(url);


        // Runs each time the view is created, straight after the load is started.
        AgentWebConfig.clearDiskCache(getContext());


    }
}
