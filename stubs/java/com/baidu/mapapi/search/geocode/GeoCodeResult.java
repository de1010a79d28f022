// Stand-in for the Baidu Map SDK's GeoCodeResult: the answer to a forward geocode, which nothing asks for (no cloud service; see README)
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
