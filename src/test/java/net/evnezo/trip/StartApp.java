/*
 * A manual walk-through rather than a check: it opens the splash screen, accepts the consent
 * dialog, then follows each screen the app starts, up to three hops. Every screen reached is
 * printed with the texts of its visible views and of its showing dialogs, and the guide screen is
 * paged once and then jumped past.
 */
package net.evnezo.trip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.evnezo.trip.modules.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app from its launcher under Robolectric, against stubs/server, the way a person would
 * on a first launch (agree, swipe through the guide, jump), and prints each screen it reaches with
 * its visible texts. Run with the README's start command; it is not part of the test suite.
 */
public class StartApp extends AppCase {

    @Test
    public void start() {
        // Granted before anything starts, so the main screen, if reached, already holds them.
        grantMainPermissions();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(activity);
        // The splash setup shows the consent dialog; accepting it lets the splash go on.
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.yes).performClick();
        // Three hops at most; the loop ends early once no new activity was started.
        for (int i = 0; i < 3; i++) {
            // Advances the main looper clock two seconds so delayed posts, such as a splash delay,
            // run.
            idleFor(2000);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
            // Real-time waiting lets backend answers reach the new screen before printing.
            settle();
            print(activity);
            // Only the guide screen has this pager; on the others it is null.
            ViewPager guide = activity.findViewById(R.id.splash_viewpager);
            if (guide != null) {
                guide.setCurrentItem(1);
                print(activity);
                // The jump starts the next screen, which the following iteration picks up.
                activity.findViewById(R.id.activty_jump).performClick();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // An unloadable class name becomes an AssertionError, failing the run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("=== screen " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
        // getShownDialogs also returns dismissed dialogs, hence the isShowing filter.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("    dialog " + dialog.getClass().getSimpleName() + ": " + texts(dialog.getWindow().getDecorView()));
            }
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A non-visible view hides its whole subtree, GONE included.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Depth-first, so texts follow layout order: parent text before children, children left to
        // right.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
