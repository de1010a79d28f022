/*
 * Logging hook called across the app; e() has an empty body.
 */
package net.evnezo.trip.modules.utils;

public class LogUtil {

    public static void e(String fromName, String msg) {
    }
}
