/*
 * Runs a ride-booking screen on a Baidu map. It follows the phone's location and lets the rider
 * set a start point, by dragging the map or picking an address, and an end point, by picking an
 * address. It shows nearby drivers as markers, prices the trip and submits an immediate or
 * scheduled order. After submission it follows the order through driver acceptance, boarding,
 * timeout, finish and cancellation, driven by EventBus events, a startup query for an ongoing
 * order, and a polling thread that redraws the driver's car every 2000 ms. The start lives in
 * lat/lon and startAddr and the destination in mDataBean/endAddr; isGeoSearch decides whether map
 * drags move the start, isDrag stops location fixes from overwriting it, and flag keeps polling
 * alive.
 */
package net.evnezo.trip.modules.more;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evnezo.trip.R;
import net.evnezo.trip.modules.fragment.BaseLazyFragment;
import net.evnezo.trip.modules.login.LoginActivity;
import net.evnezo.trip.modules.main.WebActivity;
import net.evnezo.trip.modules.model.ReqAddressModel;
import net.evnezo.trip.modules.model.ReqSubmitOrderModel;
import net.evnezo.trip.modules.model.ReqSubscribeOrderModel;
import net.evnezo.trip.modules.model.RespCancelOrderModel;
import net.evnezo.trip.modules.model.RespCarInformation;
import net.evnezo.trip.modules.model.RespDriverByRange;
import net.evnezo.trip.modules.model.RespDriverPositionModel;
import net.evnezo.trip.modules.model.RespEstimatePriceModel;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespOrderingModel;
import net.evnezo.trip.modules.model.RespSubmitOrderModel;
import net.evnezo.trip.modules.model.SocketDriverConfirmRespModel;
import net.evnezo.trip.modules.model.SocketDriverOrderIngRespModel;
import net.evnezo.trip.modules.model.SocketDriverOrderTimeOutRespModel;
import net.evnezo.trip.modules.model.SocketOrderFinishModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;
import net.evnezo.trip.modules.order.AddAddressActivity;
import net.evnezo.trip.modules.order.OrderService;
import net.evnezo.trip.modules.utils.BaiDuMapHelper;
import net.evnezo.trip.modules.utils.LogUtil;
import net.evnezo.trip.modules.utils.PayHelper;
import net.evnezo.trip.modules.utils.StringUtil;
import net.evnezo.trip.modules.widget.DriverSumDialog;
import net.evnezo.trip.modules.widget.DrivingRouteOverlay;
import net.evnezo.trip.modules.widget.MyOrientationListener;
import net.evnezo.trip.modules.widget.SelectOrderTypeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every server call parses the logged-in user from the "user" preference as JSON and takes the
 * token from it. An empty preference counts as logged out, and most entry points then either
 * return quietly or open LoginActivity.
 */
public class CommerDrivFragment extends BaseLazyFragment {

    private static final String TAG = CommerDrivFragment.class.getSimpleName();
    private View view;
    /**
     * Static, so all instances share it. It holds the city code of the latest fix taken while the
     * map had not been dragged, and stays null before such a fix.
     */
    public static String cityCode;
    /*地图组件*/
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Latest heading from the orientation listener. The car marker is drawn rotated by 360 -
     * mLastX, so a heading of 90 gives a rotation of 270.
     */
    private float mLastX;
    private LocationClient mLocationClient;
    private MyOrientationListener myOrientationListener;
    private MyOnMapStatusChangeListener myOnMapStatusChangeListener;
    private MyOnMarkerClickListener myOnMarkerClickListener;

    /*UI控件*/
    private SelectOrderTypeView mSelectOrderTypeView;
    private TextView popupTv;
    private TextView estimateTv;
    private TextView timeTv;
    private TextView orderCarNumberPlate;
    private TextView orderCarModel;
    private TextView driverTv;
    private TextView startLocationTv;
    private TextView endLocationTv;
    private TextView userNameTv;
    private Button createOrderTv;
    private LinearLayout myOrderLayout;
    private LinearLayout orderLayout;
    private LinearLayout msgLayout;
    private LinearLayout botongLayout;
    private LinearLayout orderStatusLayout;
    private RelativeLayout centerLayout;
    private RelativeLayout locationLayout;
    private RelativeLayout confirmLayout;
    private RelativeLayout orderTitleLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout userInfoLayout;
    private ImageView closeIv;
    private Button callBt;
    private Button cancelOrderBt1;
    private Button cancelOrderBt2;


    private ImageView imgCall110;

    /**
     * 地址详细信息
     */
    private String endAddr;
    /**
     * Start address sent with orders. Each reverse geocode of a map target fills it, and so does
     * the last fix's address when a destination is picked before the map was dragged.
     */
    private String startAddr;

    /**
     * 获取地址详细信息
     */
    private boolean isGeoSearch = true;

    /**
     * 获取手机地址坐标
     */
    private double lat;
    /**
     * Together with lat, this is the start used for orders, price estimates, routes and the
     * nearby-driver search. Undragged fixes, finished drags in the picking stage, the locate
     * button, picked start addresses and returns to the picking stage all write it.
     */
    private double lon;

    private double nowLat;
    /**
     * Position of the most recent fix, written on every fix even after the map has been dragged.
     */
    private double nowLon;

    /*Marker扎标相关*/
    private RespDriverByRange respDriverByRange;
    /**
     * Handles of the nearby-driver markers now drawn. hideDriverRangePopup removes them from the
     * map, and showDriverByRangePopup empties and refills the list.
     */
    private List<Overlay> driverOverlays = new ArrayList<>();
    /**
     * Lets the camera follow only the first location fix; moveToMapLocation(BDLocation) clears it
     * on its first call.
     */
    private boolean isLoc = true;
    /**
     * Keeps the driver-position polling thread alive. Setting it to false makes the loop exit
     * after its current 2000 ms sleep. Timeout, finish, cancel and destroy clear it.
     */
    private volatile boolean flag = true;

    /*标志符*/
    private static int ORDER_STATUS_VIEW = 1;
    /**
     * Values passed to changeOrderStatusView. Any value other than CONFIRM_STATUS_VIEW (2) is
     * handled as the picking stage.
     */
    private static int CONFIRM_STATUS_VIEW = 2;

    private SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * Destination picked through AddAddressActivity. Null means none is set, which blocks ordering
     * and pricing; returning to the picking stage sets it back to null.
     */
    private ReqAddressModel.DataBean mDataBean;
    /*路线规划*/
    private RoutePlanSearch routePlanSearch;
    /**
     * Route drawn by the latest driving search. It is removed before each new route is drawn, on
     * cancel and when the confirm stage is closed.
     */
    private DrivingRouteOverlay drivingRouteOverlay;

    /*扎标*/
    private Overlay mCarOverlay;
    private Overlay mDriverOverlay;
    /**
     * Id of the rider's current order, taken from a successful submit or from the startup query;
     * cancelOrder sends it.
     */
    private String mOrderId;
    /**
     * Released in onDestroyView, paired with the bind in onCreateView.
     */
    private Unbinder unbinder;

    /**
     * Order stage as this screen tracks it: -100 with no active order, 1 after a driver accepts, 2
     * once the passenger is aboard, or the server's status for an ongoing order found at startup.
     */
    private int mOrderStatus = -100;
    private String fragmentTitle;

    /**
     * The system recreates fragments through a public no-argument constructor; the title then
     * comes back from the saved arguments.
     */
    public CommerDrivFragment() {

    }

    public CommerDrivFragment(String fragmentTitle) {
        this.fragmentTitle = fragmentTitle;
        // Kept in the arguments too, so a fragment the system recreates shows the same title.
        Bundle arguments = new Bundle();
        arguments.putString("fragmentTitle", fragmentTitle);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_drive, container, false);
        // Registered here and unregistered in onDestroyView, so each created view pairs one
        // registration with one unregistration.
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this, view);
        // initView must run before getOrdering and the stage methods, because they use the views
        // it looks up.
        initView();
        getOrdering();
        // The panels start in the picking stage. getOrdering answers asynchronously afterwards and
        // may switch them to an ongoing order's stage.
        changeOrderStatusView(ORDER_STATUS_VIEW);
        showOneStatusView();
        initFragmentTitle();
        return view;
    }

    /**
     * The saved argument takes priority over the field, so a recreated fragment built with the
     * no-argument constructor still shows its title.
     */
    private void initFragmentTitle() {
        if (getArguments() != null) {
            fragmentTitle = getArguments().getString("fragmentTitle");
        }
        ((TextView) view.findViewById(R.id.fragment_title)).setText(fragmentTitle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSocket(SocketDriverConfirmRespModel socketDriverConfirmRespModel) {

        // Clearing isDrag lets later location fixes write the start label and coordinates again.
        isDrag = false;

        myOrderLayout.setVisibility(View.VISIBLE);
        msgLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.VISIBLE);
        // The label shows the number formatted by StringUtil.formatPhoneNum, while the dial intent
        // below uses the raw number.
        userNameTv.setText(StringUtil.formatPhoneNum(socketDriverConfirmRespModel.getData().getUser().getTelephone()));
        callBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL); //直接进入拨号界面
                intent.setData(Uri.parse("tel:" + socketDriverConfirmRespModel.getData().getUser().getTelephone()));
                startActivity(intent);
            }
        });

        // flag has to be true before getDriverPosition starts its thread, or the thread's loop
        // would end at once.
        flag = true;
        mOrderStatus = 1;
        // The position poll is keyed by the event user's username, while the car lookup uses the
        // driver-info user id.
        getDriverPosition(socketDriverConfirmRespModel.getData().getUser().getUsername());
        showCarInformation(socketDriverConfirmRespModel.getData().getDriverInfo().getUserid());
        showFourStatusView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSocket(SocketDriverOrderTimeOutRespModel socketDriverOrderTimeOutRespModel) {
        mOrderStatus = -100;

        flag = false;
        isDrag = false;
        myOrderLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        changeOrderStatusView(ORDER_STATUS_VIEW);
        showOneStatusView();
        // clear() removes driver markers without emptying driverOverlays. The next
        // hideDriverRangePopup removes those stale handles again.
        baiduMap.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrderFinish(SocketOrderFinishModel socketOrderFinishModel) {
        mOrderStatus = -100;
        double orderActualPay = socketOrderFinishModel.getData().getOrder().getOrderActualPay();
        LogUtil.e(TAG, "支付金额：-------->" + orderActualPay);

        isDrag = false;
        orderLayout.setVisibility(View.VISIBLE);
        myOrderLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        changeOrderStatusView(ORDER_STATUS_VIEW);
        showOneStatusView();
        flag = false;
        baiduMap.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SocketDriverOrderIngRespModel socketDriverOrderIngRespModel) {
        mOrderStatus = 2;
        LogUtil.e(TAG, "司机确认乘客上车了");
        showToast("司机确认乘客上车");
        showFiveStatusView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a view created later registers this
        // object once again without a duplicate.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    private void initView() {
        slidingUpPanelLayout = view.findViewById(R.id.sliding_layout);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        initMyOrderView();
        initOrderStatusView();
        initMap();
        initTabView();
        centerLayout = view.findViewById(R.id.center_layout);
        popupTv = view.findViewById(R.id.popup_tv);
        locationLayout = view.findViewById(R.id.location_layout);
        orderLayout = view.findViewById(R.id.order_layout);
        estimateTv = view.findViewById(R.id.estimate_money_tv);
        timeTv = view.findViewById(R.id.time_tv);
        orderCarNumberPlate = view.findViewById(R.id.order_car_number_plate);
        orderCarModel = view.findViewById(R.id.order_car_model);

        // The time text is fixed. getEstimatePrice rebuilds the estimate text in full once a price
        // arrives.
        SpanUtils.with(timeTv).append("大概").append("5").setForegroundColor(Color.parseColor("#000000")).setBold().setFontSize(12, true).append("分钟到达").create();
        SpanUtils.with(estimateTv).append("预估￥").append("**").setForegroundColor(Color.parseColor("#FF8C00")).setBold().setFontSize(18, true).append("元").create();

        driverTv = view.findViewById(R.id.driver_num_tv);
        startLocationTv = view.findViewById(R.id.start_location_tv);
        endLocationTv = view.findViewById(R.id.end_location_tv);
        createOrderTv = view.findViewById(R.id.create_order_tv);
        cancelOrderBt1 = view.findViewById(R.id.cancel_order_bt1);
        cancelOrderBt2 = view.findViewById(R.id.cancel_order_bt2);

        cancelOrderBt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        });

        cancelOrderBt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        });

        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recenters on the last fix at zoom 16 and resets the start to it.
                // moveToMapLocation(MapStatus) also reverse-geocodes the point; nothing happens
                // before a first fix.
                if (mLocationClient != null) {
                    BDLocation location = mLocationClient.getLastKnownLocation();
                    if (location != null) {
                        lat = location.getLatitude();
                        lon = location.getLongitude();
                        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                        MapStatus mapStatus = new MapStatus.Builder().target(ll).zoom(16).build();
                        moveToMapLocation(mapStatus);
                    }
                }
            }
        });

        driverTv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverSumDialog dialog = new DriverSumDialog(getActivity());
                dialog.setCallback(new DriverSumDialog.Callback() {
                    @Override
                    public void onClick(int driverSum) {
                        driverTv.setText("小轿车");
                    }
                });
            }
        });

        // Both address pickers open the same activity with type 1. The request code, 1001 for the
        // start and 1002 for the end, tells onActivityResult which point the result sets.
        startLocationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                    LoginActivity.startActivity(getActivity());
                } else {
                    Intent intent = new Intent(getContext(), AddAddressActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 1001);
                }
            }
        });

        endLocationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                    LoginActivity.startActivity(getActivity());
                } else {
                    Intent intent = new Intent(getContext(), AddAddressActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 1002);
                }
            }
        });

        createOrderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                    LoginActivity.startActivity(getActivity());
                } else {
                    // Order type 0 submits an immediate order; any other type goes through the
                    // scheduled-order checks.
                    if (mSelectOrderTypeView.getOrderType() == 0) {
                        createOrder();
                    } else {
                        createSubscribeOrder();
                    }
                }
            }
        });

        imgCall110 = view.findViewById(R.id.fragment_drive_call110);
        imgCall110.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with a fixed number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL); //直接进入拨号界面
                intent.setData(Uri.parse("tel:110"));
                startActivity(intent);
            }
        });
    }

    private void initTabView() {
        mSelectOrderTypeView = view.findViewById(R.id.selectOrderTypeView);
    }

    private void initOrderStatusView() {
        confirmLayout = view.findViewById(R.id.confirm_order_layout);
        orderStatusLayout = view.findViewById(R.id.order_status_layout);
        orderTitleLayout = view.findViewById(R.id.order_title_layout);
        closeIv = view.findViewById(R.id.back_iv);
        // Closing the confirm stage returns to picking, which drops the destination, and removes
        // the drawn route.
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeOrderStatusView(ORDER_STATUS_VIEW);
                if (drivingRouteOverlay != null) {
                    drivingRouteOverlay.removeFromMap();
                }
            }
        });
    }

    private void initMyOrderView() {
        myOrderLayout = view.findViewById(R.id.my_order_layout);
        msgLayout = view.findViewById(R.id.msg_layout);
        userInfoLayout = view.findViewById(R.id.user_info_layout);
        userNameTv = view.findViewById(R.id.username_tv);
        botongLayout = view.findViewById(R.id.botong_layout);
        // Opens a web page in WebActivity under a fixed title.
        botongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(getActivity(), "便民商城", "https://o2o.shop.example/");
            }
        });
        callBt = view.findViewById(R.id.call_bt);
    }

    @Override
    public void onResume() {
        // The MapView has to receive the fragment's resume, pause and destroy calls to run and
        // release its rendering.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops fixes and ends the polling loop. mapView is set to null so that a late fix is
        // dropped by MyLocationListener's null check.
        mLocationClient.stop();
        flag = false;
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    private void initMap() {
        mapView = view.findViewById(R.id.mapview);
        baiduMap = mapView.getMap();
        //开启交通图
        baiduMap.setTrafficEnabled(true);
        baiduMap.setMyLocationEnabled(true);
        mapView.showZoomControls(false);


        // Marker clicks work at once. The status-change listener is only created here; the first
        // usable fix attaches it, so drags before that fix neither geocode nor search for drivers.
        myOnMarkerClickListener = new MyOnMarkerClickListener();
        baiduMap.setOnMarkerClickListener(myOnMarkerClickListener);

        myOnMapStatusChangeListener = new MyOnMapStatusChangeListener();

        initLocationClient();
    }

    /**
     * Becomes true when any map movement finishes; acceptance, timeout and finish events set it
     * back to false. While it is true, fixes still move the location dot but no longer overwrite
     * the start.
     */
    private boolean isDrag = false;

    private void initLocationClient() {
        mLocationClient = new LocationClient(getContext());
        LocationClientOption locationClientOption = new LocationClientOption();
        // Address and description data are requested because the start label shows
        // getLocationDescribe, and onActivityResult reads the last fix's getAddress.
        locationClientOption.setIsNeedAddress(true);//返回的定位结果包含地址信息
        locationClientOption.setIsNeedLocationDescribe(true);
        locationClientOption.setIsNeedAltitude(true);
        locationClientOption.setIsNeedLocationPoiList(true);
        locationClientOption.setOpenGps(true);
        locationClientOption.setCoorType("bd09ll");
        // Asks for a fix about every 1000 ms; each fix runs MyLocationListener.onReceiveLocation.
        locationClientOption.setScanSpan(1000);

        mLocationClient.setLocOption(locationClientOption);

        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);
        myOrientationListener = new MyOrientationListener(getActivity());
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                mLastX = x;
                LogUtil.e(TAG, "方向------------------------------>" + x);
            }
        });
        mLocationClient.start();
        myOrientationListener.start();
    }


    /**
     * Each fix updates the location dot, and only the first one moves the camera. With isDrag
     * false and a usable description, the fix becomes the start point, the map-status listener is
     * attached, and the BDLocation is posted on EventBus.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation bdLocation) {
            if (bdLocation != null && mapView != null) {
                MyLocationData myLocationData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        .direction(bdLocation.getDirection())
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();
                baiduMap.setMyLocationData(myLocationData);
                moveToMapLocation(bdLocation);
                nowLat = bdLocation.getLatitude();
                nowLon = bdLocation.getLongitude();
                if (!isDrag) {
                    // A description that BaiDuMapHelper.isErrorLocation rejects leaves the
                    // previous start untouched for this fix.
                    if (BaiDuMapHelper.isErrorLocation(bdLocation.getLocationDescribe())) {
                        return;
                    }
                    startLocationTv.setText(bdLocation.getLocationDescribe());
                    lat = bdLocation.getLatitude();
                    lon = bdLocation.getLongitude();
                    cityCode = bdLocation.getCityCode();
                    // Setting the same listener object on every fix just replaces it with itself.
                    baiduMap.setOnMapStatusChangeListener(myOnMapStatusChangeListener);
                    EventBus.getDefault().post(bdLocation);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts what onStop stopped; a second start of a running listener changes nothing.
        myOrientationListener.start();
    }

    @Override
    public void onStop() {
        LogUtil.e(TAG, "onPause");
        myOrientationListener.stop();
        super.onStop();
    }

    /**
     * Hides the pin popup while the map moves; the work happens in onMapStatusChangeFinish once
     * the camera settles.
     */
    public class MyOnMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            popupTv.setVisibility(View.GONE);
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // In the confirm stage (isGeoSearch false), dragging leaves the start coordinates and
            // address fixed. The driver search below still runs.
            if (isGeoSearch) {
                lat = mapStatus.target.latitude;
                lon = mapStatus.target.longitude;
                geoSearch(mapStatus.target);
            }
            // The popup shows the loading text until geoSearch's callback replaces it. Outside the
            // picking stage it stays hidden.
            popupTv.setVisibility(isGeoSearch ? View.VISIBLE : View.GONE);
            popupTv.setText("正在获取当前位置");
            // From here on, fixes stop overwriting the start until an order event clears the flag.
            isDrag = true;
            // Nearby drivers are searched around the camera centre in every stage, not around
            // lat/lon.
            driverByRange(mapStatus.target.latitude, mapStatus.target.longitude);
        }
    }

    /**
     * Reverse-geocodes a point into startAddr and the start label. Each call uses its own GeoCoder
     * instance, destroyed once it has answered.
     */
    private void geoSearch(LatLng latLng) {
        final GeoCoder mSearch = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Once the address is known, the popup text switches from the loading text to the
                // start prompt.
                popupTv.setText("从这里出发");
                startAddr = reverseGeoCodeResult.getSematicDescription();
                startLocationTv.setText(startAddr);
                mSearch.destroy();
            }
        };

        mSearch.setOnGetGeoCodeResultListener(listener);
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption()
                .location(latLng);
        mSearch.reverseGeoCode(reverseGeoCodeOption);
    }

    /**
     * Searches around the current start point.
     */
    private void driverByRange() {
        driverByRange(lat, lon);
    }

    /**
     * Does nothing when logged out. The request sends the coordinates and the user's username, and
     * only a code-200 answer replaces the markers.
     */
    private void driverByRange(double lat, double lon) {
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            return;
        }

        RespLoginModel loginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        String token = loginModel.getData().getToken();
        Map<String, Object> map = new HashMap<>();
        map.put("lat", lat);
        map.put("lon", lon);
        map.put("userId", loginModel.getData().getUsers().getUsername());
        Retrofit2Helper.getApiService().driverByRange(token, map).enqueue(new HttpCallback<RespDriverByRange>() {
            @Override
            public void onResponseSucceed(RespDriverByRange data) {
                if (data.getCode() == 200) {
                    respDriverByRange = data;
                    // The old markers are removed before showDriverByRangePopup empties the list;
                    // otherwise their handles would be gone and they would stay on the map.
                    hideDriverRangePopup();
                    showDriverByRangePopup();
                } else {
                    LogUtil.e(TAG, "获取周边司机信息失败");
                }
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.e(TAG, "获取周边信息失败");
            }
        });
    }

    /**
     * Each driver's DataBean is stored in its marker's bundle under "data", which
     * MyOnMarkerClickListener reads back. An empty list leaves the map without driver markers.
     */
    private void showDriverByRangePopup() {
        List<RespDriverByRange.DataBean> dataBeanList = respDriverByRange.getData();
        driverOverlays.clear();
        for (int i = 0; i < dataBeanList.size(); i++) {
            RespDriverByRange.DataBean dataBean = dataBeanList.get(i);
            LatLng ll = new LatLng(dataBean.getLat(), dataBean.getLon());
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", dataBean);
            Overlay overlay = BaiDuMapHelper.drawPoint(baiduMap, ll, bundle);
            driverOverlays.add(overlay);
        }
    }

    /**
     * Removes the markers from the map but keeps their handles. Only showDriverByRangePopup
     * empties the list, so a second call removes the same markers again.
     */
    private void hideDriverRangePopup() {
        for (int i = 0; i < driverOverlays.size(); i++) {
            driverOverlays.get(i).remove();
        }
    }

    /**
     * isLoc starts true and is cleared on every call, so the first fix centres the camera at zoom
     * 16 and a second fix at a new position leaves the camera where the rider put it.
     */
    private void moveToMapLocation(BDLocation location) {
        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
        MapStatus mapStatus = new MapStatus.Builder().target(ll).zoom(16).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        if (isLoc) {
            baiduMap.setMapStatus(mapStatusUpdate);
        }
        isLoc = false;
    }

    /**
     * Unlike the fix-driven variant, this always moves the camera. It also reverse-geocodes the
     * target, so startAddr and the start label follow it.
     */
    private void moveToMapLocation(MapStatus mapStatus) {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        geoSearch(mapStatus.target);
        baiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * Returns without a request unless the user is logged in and a destination is set. The start
     * comes from lat/lon, the end from mDataBean.
     */
    private void getEstimatePrice() {
        LogUtil.e(TAG, "获取预估金额------->startLat----->" + lat + "<----------startLon------>" + lon);
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            return;
        }

        if (mDataBean == null) {
            return;
        }
        RespLoginModel loginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        String token = loginModel.getData().getToken();
        Map<String, Object> map = new HashMap<>();
        map.put("startLon", lon);
        map.put("startLat", lat);
        map.put("endLon", mDataBean.getLocation().getLng());
        map.put("endLat", mDataBean.getLocation().getLat());
        Retrofit2Helper.getApiService().estimatePrice(token, map).enqueue(new HttpCallback<RespEstimatePriceModel>() {
            @Override
            public void onResponseSucceed(RespEstimatePriceModel data) {
                if (data.getCode() == 200) {
                    // The amount passes through PayHelper.changeF2Y before display; a refusal or
                    // failure leaves the earlier text and shows a toast.
                    SpanUtils.with(estimateTv).append("预估").append(PayHelper.changeF2Y(data.getData().getPayMoney())).setForegroundColor(Color.parseColor("#ff4400")).append("元").create();
                } else {
                    LogUtil.e(TAG, "获取预估金额失败---->" + data.getMsg());
                    showToast(data.getMsg());
                }
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.e(TAG, "获取预估金额失败---->" + msg);
                showToast("获取预估金额失败");
            }
        });
    }

    /**
     * Sends lat/lon and startAddr as the start, mDataBean and endAddr as the end, and the user's
     * id. On code 200 the waiting panel shows, mOrderId is kept for cancelling, and OrderService
     * starts. Every callback path hides the loading indicator.
     */
    private void createOrder() {
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            LoginActivity.startActivity(getActivity());
            return;
        }
        if (mDataBean == null) {
            showToast("请输入结束位置");
            return;
        }
        showLoading();
        RespLoginModel loginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        String token = loginModel.getData().getToken();
        ReqSubmitOrderModel reqSubmitOrderModel = new ReqSubmitOrderModel();
        reqSubmitOrderModel.setStartMlat(lat);
        reqSubmitOrderModel.setStartMlon(lon);
        reqSubmitOrderModel.setStartPlaceAddress(startAddr);
        reqSubmitOrderModel.setEndMlat(mDataBean.getLocation().getLat());
        reqSubmitOrderModel.setEndMlon(mDataBean.getLocation().getLng());
        reqSubmitOrderModel.setEndPlaceAddress(endAddr);
        reqSubmitOrderModel.setUserId(loginModel.getData().getUsers().getId());
        Retrofit2Helper.getApiService().submitOrder(token, reqSubmitOrderModel).enqueue(new HttpCallback<RespSubmitOrderModel>() {
            @Override
            public void onResponseSucceed(RespSubmitOrderModel data) {
                if (data.getCode() == 200) {
                    showThreeStatusView();
                    mOrderId = data.getData().getOrderId();
                    showToast("下单成功");
                    changeOrderView();
                    Intent intent = new Intent(getContext(), OrderService.class);
                    getActivity().startService(intent);
                } else {
                    LogUtil.e(TAG, "下单失败：" + data.getMsg());
                    showToast("下单失败：" + data.getMsg());
                }
                hideLoading();
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.e(TAG, "下单失败：" + msg);
                showToast("下单失败");
                hideLoading();
            }
        });
    }

    /**
     * Scheduled variant of createOrder; it also sends the chosen time as placeTime.
     */
    private void createSubscribeOrder() {
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            LoginActivity.startActivity(getActivity());
            return;
        }
        if (mSelectOrderTypeView.getOrderType() == 1) {
            // A chosen time of 0 means none was picked; it would also fail the one-hour check
            // below, but this gives its own message.
            if (mSelectOrderTypeView.getmOrderTime() == 0) {
                showToast("请选择预约时间");
                return;
            }
        }
        if (mDataBean == null) {
            showToast("请输入结束位置");
            return;
        }
        // Times are epoch milliseconds, compared with now plus 3,600,000 ms. With now at 10:00, a
        // pick of 10:30 is rejected and 11:05 is accepted.
        if (mSelectOrderTypeView.getmOrderTime() < System.currentTimeMillis() + 60 * 60 * 1000) {
            showToast("只能预约1小时以后的时间,请重新选择时间");
            return;
        }
        showLoading();
        RespLoginModel loginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        String token = loginModel.getData().getToken();
        ReqSubscribeOrderModel reqSubscribeOrderModel = new ReqSubscribeOrderModel();
        reqSubscribeOrderModel.setStartMlat(lat);
        reqSubscribeOrderModel.setStartMlon(lon);
        reqSubscribeOrderModel.setStartPlaceAddress(startAddr);
        reqSubscribeOrderModel.setEndMlat(mDataBean.getLocation().getLat());
        reqSubscribeOrderModel.setEndMlon(mDataBean.getLocation().getLng());
        reqSubscribeOrderModel.setEndPlaceAddress(endAddr);
        reqSubscribeOrderModel.setPlaceTime(mSelectOrderTypeView.getmOrderTime());
        reqSubscribeOrderModel.setUserId(loginModel.getData().getUsers().getId());
        Retrofit2Helper.getApiService().subscribeOrder(token, reqSubscribeOrderModel).enqueue(new HttpCallback<RespSubmitOrderModel>() {
            @Override
            public void onResponseSucceed(RespSubmitOrderModel data) {
                if (data.getCode() == 200) {
                    showThreeStatusView();
                    mOrderId = data.getData().getOrderId();
                    showToast("下单成功");
                    changeOrderView();
                    Intent intent = new Intent(getContext(), OrderService.class);
                    getActivity().startService(intent);
                } else {
                    LogUtil.e(TAG, "下单失败：" + data.getMsg());
                    showToast("下单失败：" + data.getMsg());
                }
                hideLoading();
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.e(TAG, "下单失败：" + msg);
                showToast("下单失败");
                hideLoading();
            }
        });
    }

    /**
     * Shows the order panel without the user row or the confirm title, as used while waiting for a
     * driver.
     */
    private void changeOrderView() {
        myOrderLayout.setVisibility(View.VISIBLE);
        userInfoLayout.setVisibility(View.GONE);
        orderTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Each call starts a new background thread that requests the driver's position about every
     * 2000 ms until flag is false or the user is logged out. All such threads read the same flag,
     * so clearing it ends every one after its current sleep.
     */
    private void getDriverPosition(final String driverName) {
        new Thread() {
            @Override
            public void run() {
                while (flag) {

                    if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                        return;
                    }
                    RespLoginModel loginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
                    String token = loginModel.getData().getToken();
                    Map<String, Object> map = new HashMap<>();
                    map.put("userNumber", driverName);

                    Retrofit2Helper.getApiService().driverPosition(token, map).enqueue(new HttpCallback<RespDriverPositionModel>() {
                        @Override
                        public void onResponseSucceed(final RespDriverPositionModel response) {
                            if (response.getCode() == 200) {
                                // The answer is handed to the main looper because drawOrderView
                                // changes the map.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The driver's position is passed as both start and end.
                                        drawOrderView(response.getData().getLat(), response.getData().getLon(), response.getData().getLat(), response.getData().getLon());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            return;
                        }
                    });

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Removes the previous car marker and draws the car icon at the start coordinates, rotated by
     * 360 - mLastX, so a heading of 30 gives 330. Nearby-driver markers are then removed, leaving
     * the assigned driver alone on the map.
     */
    private void drawOrderView(double startLat, double startLon, double endLat, double endLon) {
        LatLng startLL = new LatLng(startLat, startLon);
        if (mDriverOverlay != null) {
            mDriverOverlay.remove();
        }
        if (mCarOverlay != null) {
            mCarOverlay.remove();
        }
        mCarOverlay = BaiDuMapHelper.drawPoint(baiduMap, startLL, R.mipmap.icon_driver_car, 360 - mLastX);
        LogUtil.e(TAG, "---------->只显示车子");
        hideDriverRangePopup();
    }

    /**
     * Each call makes a new RoutePlanSearch and stores it, so onActivityResult can destroy it
     * before a new pick. A non-null result removes any drawn route; its first route line, if any,
     * is drawn and the camera zooms to fit it.
     */
    private void routePlanSearch(double startLat, double startLon, double endLat, double endLon) {
        LogUtil.e(TAG, "----------------->规划路线");
        routePlanSearch = RoutePlanSearch.newInstance();
        OnGetRoutePlanResultListener routePlanResultListener = new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                if (drivingRouteResult != null) {
                    if (drivingRouteOverlay != null) {
                        drivingRouteOverlay.removeFromMap();
                    }
                    drivingRouteOverlay = new DrivingRouteOverlay(baiduMap);
                    if (drivingRouteResult.getRouteLines() != null && drivingRouteResult.getRouteLines().size() > 0) {
                        drivingRouteOverlay.setData(drivingRouteResult.getRouteLines().get(0));
                        drivingRouteOverlay.addToMap();
                        drivingRouteOverlay.zoomToSpan();
                    }
                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        };

        routePlanSearch.setOnGetRoutePlanResultListener(routePlanResultListener);
        PlanNode stNode = PlanNode.withLocation(new LatLng(startLat, startLon));
        PlanNode enNode = PlanNode.withLocation(new LatLng(endLat, endLon));
        DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption();
        drivingRoutePlanOption.from(stNode);
        drivingRoutePlanOption.to(enNode);
        routePlanSearch.drivingSearch(drivingRoutePlanOption);
    }

    /**
     * Restores an ongoing order at startup. With no order, the nearby-driver search runs 3000 ms
     * later, by which time a fix may have set lat/lon.
     */
    private void getOrdering() {
        String userJson = SPUtils.getInstance().getString("user");
        if (TextUtils.isEmpty(userJson)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        RespLoginModel loginModel = GsonUtils.fromJson(userJson, RespLoginModel.class);
        map.put("userId", loginModel.getData().getUsers().getId());
        Retrofit2Helper.getApiService().OrderIng(loginModel.getData().getToken(), map).enqueue(new HttpCallback<RespOrderingModel>() {
            @Override
            public void onResponseSucceed(final RespOrderingModel data) {
                if (data.getCode() == 200) {
                    if (data.getData() == null || data.getData().getOrder() == null) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                driverByRange();
                            }
                        }, 3 * 1000);
                        return;
                    }
                    mOrderId = data.getData().getOrder().getOrderId();
                    orderingStatusView(data);
                    // For status 1 or 2 with a driver attached, polling restarts, and the car
                    // details, the phone label and the route from the order's start to its end are
                    // restored.
                    if (data.getData().getDriver() != null && (data.getData().getOrder().getOrderStatus() == 1 || data.getData().getOrder().getOrderStatus() == 2)) {
                        flag = true;
                        mOrderStatus = data.getData().getOrder().getOrderStatus();
                        getDriverPosition(data.getData().getDriver().getUsername());
                        showCarInformation(data.getData().getDriver().getId());
                        userNameTv.setText(data.getData().getDriver().getTelephone());
                        routePlanSearch(data.getData().getOrder().getStartMlat(), data.getData().getOrder().getStartMlon(), data.getData().getOrder().getEndMlat(), data.getData().getOrder().getEndMlon());
                    }
                }
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    /**
     * Sets the panels for the server's order status: 0 waiting, 1 accepted, 2 aboard. Status 3
     * resets to no active order, posts the model on EventBus, clears the map and refreshes nearby
     * drivers. OrderService is started for any status, including 3.
     */
    private void orderingStatusView(final RespOrderingModel data) {
        if (data.getData().getOrder().getOrderStatus() == 0) {
            changeOrderView();
            showThreeStatusView();
            routePlanSearch(data.getData().getOrder().getStartMlat(), data.getData().getOrder().getStartMlon(), data.getData().getOrder().getEndMlat(), data.getData().getOrder().getEndMlon());
        }
        if (data.getData().getOrder().getOrderStatus() == 1) {
            myOrderLayout.setVisibility(View.VISIBLE);
            callBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL); //直接进入拨号界面
                    intent.setData(Uri.parse("tel:" + data.getData().getDriver().getTelephone()));
                    startActivity(intent);
                }
            });
            showFourStatusView();
        }
        if (data.getData().getOrder().getOrderStatus() == 2) {
            myOrderLayout.setVisibility(View.VISIBLE);
            callBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL); //直接进入拨号界面
                    intent.setData(Uri.parse("tel:" + data.getData().getDriver().getTelephone()));
                    startActivity(intent);
                }
            });
            showFiveStatusView();
        }
        if (data.getData().getOrder().getOrderStatus() == 3) {
            mOrderStatus = -100;
            EventBus.getDefault().post(data);
            baiduMap.clear();
            driverByRange();
        }
        Intent intent = new Intent(getContext(), OrderService.class);
        getActivity().startService(intent);
        LogUtil.e(TAG, "有未完成的订单");
    }

    private void cancelOrder() {
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            return;
        }
        RespLoginModel loginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> map = new HashMap<>();
        // The token travels inside the request map rather than as a separate argument.
        map.put("orderId", mOrderId);
        map.put("token", loginModel.getData().getToken());
        Retrofit2Helper.getApiService().cancelOrderByUser(map).enqueue(new HttpCallback<RespCancelOrderModel>() {
            @Override
            public void onResponseSucceed(RespCancelOrderModel data) {
                // On success polling stops, the route is removed and the screen returns to the
                // picking stage; a refusal or failure keeps the current state and only shows a
                // toast.
                if (data.getCode() == 200) {
                    mOrderStatus = -100;
                    flag = false;
                    myOrderLayout.setVisibility(View.GONE);
                    showToast("订单取消成功");
                    changeOrderStatusView(ORDER_STATUS_VIEW);
                    showOneStatusView();
                    if (drivingRouteOverlay != null) {
                        drivingRouteOverlay.removeFromMap();
                    }
                } else {
                    showToast("订单取消失败，" + data.getMsg());
                }
            }

            @Override
            public void onFailed(String msg) {
                showToast("订单取消失败");
            }
        });
    }

    /*切换状态*/
    private void changeOrderStatusView(int type) {
        confirmLayout.setVisibility(type == CONFIRM_STATUS_VIEW ? View.VISIBLE : View.GONE);
        orderStatusLayout.setVisibility(type == CONFIRM_STATUS_VIEW ? View.GONE : View.VISIBLE);
        orderTitleLayout.setVisibility(type == CONFIRM_STATUS_VIEW ? View.VISIBLE : View.GONE);
        centerLayout.setVisibility(type == CONFIRM_STATUS_VIEW ? View.INVISIBLE : View.VISIBLE);
        popupTv.setVisibility(type == CONFIRM_STATUS_VIEW ? View.GONE : View.VISIBLE);

        if (type == CONFIRM_STATUS_VIEW) {
            isGeoSearch = false;
        } else {
            isGeoSearch = true;
            endAddr = "";
            endLocationTv.setText("结束位置");
            if (mLocationClient != null) {
                BDLocation location = mLocationClient.getLastKnownLocation();
                if (location != null) {
                    lat = location.getLatitude();
                    lon = location.getLongitude();
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus mapStatus = new MapStatus.Builder().target(ll).zoom(16).build();
                    moveToMapLocation(mapStatus);
                }
            }
            mDataBean = null;
        }
    }

    @Override
    public void initData() {

    }

    /*打车*/
    private void showOneStatusView() {
        // Picking stage: the centre pin, popup, order form and order_two_layout are visible, and
        // the car marker is removed.
        orderTitleLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.GONE);
        orderStatusLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.GONE);
        botongLayout.setVisibility(View.VISIBLE);
        popupTv.setVisibility(View.VISIBLE);
        centerLayout.setVisibility(View.VISIBLE);
        orderLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.order_two_layout).setVisibility(View.VISIBLE);

        if (mDriverOverlay != null) {
            mDriverOverlay.remove();
        }
        if (mCarOverlay != null) {
            mCarOverlay.remove();
        }
    }

    /*确认订单*/
    private void showTwoStatusView() {
        // Confirm stage: the start is frozen and the centre pin hidden while the route and price
        // are shown.
        isGeoSearch = false;
        orderTitleLayout.setVisibility(View.VISIBLE);
        msgLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.GONE);
        orderStatusLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.VISIBLE);
        botongLayout.setVisibility(View.VISIBLE);
        popupTv.setVisibility(View.GONE);
        centerLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.order_two_layout).setVisibility(View.VISIBLE);

        if (mDriverOverlay != null) {
            mDriverOverlay.remove();
        }
        if (mCarOverlay != null) {
            mCarOverlay.remove();
        }
    }

    /*等待订单*/
    private void showThreeStatusView() {
        // Waiting for a driver: msgLayout shows, while the pin and order_two_layout are hidden.
        orderTitleLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.VISIBLE);
        userInfoLayout.setVisibility(View.GONE);
        orderStatusLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        botongLayout.setVisibility(View.VISIBLE);
        popupTv.setVisibility(View.GONE);
        centerLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.order_two_layout).setVisibility(View.GONE);

        if (mDriverOverlay != null) {
            mDriverOverlay.remove();
        }
        if (mCarOverlay != null) {
            mCarOverlay.remove();
        }
    }

    /*司机已接单*/
    private void showFourStatusView() {
        // Driver accepted: shows the user row and freezes the start. Unlike the other stages, it
        // leaves the car marker that the polling thread redraws.
        isGeoSearch = false;
        orderTitleLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.VISIBLE);
        orderStatusLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        botongLayout.setVisibility(View.VISIBLE);
        popupTv.setVisibility(View.GONE);
        centerLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.order_two_layout).setVisibility(View.GONE);
    }

    /*乘客已上车*/
    private void showFiveStatusView() {
        // Passenger aboard: the same panels as the accepted stage. Only mDriverOverlay is removed,
        // so the car marker stays for the polling redraws.
        orderTitleLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.VISIBLE);
        orderStatusLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        botongLayout.setVisibility(View.VISIBLE);
        popupTv.setVisibility(View.GONE);
        centerLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.order_two_layout).setVisibility(View.GONE);

        if (mDriverOverlay != null) {
            mDriverOverlay.remove();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1001 sets the start and 1002 sets the destination and enters the confirm stage.
        // A null result, as from a closed picker, changes nothing.
        if (requestCode == 1001 && data != null) {
            // A start-address result sets the start coordinates, label and camera; the destination
            // (mDataBean) stays.
            ReqAddressModel.DataBean mDataBean = (ReqAddressModel.DataBean) data.getExtras().getSerializable("data");
            if (routePlanSearch != null) {
                // Destroying the stored search drops the previous route request; routePlanSearch
                // makes a new one when needed.
                routePlanSearch.destroy();
            }
            LatLng ll = new LatLng(mDataBean.getLocation().getLat(), mDataBean.getLocation().getLng());
            MapStatus mapStatus = new MapStatus.Builder().target(ll).zoom(16).build();
            // This also reverse-geocodes the picked point, so startAddr takes the geocoder's text
            // while the label shows the picked address.
            moveToMapLocation(mapStatus);
            lat = mDataBean.getLocation().getLat();
            lon = mDataBean.getLocation().getLng();
            startLocationTv.setText(mDataBean.getAddress());
        }
        if (requestCode == 1002 && data != null) {
            mDataBean = (ReqAddressModel.DataBean) data.getExtras().getSerializable("data");
            if (routePlanSearch != null) {
                routePlanSearch.destroy();
            }
            // Until the map is moved, the last fix's address names the pickup. Before any fix,
            // startAddr keeps what a picked start's reverse geocode gave.
            if (!isDrag && null != mLocationClient.getLastKnownLocation()) {
                startAddr = mLocationClient.getLastKnownLocation().getAddress().address;
            }
            endAddr = mDataBean.getAddress();
            Log.e(TAG, mDataBean.getAddress());
            endLocationTv.setText(mDataBean.getAddress());
            // The confirm type keeps mDataBean set, so the route and price requests below see the
            // destination; the picking branch would have nulled it.
            changeOrderStatusView(CONFIRM_STATUS_VIEW);
            routePlanSearch(lat, lon, mDataBean.getLocation().getLat(), mDataBean.getLocation().getLng());
            getEstimatePrice();
            showTwoStatusView();
        }
    }

    /**
     * Fills the plate label and the "colour·model" label for the given driver id. A non-200 answer
     * or a failure leaves them unchanged.
     */
    private void showCarInformation(String driverId) {
        RespLoginModel loginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("driverId", driverId);
        Retrofit2Helper.getApiService().getOrderCarInformation(loginModel.getData().getToken(), map).enqueue(new HttpCallback<RespCarInformation>() {
            @Override
            public void onResponseSucceed(RespCarInformation data) {
                if (data.getCode() == 200) {
                    orderCarNumberPlate.setText(data.getData().getVehicleInfo().getLicensePlateNumber());
                    orderCarModel.setText(data.getData().getVehicleInfo().getBodyColor() + "·" + data.getData().getVehicleInfo().getVehicleModel());
                }
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    /**
     * Marker扎标点击
     */
    public class MyOnMarkerClickListener implements BaiduMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Markers without an extra bundle are ignored. Nearby-driver markers open a popup with
            // the driver's formatted name, formatted phone and round-cropped photo, loaded from
            // the API host plus "/online_taxi" plus the first authentic-picture path.
            Bundle bundle = marker.getExtraInfo();
            if (bundle != null) {
                RespDriverByRange.DataBean dataBean = (RespDriverByRange.DataBean) bundle.getSerializable("data");
                LatLng point = new LatLng(dataBean.getLat(), dataBean.getLon());
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_maker_popup, null);
                TextView popupTv = view.findViewById(R.id.popup_tv);
                TextView realNameTv = view.findViewById(R.id.realName_tv);
                ImageView closeIv = view.findViewById(R.id.popup_close_iv);
                ImageView headIv = view.findViewById(R.id.driver_head_iv);
                realNameTv.setText(StringUtil.formatName(dataBean.getDriverDesc().getRealName() + ""));
                popupTv.setText(StringUtil.formatPhoneNum(dataBean.getDriverDesc().getUsername() + ""));
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
                Glide.with(getContext()).load(Retrofit2Helper.getHostUrl() + "/online_taxi" + dataBean.getDriverDesc().getAuthenticPicture().get(0)).apply(requestOptions).into(headIv);
                closeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaiDuMapHelper.hidePopup(baiduMap);
                    }
                });
                // Any open popup is hidden first, so only one driver popup shows at a time.
                BaiDuMapHelper.hidePopup(baiduMap);
                BaiDuMapHelper.drawPopup(baiduMap, view, point);
            }
            return false;
        }
    }
}
