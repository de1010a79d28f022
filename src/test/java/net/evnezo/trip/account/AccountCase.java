package net.evnezo.trip.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import net.evnezo.trip.AppCase;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.main.MainActivity;
import net.evnezo.trip.modules.model.RespLoginModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the account tests: the main screen, following started screens, fields and toasts. */
abstract class AccountCase extends AppCase {

    /** The main screen as the user meets it after the splash, with its permissions granted. */
    static MainActivity startMain() {
        Application app = RuntimeEnvironment.getApplication();
        SDKInitializer.initialize(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The next started intent, which must open the given screen. */
    static Intent next(Class<?> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the screen the app just started. */
    static <T extends Activity> T follow(Class<T> type) {
        return Robolectric.buildActivity(type, next(type)).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idleFor(0);
    }

    /** Waits for the toast, then forgets it so the same text can be awaited again. */
    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** The side menu settles open (the test plays the drawing that moves it) and shows the name. */
    static void assertDrawerShows(MainActivity main, String name) {
        DrawerLayout drawer = main.findViewById(R.id.drawerlayout);
        await(() -> {
            idleFor(50);
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.LEFT);
        });
        assertEquals(name, ((TextView) main.findViewById(R.id.user_tv)).getText().toString());
    }

    static RespLoginModel storedUser() {
        return GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
    }
}
