// Stand-in for the Baidu Map SDK's BitmapDescriptor: a marker icon, which nothing draws (no renderer; see README)
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
