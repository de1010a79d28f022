// Stand-in for the Baidu Map SDK's TransitRouteResult: the answer to a transit route search, which nothing asks for (no cloud service; see README)
package com.baidu.mapapi.search.route;

public class TransitRouteResult {
}
