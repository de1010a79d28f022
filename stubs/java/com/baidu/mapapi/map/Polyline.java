// Stand-in for the Baidu Map SDK's Polyline: a line on the map, keeping the options it was added with (no renderer; see README)
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {

    private final PolylineOptions options;

    Polyline(PolylineOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }
}
