/*
 * Checks that MallFragment and WebFragment put a WebView somewhere in their view tree and load the
 * expected page. show() adds a fragment to a new BaseActivity and stores that activity in host,
 * which the mall tests use to read the permission request and to send its result back. webView()
 * searches the fragment's views depth first. The mall has no page until coarse location is
 * granted, and its back press moves back in the page's history. With permission denied, back still
 * leaves no page. WebFragment keeps its address when the activity is recreated.
 */
package net.evnezo.trip.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.AppCase;
import net.evnezo.trip.modules.fragment.MallFragment;
import net.evnezo.trip.modules.more.WebFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** MallFragment and WebFragment load their page in the AgentWeb replacement. */
public class WebPagesTest extends AppCase {

    /**
     * Set by show and read by the permission steps, so each test must call show before using it.
     */
    private BaseActivity host;

    @Test
    public void mallLoadsOnceGrantedAndBackGoesBackInThePage() {
        MallFragment mall = new MallFragment();
        show(mall);
        // Before any permission answer the mall has not created its WebView yet.
        assertNull(webView(mall.getView()));
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);

        // The shadow grant makes later permission checks on the app pass; the result itself is
        // then delivered to the host by hand, which must pass it on to the fragment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        WebView page = webView(mall.getView());
        assertEquals("https://shop.mall.example/", page.getUrl());

        // the engine's history after a link was followed in the page
        shadowOf(page).pushEntryToHistory("https://shop.mall.example/");
        shadowOf(page).pushEntryToHistory("https://shop.mall.example/item/1");
        // With two history entries, back goes to the previous entry inside the page instead of
        // leaving the screen.
        mall.onBackPressed();
        assertEquals("https://shop.mall.example/", page.getUrl());
    }

    @Test
    public void mallBackWithPermissionsDeniedKeepsTheScreen() {
        MallFragment mall = new MallFragment();
        show(mall);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every requested permission is answered as denied, in the same request code as the
        // request.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        mall.onBackPressed();
        // Back does not fail without a page, and the denial never creates the WebView.
        assertNull(webView(mall.getView()));
    }

    @Test
    public void webFragmentLoadsItsUrlAlsoWhenRecreated() {
        WebFragment web = new WebFragment("https://agreement.example/html/chezhu/fu-wu.html");
        ActivityController<BaseActivity> controller = show(web);
        assertEquals("https://agreement.example/html/chezhu/fu-wu.html", webView(web.getView()).getUrl());
        // the system rebuilds the screen (a rotation) and its fragment from the saved state
        controller.recreate();
        // The fragment found in the content container after recreate is a new instance built by
        // the framework, so its address has to come back through the state the first one saved.
        Fragment again = controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("https://agreement.example/html/chezhu/fu-wu.html", webView(again.getView()).getUrl());
    }

    private ActivityController<BaseActivity> show(Fragment fragment) {
        // setup runs the activity through create, start, resume and visible before the fragment is
        // added.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        host = controller.get();
        // commitNow finishes the transaction, and the fragment's view exists by the time show
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return controller;
    }

    /**
     * Returns the first WebView in depth-first child order, or null when the tree has none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
