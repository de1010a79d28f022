// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory: makes marker icons from resources (no renderer; see README)
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
