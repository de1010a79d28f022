package net.evnezo.trip;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Test shadow: every Geocoder answers the same addresses (set by the test), whatever the point. */
@Implements(Geocoder.class)
public class GeocoderAnswer {

    public static List<Address> addresses = new ArrayList<>();

    /** An address in 北京市 with its first line and feature name. */
    public static Address address(String line, String feature) {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, line);
        address.setFeatureName(feature);
        address.setLocality("北京市");
        return address;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lon, int max) {
        return new ArrayList<>(addresses.subList(0, Math.min(max, addresses.size())));
    }
}
