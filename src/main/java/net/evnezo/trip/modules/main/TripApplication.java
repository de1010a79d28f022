package net.evnezo.trip.modules.main;

import android.app.Application;

/**
 * The app's Application; keeps the instance for code that needs a Context without an Activity.
 */
public class TripApplication extends Application {

    private static TripApplication instance;

    public static TripApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
