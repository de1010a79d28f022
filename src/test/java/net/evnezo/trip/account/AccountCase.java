package net.evnezo.trip.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import net.evnezo.trip.AppCase;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.main.MainActivity;

/** Shared steps of the account tests: fields, clicks and the side menu. */
abstract class AccountCase extends AppCase {

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idleFor(0);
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
}
