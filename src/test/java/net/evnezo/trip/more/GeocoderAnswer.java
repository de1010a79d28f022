package net.evnezo.trip.more;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Test shadow: every Geocoder answers one address, whatever the point. */
@Implements(Geocoder.class)
public class GeocoderAnswer {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lon, int max) {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "北京市东城区王府井大街1号");
        address.setFeatureName("王府井大街");
        address.setLocality("北京市");
        return Collections.singletonList(address);
    }
}
