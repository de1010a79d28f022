// Stand-in for the Baidu Map SDK's BikingRouteResult: the answer to a biking route search, which nothing asks for (no cloud service; see README)
package com.baidu.mapapi.search.route;

public class BikingRouteResult {
}
