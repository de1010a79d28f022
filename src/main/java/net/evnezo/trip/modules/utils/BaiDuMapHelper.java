/*
 * Static helpers around a Baidu map. They compute the great-circle distance between two
 * coordinates, draw polylines, markers and an info window on a BaiduMap the caller passes in, and
 * test whether an address string counts as an error. Each draw method builds an options object and
 * hands it straight to addOverlay or showInfoWindow, so nothing is cached here. The caller keeps
 * the map and any Overlay returned, and every marker shares the ANIMATE_TYPE setting.
 */
package net.evnezo.trip.modules.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

import net.evnezo.trip.R;
import net.evnezo.trip.modules.main.TripApplication;

public class BaiDuMapHelper {

    private static final String TAG = BaiDuMapHelper.class.getSimpleName();

    /**
     * Shared by every marker overload below; set to none, so markers appear without an animation.
     */
    private static MarkerOptions.MarkerAnimateType ANIMATE_TYPE = MarkerOptions.MarkerAnimateType.none;

    /**
     * 计算两地经纬度距离 单位公里
     */
    public static double geoDistance(double lat1, double lon1, double lat2, double lon2) {
        // Haversine formula on a sphere; degrees are converted to radians first. Example: (0,0) to
        // (1,0) gives a = 0.017453 and b = 0, so distance = 2 × 6378.137 × asin(0.0087265) ≈
        // 111.32.
        double radLat1 = Math.toRadians(lat1);
        double radLng1 = Math.toRadians(lon1);
        double radLat2 = Math.toRadians(lat2);
        double radLng2 = Math.toRadians(lon2);
        double a = Math.abs(radLat1 - radLat2);
        double b = Math.abs(radLng1 - radLng2);
        // Earth radius in kilometres, which is what puts the result in kilometres.
        double R = 6378.137;
        double distance = 2 * R * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        LogUtil.e(TAG, "公里----------------->" + distance);
        return distance;
    }

    public static void drawLine(BaiduMap baiduMap, List<LatLng> points) {
        // Reads the default blue from the application singleton, so callers need no Activity
        // context.
        drawLine(baiduMap, points, TripApplication.getInstance().getResources().getColor(R.color.blue));
    }

    public static void drawLine(BaiduMap baiduMap, List<LatLng> points, int color) {
        //构建用户绘制折线的Option对象
        OverlayOptions polylineOption = new PolylineOptions()
                .width(20)
                .color(color)
                .points(points);
        //在地图上添加折线Option，用于显示
        baiduMap.addOverlay(polylineOption);
    }


    public static void drawPopup(BaiduMap baiduMap, View view, LatLng latLng) {
        //定义浮层
        InfoWindow mInfoWindow = new InfoWindow(view, latLng, -100);
        //显示InfoWindow
        baiduMap.showInfoWindow(mInfoWindow);
    }

    public static void hidePopup(BaiduMap baiduMap) {
        baiduMap.hideInfoWindow();
    }

    /**
     * Uses the launcher icon and the SDK's default anchor, and returns nothing, so this marker
     * can't be removed on its own later.
     */
    public static void drawPoint(BaiduMap baiduMap, LatLng latLng) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_launcher);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap)
                .animateType(ANIMATE_TYPE);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
    }

    public static Overlay drawPoint(BaiduMap baiduMap, LatLng latLng, int resource) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(resource);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap)
                .anchor(0.5f, 0.5f)
                .animateType(ANIMATE_TYPE);

        //在地图上添加Marker，并显示
        Overlay marker = baiduMap.addOverlay(option);
        return marker;
    }

    public static Overlay drawPoint(BaiduMap baiduMap, LatLng latLng, int resource, float angle) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(resource);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap)
                .rotate(angle)
                .anchor(0.5f, 0.5f)
                .animateType(ANIMATE_TYPE);

        //在地图上添加Marker，并显示
        Overlay marker = baiduMap.addOverlay(option);
        return marker;
    }

    public static Overlay drawPoint(BaiduMap baiduMap, LatLng latLng, Bundle bundle) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_driver_car);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap)
                .extraInfo(bundle)
                .animateType(ANIMATE_TYPE);
        //在地图上添加Marker，并显示
        Overlay marker = baiduMap.addOverlay(option);
        return marker;
    }

    public static void drawPoints(BaiduMap baiduMap, List<LatLng> points) {
        // Adds one separate launcher-icon overlay per point; an empty list draws nothing.
        for (int i = 0; i < points.size(); i++) {
            drawPoint(baiduMap, points.get(i));
        }
    }


    /**
     * 是否是错误的地址
     */
    public static boolean isErrorLocation(String string) {
        // Null or empty text returns true, and so does any text containing the fixed substring.
        // Example: "" → true; text without the substring → false.
        if (!TextUtils.isEmpty(string)) {
            return string.indexOf("天安门") != -1;
        }
        return true;
    }
}
