// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult: an address made from android.location.Geocoder's answer (no cloud service; see README)
package com.baidu.mapapi.search.geocode;

import android.location.Address;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The first address gives the address text, its parts and, as the semantic description, its feature name;
 * the feature name of every address found makes the POI list. No address: RESULT_NOT_FOUND, with no address detail.
 */
public class ReverseGeoCodeResult extends SearchResult {

    private final LatLng location;
    private String address;
    private String sematicDescription;
    private AddressComponent addressDetail;
    private final List<PoiInfo> poiList = new ArrayList<>();

    ReverseGeoCodeResult(LatLng location, List<Address> addresses) {
        this.location = location;
        if (addresses == null || addresses.isEmpty()) {
            error = ERRORNO.RESULT_NOT_FOUND;
            return;
        }
        Address first = addresses.get(0);
        addressDetail = new AddressComponent();
        address = first.getAddressLine(0);
        sematicDescription = first.getFeatureName();
        addressDetail.province = first.getAdminArea();
        addressDetail.city = first.getLocality();
        addressDetail.district = first.getSubLocality();
        addressDetail.street = first.getThoroughfare();
        addressDetail.streetNumber = first.getSubThoroughfare();
        for (Address each : addresses) {
            PoiInfo poi = new PoiInfo();
            poi.name = each.getFeatureName();
            poiList.add(poi);
        }
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
        public String streetNumber;

        @Override
        public String toString() {
            return province + " " + city + " " + district + " " + street + " " + streetNumber;
        }
    }
}
