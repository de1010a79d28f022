/*
 * One test across two launches: the first, with no stored consent, shows the agreement dialog and
 * goes on to the guide; the second, with consent stored by the first, goes straight to the main
 * screen, whose first tab holds the taxi fragment.
 */
package net.evnezo.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.blankj.utilcode.util.SPUtils;

import net.evnezo.trip.modules.agreement.FirstAgreementDialog;
import net.evnezo.trip.modules.main.MainActivity;
import net.evnezo.trip.modules.splash.GuideActivity;
import net.evnezo.trip.modules.splash.SplashActivity;
import net.evnezo.trip.modules.taxi.TaxiFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppCase {

    @Test
    public void firstLaunchAsksConsentThenGuideThenMainScreenWithTaxiTab() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof FirstAgreementDialog);
        assertTrue(consent.isShowing());

        consent.findViewById(R.id.yes).performClick();
        // Accepting stores the consent marker that the second launch relies on.
        assertEquals("agreement", SPUtils.getInstance().getString("agreement"));
        // Advances the clock past the splash delay so the next screen is started.
        idleFor(1500);
        // the analytics SDK starts with its companion in the build: no failure toast
        assertFalse(ShadowToast.showedToast("SDK 初始化失败，请检查是否集成umeng-asms-1.2.X.aar库。"));
        next(GuideActivity.class);
        assertTrue(splash.isFinishing());

        // A new splash in the same test sees the stored consent and shows no dialog.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(1500);
        Intent toMain = next(MainActivity.class);

        // Granted before the main screen starts, since it asks for location and storage.
        grantMainPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertNotNull(pager.getAdapter());
        // The first fragment added is the taxi tab's.
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof TaxiFragment);
    }
}
