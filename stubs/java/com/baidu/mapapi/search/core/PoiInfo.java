// Stand-in for the Baidu Map SDK's PoiInfo: a named place near a reverse-geocoded point (no cloud service; see README)
package com.baidu.mapapi.search.core;

public class PoiInfo {

    public String name;

    public String getName() {
        return name;
    }
}
