// Stand-in for the Baidu Map SDK's PolylineOptions: a line's points (no renderer; see README)
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {

    List<LatLng> points;

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    // Nothing is drawn, so the width and colour are accepted and dropped.

    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Polyline(this);
    }
}
