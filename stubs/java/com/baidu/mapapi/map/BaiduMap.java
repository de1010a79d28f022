// Stand-in for the Baidu Map SDK's BaiduMap: keeps the map status, overlays, info window, location data and listeners (no renderer; see README)
package com.baidu.mapapi.map;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Beyond the SDK's own members, tests get getOverlays(), getInfoWindow() and performMarkerClick(Marker)
 * (a marker tap: calls the OnMarkerClickListener).
 */
public class BaiduMap {

    private final View view;
    private MapStatus mapStatus = new MapStatus.Builder().build();
    final List<Overlay> overlays = new ArrayList<>();
    private InfoWindow infoWindow;
    private MyLocationData locationData;
    private OnMapStatusChangeListener onMapStatusChangeListener;
    private OnMarkerClickListener onMarkerClickListener;

    BaiduMap(View view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /**
     * Applies the update at once and tells the status listener, on the caller's thread.
     */
    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.apply(mapStatus, view.getWidth(), view.getHeight());
        if (onMapStatusChangeListener != null) {
            onMapStatusChangeListener.onMapStatusChangeStart(mapStatus);
            onMapStatusChangeListener.onMapStatusChangeStart(mapStatus, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
            onMapStatusChangeListener.onMapStatusChange(mapStatus);
            onMapStatusChangeListener.onMapStatusChangeFinish(mapStatus);
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public void setMyLocationData(MyLocationData locationData) {
        this.locationData = locationData;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    // Without a renderer there is no traffic or my-location layer to switch.

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** For tests: the overlays on the map, oldest first. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    /** For tests: the info window shown, or null. */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    /** For tests: a tap on the marker. */
    public boolean performMarkerClick(Marker marker) {
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    public interface OnMapStatusChangeListener {
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
