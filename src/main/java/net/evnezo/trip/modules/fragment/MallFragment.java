/*
 * Shows a web page inside the fragment's layout through AgentWeb, but only after the user grants
 * the location and storage permissions. onCreateView inflates the container and starts the
 * permission request. The grant callback then builds the AgentWeb instance inside that container
 * and loads the page. Permission results must reach onRequestPermissionsResult, and back presses
 * reach the web view only through the public onBackPressed.
 */
package net.evnezo.trip.modules.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.WebViewClient;
import com.master.permissionhelper.PermissionHelper;

import net.evnezo.base.BaseFragment;
import net.evnezo.trip.R;

public class MallFragment extends BaseFragment {

    private AgentWeb mAgentWeb;
    /**
     * The root RelativeLayout, which is also the parent that AgentWeb attaches its web view to.
     */
    private RelativeLayout view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (RelativeLayout) inflater.inflate(R.layout.fragment_web, container,false);
        // Because the request starts here, the page loads only after the grant, which may come
        // well after onCreateView returns.
        initPermission();
        return view;
    }


    private PermissionHelper permissionHelper;

    /**
     * 以下权限为危险权限，需要动态申请权限，所以首先进行权限初始化以及授权。
     */
    private void initPermission() {
        // Request code 100 identifies this request when its results come back through
        // onRequestPermissionsResult.
        permissionHelper = new PermissionHelper(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE},100);
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                // Only the all-granted callback loads the page. On partial or full denial nothing
                // is created and mAgentWeb stays null.
                initView();
            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermissions) {

            }

            @Override
            public void onPermissionDenied() {

            }

            @Override
            public void onPermissionDeniedBySystem() {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper reaches its callbacks only through this forwarding; without it,
        // initView never runs.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void initView() {

        // The chain attaches the web view to view at full size, shows the default progress
        // indicator and installs a WebViewClient. It then creates the instance and starts loading
        // the start page.
        mAgentWeb = AgentWeb.with(this)
                                .setAgentWebParent(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWebView的父控件。
                                .useDefaultIndicator()// 使用默认进度条
                                .setWebViewClient(new WebViewClient() {
                                    // These overrides only delegate to the superclass, so URL
                                    // handling and request interception behave as they do in
                                    // AgentWeb's own WebViewClient.
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        return super.shouldOverrideUrlLoading(view, url);
                                    }

                                    @Override
                                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                                        return super.shouldInterceptRequest(view, request);
                                    }

                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                        return super.shouldOverrideUrlLoading(view, request);
                                    }
                                })
                                .createAgentWeb()
                                .ready()
                                .go("https://shop.mall.example/");

        // Clears AgentWeb's disk cache right after the load has been started.
        AgentWebConfig.clearDiskCache(getContext());

    }




    /**
     * Fragments have no back-press callback, so the host activity has to call this. It does
     * nothing until initView has created mAgentWeb.
     */
    public void onBackPressed() {
        if (mAgentWeb != null) {
            mAgentWeb.back();
        }
    }


}
