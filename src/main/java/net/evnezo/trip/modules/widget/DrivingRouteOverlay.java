package net.evnezo.trip.modules.widget;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

import net.evnezo.trip.R;
import net.evnezo.trip.modules.utils.BaiDuMapHelper;

/**
 * Draws a driving route on a map: a start marker, an end marker and a line through the route's
 * points. removeFromMap takes away what addToMap added.
 */
public class DrivingRouteOverlay {

    private BaiduMap mBaiduMap;
    private DrivingRouteLine mRouteLine;
    private List<Overlay> mOverlays = new ArrayList<>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    public void addToMap() {
        mOverlays.add(mBaiduMap.addOverlay(new PolylineOptions()
                .width(12)
                .color(Color.parseColor("#1C86EE"))
                .points(getPoints())));
        mOverlays.add(BaiDuMapHelper.drawPoint(mBaiduMap, mRouteLine.getStarting().getLocation(), R.mipmap.icon_order_detail_start));
        mOverlays.add(BaiDuMapHelper.drawPoint(mBaiduMap, mRouteLine.getTerminal().getLocation(), R.mipmap.icon_order_detail_end));
    }

    public void removeFromMap() {
        for (Overlay overlay : mOverlays) {
            overlay.remove();
        }
        mOverlays.clear();
    }

    /**
     * Centres the map on the route and zooms so that the whole route fits.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : getPoints()) {
            builder.include(point);
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /** The start, the way points of every step, then the end. */
    private List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<>();
        points.add(mRouteLine.getStarting().getLocation());
        for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
            points.addAll(step.getWayPoints());
        }
        points.add(mRouteLine.getTerminal().getLocation());
        return points;
    }
}
