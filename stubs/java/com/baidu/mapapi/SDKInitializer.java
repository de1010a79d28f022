// Stand-in for the Baidu Map SDK's SDKInitializer: keeps the application context for the other stand-ins (no renderer; see README)
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
        BMapManager.context = context.getApplicationContext();
    }

    /**
     * Coordinates pass through unchanged: the stand-ins convert no datum.
     */
    public static void setCoordType(CoordType coordType) {
    }
}
