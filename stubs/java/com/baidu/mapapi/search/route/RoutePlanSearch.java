// Stand-in for the Baidu Map SDK's RoutePlanSearch: answers a driving route straight from start to end, on the main thread (no cloud service; see README)
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class RoutePlanSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * Posts the answer to the listener on the main looper, as the SDK answers later.
     */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult(
                Collections.singletonList(new DrivingRouteLine(option.from.location, option.to.location)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A destroyed search answers no more.
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
