// Stand-in for the Baidu Map SDK's GeoCoder: reverse-geocodes through android.location.Geocoder, answering on the main thread (no cloud service; see README)
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

import java.io.IOException;
import java.util.List;

public class GeoCoder {

    // How many addresses near the point are asked for (they make the POI list).
    private static final int MAX_RESULTS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Asks Geocoder now and posts the answer to the listener on the main looper, as the SDK answers later.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        List<Address> addresses = null;
        try {
            addresses = new Geocoder(BMapManager.getContext())
                    .getFromLocation(option.location.latitude, option.location.longitude, MAX_RESULTS);
        } catch (IOException e) {
            // No geocoding service reached: the answer is RESULT_NOT_FOUND.
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, addresses);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A destroyed search answers no more.
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
