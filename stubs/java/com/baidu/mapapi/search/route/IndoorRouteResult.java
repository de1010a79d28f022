// Stand-in for the Baidu Map SDK's IndoorRouteResult: the answer to a indoor route search, which nothing asks for (no cloud service; see README)
package com.baidu.mapapi.search.route;

public class IndoorRouteResult {
}
