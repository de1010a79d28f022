// Stand-in for the Baidu Map SDK's BitmapDescriptor: names the drawable resource of a marker icon (no renderer; see README)
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
