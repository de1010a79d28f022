// Stand-in for the Baidu Map SDK's WalkingRouteResult: the answer to a walking route search, which nothing asks for (no cloud service; see README)
package com.baidu.mapapi.search.route;

public class WalkingRouteResult {
}
