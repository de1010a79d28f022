// Stand-in for the Baidu Map SDK's MapStatusUpdate: a new map status, or a box to centre and fit in the view (no renderer; see README)
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    private final MapStatus status;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    /**
     * A box is centred, at the largest zoom (3 to 21) at which it fits a view of the given size in
     * pixels (256-pixel Web Mercator tiles); before the view has a size the zoom stays.
     */
    MapStatus apply(MapStatus current, int width, int height) {
        if (status != null) {
            return status;
        }
        float zoom = current.zoom;
        if (width > 0 && height > 0) {
            double x = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
            double y = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
            double scale = Math.min(width / (256 * x), height / (256 * y));
            zoom = (float) Math.max(3, Math.min(21, Math.log(scale) / Math.log(2)));
        }
        return new MapStatus(bounds.getCenter(), zoom);
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
