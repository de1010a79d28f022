// Stand-in for the Baidu Location SDK's BDLocation: an android.location fix with the address android.location.Geocoder gave for it (no location service; see README)
package com.baidu.location;

import android.location.Location;

/**
 * The Geocoder address (null when there is none) gives the address text (line 0), the city (locality) and,
 * as the location description, its feature name. Geocoder has no city code, so getCityCode() is null.
 * Coordinates pass through unchanged.
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;
    private final Address address;
    private final String locationDescribe;

    BDLocation(Location location, android.location.Address geocoded) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.getAccuracy();
        direction = location.getBearing();
        address = geocoded == null ? new Address(null, null) : new Address(geocoded.getAddressLine(0), geocoded.getLocality());
        locationDescribe = geocoded == null ? null : geocoded.getFeatureName();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** Bearing in degrees. */
    public float getDirection() {
        return direction;
    }

    public Address getAddress() {
        return address;
    }

    public String getCity() {
        return address.city;
    }

    public String getCityCode() {
        return null;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
