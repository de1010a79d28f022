package net.evnezo.trip.taxi;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Test shadow: every Geocoder answers the same addresses, whatever the point. */
@Implements(Geocoder.class)
public class GeocoderAnswer {

    public static List<Address> addresses = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lon, int max) {
        return new ArrayList<>(addresses.subList(0, Math.min(max, addresses.size())));
    }
}
