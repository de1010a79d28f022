// Stand-in for the Baidu Map SDK's DrivingRouteLine: one straight step from start to end (no cloud service; see README)
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DrivingRouteLine {

    private final RouteNode starting;
    private final RouteNode terminal;
    private final List<DrivingStep> steps;

    DrivingRouteLine(LatLng start, LatLng end) {
        starting = RouteNode.location(start);
        terminal = RouteNode.location(end);
        // The SDK's driving steps follow roads from its route service; here the single step's way
        // points are only start and end.
        steps = Collections.singletonList(new DrivingStep(Arrays.asList(start, end)));
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }

    public static class DrivingStep {
        private final List<LatLng> wayPoints;

        DrivingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
