package net.evnezo.base;

import android.app.IntentService;

/**
 * Base of the app's background services.
 */
public abstract class BaseWebService extends IntentService {

    public BaseWebService(String name) {
        super(name);
    }
}
