// Stand-in for the Baidu Location SDK's LocationClient: reports android.location.LocationManager fixes, with Geocoder addresses, on the main thread (no location service; see README)
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * While started, every fix of the network provider (and the GPS provider when the option opens GPS) goes to
 * the listeners on the main thread, starting with the newest last known fix.
 */
public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private BDLocation lastKnownLocation;
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /** The last fix reported, or null. */
    public BDLocation getLastKnownLocation() {
        return lastKnownLocation;
    }

    public void start() {
        // Without location permission nothing is reported, as a device's LocationManager refuses (Robolectric's does not check).
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        providers.add(LocationManager.NETWORK_PROVIDER);
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        Location newest = null;
        for (String provider : providers) {
            manager.requestLocationUpdates(provider, option.scanSpan, 0, locationListener, Looper.getMainLooper());
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (newest == null || known.getTime() > newest.getTime())) {
                newest = known;
            }
        }
        if (newest != null) {
            final Location fix = newest;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    report(fix);
                }
            });
        }
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }

    private void report(Location location) {
        android.location.Address geocoded = null;
        if (option.needAddress || option.needLocationDescribe) {
            try {
                List<android.location.Address> addresses = new Geocoder(context)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    geocoded = addresses.get(0);
                }
            } catch (IOException e) {
                // No geocoding service reached: the fix comes without an address.
            }
        }
        lastKnownLocation = new BDLocation(location, geocoded);
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(lastKnownLocation);
        }
    }
}
