// Stand-in for the Baidu Map SDK's InfoWindow: a view shown above a point (no renderer: the point and y offset are dropped; see README)
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    private final View view;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
