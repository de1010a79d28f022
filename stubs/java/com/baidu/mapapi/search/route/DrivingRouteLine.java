// Stand-in for the Baidu Map SDK's DrivingRouteLine: one straight step from start to end, with its length and driving time (no cloud service; see README)
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DrivingRouteLine {

    private static final double EARTH_RADIUS_M = 6371000;
    // Assumed average driving speed in town, in metres per second (30 km/h).
    private static final double AVERAGE_SPEED = 30 / 3.6;

    private final RouteNode starting;
    private final RouteNode terminal;
    private final List<DrivingStep> steps;
    private final int distance;
    private final int duration;

    DrivingRouteLine(LatLng start, LatLng end) {
        starting = RouteNode.location(start);
        terminal = RouteNode.location(end);
        steps = Collections.singletonList(new DrivingStep(Arrays.asList(start, end)));
        // Haversine great-circle distance.
        double dLat = Math.toRadians(end.latitude - start.latitude);
        double dLon = Math.toRadians(end.longitude - start.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(start.latitude)) * Math.cos(Math.toRadians(end.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        distance = (int) Math.round(2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h)));
        duration = (int) Math.round(distance / AVERAGE_SPEED);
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

    /** Metres. */
    public int getDistance() {
        return distance;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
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
