/*
 * Shows a map centred on the device location so the user can pan to pick a spot. Every finished
 * pan reverse-geocodes the map centre, shows its address, stores the result and posts it on
 * EventBus. The location client polls every second, but only the first fix recentres the map at
 * zoom 16; later fixes just update the location overlay. The select button posts the last stored
 * result again and closes the screen. Map lifecycle calls are forwarded from the activity
 * callbacks, and location polling stops on destroy.
 */
package net.evnezo.trip.modules.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class MapSelectionActivity extends BaseActivity {

    private static final String TAG = MapSelectionActivity.class.getSimpleName();
    private ImageView backIv;
    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient mLocationClient;
    /**
     * Last successful reverse-geocode result; the select button posts it and stays inert while it
     * is null.
     */
    private ReverseGeoCodeResult mReverseGeoCodeResult;
    private Button selectBt;
    private MyOnMapStatusChangeListener myOnMapStatusChangeListener;
    /**
     * Never changed here, so it is always true; it gates saving lat/lon and showing the popup when
     * a pan ends.
     */
    private boolean isGeoSearch = true;
    private TextView titleTv;
    private TextView popupTv;
    private TextView selectTv;
    private String addr;
    /**
     * Set from the "type" extra, defaulting to 0 when started by the one-argument startActivity.
     */
    private int type = 0;
    /**
     * True until the first location fix, so only that fix recentres the map.
     */
    private boolean isLoc = true;
    //纬度
    private double lat;
    //经度
    private double lon;
    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_selection);
        setStatusBarColor(Color.TRANSPARENT);
        type = getIntent().getIntExtra("type", 0);
        initView();
    }


    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mapView.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mapView.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        // Stops the one-second location polling started in initLocationClient.
        mLocationClient.stop();
    }

    private void initView() {
        // initMap also starts location updates, so the map and location client are set up before
        // the text views below are looked up.
        initMap();
        selectBt = findViewById(R.id.btn_select);
        backIv = findViewById(R.id.back_iv);
        titleTv = findViewById(R.id.title_tv);
        popupTv = findViewById(R.id.popup_tv);
        selectTv = findViewById(R.id.addr_info_tv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selectBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts whatever the latest completed search returned. This can lag the current
                // centre while a newer search is still running. Before the first address it does nothing.
                if (mReverseGeoCodeResult == null) {
                    return;
                }
                EventBus.getDefault().post(mReverseGeoCodeResult);
                finish();
            }
        });
    }


    /**
     * 初始化地图
     */
    private void initMap() {
        mapView = findViewById(R.id.mapview);
        baiduMap = mapView.getMap();
        baiduMap.setTrafficEnabled(true);
        baiduMap.setMyLocationEnabled(true);
        mapView.showZoomControls(false);
        myOnMapStatusChangeListener = new MyOnMapStatusChangeListener();
        baiduMap.setOnMapStatusChangeListener(myOnMapStatusChangeListener);

        initLocationClient();
    }

    /**
     * 初始化定位SDK
     */
    private void initLocationClient() {
        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedAltitude(true);
        option.setIsNeedLocationPoiList(true);
        option.setOpenGps(true);
        // Fixes arrive as bd09ll and are passed to the map and LatLng without conversion.
        option.setCoorType("bd09ll");
        // A scan span of 1000 ms asks for a fix about every second until stop is called in
        // onDestroy.
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);
        mLocationClient.start();
    }

    private void geoSearch(LatLng latLng) {
        // A new GeoCoder is created for every finished pan; its result arrives through the
        // listener below, which destroys it.
        final GeoCoder coder = GeoCoder.newInstance();
        coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {


            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

                // The coder is destroyed before the error check, so a failed search also releases
                // it.
                coder.destroy();
                // On error the popup keeps its placeholder text and the earlier stored result
                // remains the one the button posts.
                if (reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                LogUtil.e(TAG, "ReverseGeoCodeResult--------------------------" + reverseGeoCodeResult.getAddressDetail().toString());
                popupTv.setText("到达这里");
                addr = reverseGeoCodeResult.getAddress();
                selectTv.setText(addr);
                mReverseGeoCodeResult = reverseGeoCodeResult;
                // Every successful result is posted at once, so subscribers receive each address
                // panned over, not only the one confirmed with the button.
                EventBus.getDefault().post(mReverseGeoCodeResult);
            }
        });

        coder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));

    }

    private void moveToMapLocation(BDLocation bdLocation) {
        LatLng myLoc = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(myLoc)
                .zoom(16)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

        // After the first fix, new fixes no longer move the map, so they do not override the
        // user's panning.
        if (isLoc) {
            baiduMap.setMapStatus(mMapStatusUpdate);
        }
        isLoc = false;
    }


    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MapSelectionActivity.class);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, int type) {
        Intent intent = new Intent();
        // The extra is read back in onCreate; without it, type stays 0.
        intent.putExtra("type", type);
        intent.setClass(context, MapSelectionActivity.class);
        context.startActivity(intent);
    }

    // 定位监听
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Null fixes are ignored, and so is any fix that arrives while mapView is unset.
            if (bdLocation == null || mapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(bdLocation.getDirection())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();
            // Updates the my-location overlay with the fix's accuracy radius, direction and
            // position on every fix.
            baiduMap.setMyLocationData(locData);

            moveToMapLocation(bdLocation);
        }
    }

    /**
     * 百度地图地图状态监听
     */
    public class MyOnMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {

        @Override
        public void onMapStatusChangeStart(MapStatus arg0) {

            // The popup hides while the map moves and is shown again when the move finishes.
            popupTv.setVisibility(View.GONE);

        }

        @Override
        public void onMapStatusChange(MapStatus arg0) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus arg0) {
            if (isGeoSearch) {
                // lat and lon hold the centre of the last finished move, in the map's coordinates.
                lat = arg0.target.latitude;
                lon = arg0.target.longitude;
            }
            popupTv.setVisibility(isGeoSearch ? View.VISIBLE : View.GONE);
            // Placeholder text, replaced by "到达这里" once an address arrives.
            popupTv.setText("正在获取当前位置");
            geoSearch(arg0.target);
        }

        @Override
        public void onMapStatusChangeStart(MapStatus arg0, int arg1) {

        }

    }
}
