// Stand-in for the Baidu Map SDK's MassTransitRouteResult: the answer to a mass-transit route search, which nothing asks for (no cloud service; see README)
package com.baidu.mapapi.search.route;

public class MassTransitRouteResult {
}
