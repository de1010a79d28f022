/*
 * Runs the passenger's ride-hailing screen on a Baidu map, from choosing a pickup and destination
 * through placing, tracking, cancelling and finishing an order. Location fixes and settled map
 * moves feed the pickup in lat/lon and its address, while the address picker or a posted
 * ReverseGeoCodeResult supplies the destination in mDataBean or mReverseGeoCodeResult. Choosing a
 * destination switches to the confirm view, plans a driving route and requests a price estimate;
 * the order button then submits an immediate or reserved order and shows the waiting panel.
 * EventBus messages for driver acceptance, passenger pickup, timeout and finish move the panels
 * through the later states, and a background thread polls the driver's position while flag is
 * true. At start-up getOrdering restores any order the server still reports, so the views must be
 * bound before it runs.
 */
package net.evnezo.trip.modules.taxi;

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
import net.evnezo.trip.modules.main.MapSelectionActivity;
import net.evnezo.trip.modules.main.SCActivity;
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
 * A lazy-loading fragment that stays registered on EventBus from onCreateView to onDestroyView and
 * forwards its lifecycle calls to the MapView. Most network calls read the logged-in user from the
 * "user" preference and parse it again each time with GsonUtils, so a logout takes effect at the
 * next call.
 */
public class TaxiFragment extends BaseLazyFragment {

    /**
     * Static and public, so code outside this fragment can read it. Only an accepted location fix
     * writes it (one with a usable description that arrives before the map is dragged), so it
     * stays null until such a fix comes in.
     */
    public static String cityCode;
    private static final String TAG = TaxiFragment.class.getSimpleName();
    /**
     * Passed to changeOrderStatusView, which compares only against CONFIRM_STATUS_VIEW; any other
     * value, including this one, selects the pickup-entry layout.
     */
    private static int ORDER_STATUS_VIEW = 1;
    private static int CONFIRM_STATUS_VIEW = 2;

    private View view;
    private Unbinder unbinder;
    private RelativeLayout bottomLayout;
    private RelativeLayout centerLayout;
    private MapView mapView;
    private RelativeLayout locationLayout;
    private LinearLayout orderLayout;
    private LinearLayout orderStatusLayout;
    private TextView startLocationTv;
    private TextView endLocationTv;
    private Button createOrderTv;
    private TextView estimateTv;
    private TextView estimateKM;
    private TextView timeTv;
    private TextView orderCarNumberPlate;
    private TextView orderCarModel;
    private TextView driverTv;
    private TextView popupTv;
    private RelativeLayout confirmLayout;
    private LinearLayout myOrderLayout;
    private LinearLayout msgLayout;
    private RelativeLayout userInfoLayout;
    private TextView userNameTv;
    private LinearLayout botongLayout;
    private Button callBt;
    private Button cancelOrderBt1;
    private Button cancelOrderBt2;
    private ImageView closeIv;
    private BaiduMap baiduMap;
    private LocationClient mLocationClient;
    /**
     * lat and lon hold the pickup sent with estimates and orders. Location fixes, map moves in
     * entry mode, the locate button, the pickup picker and the return to entry mode can each
     * overwrite them.
     */
    private double lon;
    private double lat;
    /**
     * The raw coordinates of the latest location fix, written on every fix whether or not the map
     * has been dragged.
     */
    private double nowLon;
    private double nowLat;
    /**
     * The text sent as the pickup and destination addresses of an order. geoSearch and
     * onActivityResult fill startAddr, endAddr comes from the picked destination's name, and
     * returning to entry mode sets endAddr to "".
     */
    private String startAddr;
    private String endAddr;

    /**
     * The car marker for the assigned driver, replaced on each position poll by drawOrderView and
     * removed by the status views that do not show a driver.
     */
    private Overlay mCarOverlay;
    private Overlay mDriverOverlay;

    private MyOnMarkerClickListener myOnMarkerClickListener;
    private MyOnMapStatusChangeListener myOnMapStatusChangeListener;
    /**
     * The destination chosen on the map-selection screen and delivered through EventBus. The order
     * button uses it only when mDataBean is null, and entry mode sets it back to null.
     */
    private ReverseGeoCodeResult mReverseGeoCodeResult;
    private RelativeLayout orderTitleLayout;
    private LinearLayout securityCenterLayout;
    private RoutePlanSearch routePlanSearch;
    private DrivingRouteOverlay drivingRouteOverlay;
    /**
     * -100 means no active order, 1 means a driver has accepted and 2 means the passenger is
     * aboard. The socket events set it, and so does an order recovered by getOrdering.
     */
    private int mOrderStatus = -100;

    private SelectOrderTypeView mSelectOrderTypeView;
    /**
     * Set when an order is submitted or recovered from the server, and sent by cancelOrder to name
     * the order to cancel.
     */
    private String mOrderId;
    /**
     * The last successful nearby-driver response, read by showDriverByRangePopup to place markers.
     */
    private RespDriverByRange respDriverByRange;
    /**
     * Set true after any settled camera move. While it stays true, location fixes stop overwriting
     * the pickup and its text, and onActivityResult keeps startAddr. The driver-confirm and
     * timeout events set it back to false.
     */
    private boolean isDrag = false;
    private MyOrientationListener myOrientationListener;
    /**
     * The latest heading from the orientation listener. drawOrderView rotates the car marker by
     * 360 - mLastX.
     */
    private float mLastX;
    /**
     * Sent as "ifPlace" with price estimates: 0 when the selector reports type 0, and 1 for any
     * other type.
     */
    private int mOrderType = 0;
    /**
     * True only while a pickup point is being chosen, and only then does the map centre feed
     * lat/lon and the start address. The confirm and driver-assigned views set it false, so route
     * zooms leave the pickup alone.
     */
    private boolean isGeoSearch = true;
    /**
     * Markers for nearby drivers. hideDriverRangePopup removes them from the map but keeps the
     * list; showDriverByRangePopup empties the list before refilling it.
     */
    private List<Overlay> driverOverlays = new ArrayList<>();
    /**
     * The destination returned by the address picker for request 1002. The order button prefers it
     * over mReverseGeoCodeResult, and entry mode clears it.
     */
    private ReqAddressModel.DataBean mDataBean;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * True only until the first fix reaches moveToMapLocation(BDLocation), so the camera is
     * centred on the user once and later fixes, about one per second, do not pull the map back
     * after a drag.
     */
    private boolean isLoc = true;
    private ImageView mapSelect;
    private ImageView imgCall110; //110 电话
    /**
     * Every driver-position polling thread loops on this flag. It is set true before each poll
     * starts and false when the order times out, finishes or is cancelled, or the fragment is
     * destroyed. A loop only checks it between its 2000 ms sleeps, so polling stops within about
     * one sleep.
     */
    private volatile boolean flag=true;//司机位置轮询状态

    /**
     * Registers on EventBus before anything else so socket messages are received from the start.
     * The views must be bound by initView before getOrdering, because its asynchronous callback
     * writes to them. changeOrderStatusView(ORDER_STATUS_VIEW) also re-centres on the last known
     * fix, if one exists, and resets the destination.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_drive, container, false);
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this, view);
        initView();
        getOrdering();
        changeOrderStatusView(ORDER_STATUS_VIEW);
        showOneStatusView();
        initMapSelect();
        return view;
    }

    /**
     * The map-select icon opens the login screen when no user is stored, and otherwise opens the
     * map-selection screen.
     */
    private void initMapSelect() {
        mapSelect = view.findViewById(R.id.selectAddr);
        mapSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty "user" preference is treated as logged out here and in every other
                // login check in this fragment.
                if(TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                    LoginActivity.startActivity(getActivity());
                }else {
                    MapSelectionActivity.startActivity(getActivity());
                }
            }
        });
    }

    /**
     * A driver has accepted the order. The method shows the driver panel with the formatted phone
     * number and wires the call button to the raw number. It sets flag true and then starts
     * position polling with the username from the message's user record. It also loads vehicle
     * details by the driver-info user id and switches to the driver-assigned view, which turns off
     * pickup tracking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSocket(SocketDriverConfirmRespModel socketDriverConfirmRespModel) {
        isDrag = false;
        myOrderLayout.setVisibility(View.VISIBLE);
        msgLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.VISIBLE);
        userNameTv.setText(StringUtil.formatPhoneNum(socketDriverConfirmRespModel.getData().getUser().getTelephone()));
        callBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + socketDriverConfirmRespModel.getData().getUser().getTelephone()));
                startActivity(intent);
            }
        });
        // flag must be true before getDriverPosition starts its thread, because the loop tests it
        // first and would otherwise exit at once.
        flag=true;
        mOrderStatus = 1;
        getDriverPosition(socketDriverConfirmRespModel.getData().getUser().getUsername());
        showCarInformation(socketDriverConfirmRespModel.getData().getDriverInfo().getUserid());
        showFourStatusView();
    }

    /**
     * The order timed out unanswered. Polling stops, the entry layout returns, the pickup is reset
     * to the last fix, and every overlay is cleared from the map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSocket(SocketDriverOrderTimeOutRespModel timeOutRespModel) {
        mOrderStatus = -100;
        flag=false;
        isDrag = false;
        myOrderLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        changeOrderStatusView(ORDER_STATUS_VIEW);
        showOneStatusView();
        // clear removes every overlay at once, including the route, car and nearby-driver markers.
        // The Java references in drivingRouteOverlay, mCarOverlay and driverOverlays are kept as
        // they are.
        baiduMap.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrderFinish(SocketOrderFinishModel model) {
        mOrderStatus = -100;
        double payMoney = model.getData().getOrder().getOrderActualPay();
        LogUtil.e(TAG, "支付金额：-------->" + payMoney);
        orderLayout.setVisibility(View.VISIBLE);
        myOrderLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        changeOrderStatusView(ORDER_STATUS_VIEW);
        showOneStatusView();
        flag=false;
        baiduMap.clear();
    }

    /**
     * The driver reports the passenger aboard. Status becomes 2 and the trip view is shown;
     * polling carries on because flag is left as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SocketDriverOrderIngRespModel respModel) {
        mOrderStatus = 2;
        LogUtil.e(TAG, "司机确认乘客上车了");
        showToast("司机确认乘客上车");
        showFiveStatusView();
    }

    @Override
    public void initData() {

    }

    /**
     * After this, EventBus messages no longer reach the fragment. The map, the location client and
     * the polling are torn down later, in onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * The helper init methods must run before the status views are used, because
     * changeOrderStatusView and the showXStatusView methods touch layouts those helpers bind. This
     * method also binds the remaining views and wires their click handlers.
     */
    private void initView() {
        slidingUpPanelLayout = view.findViewById(R.id.sliding_layout);
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        initMyOrderView();
        initOrderStatusView();
        initMap();
        initTabView();
        initSecurityCenterLayout();
        centerLayout = view.findViewById(R.id.center_layout);
        popupTv = view.findViewById(R.id.popup_tv);
        locationLayout = view.findViewById(R.id.location_layout);
        orderLayout = view.findViewById(R.id.order_layout);
        estimateTv = view.findViewById(R.id.estimate_money_tv);
        estimateKM = view.findViewById(R.id.estimate_km_tv);
        timeTv = view.findViewById(R.id.time_tv);
        orderCarNumberPlate = view.findViewById(R.id.order_car_number_plate);
        orderCarModel = view.findViewById(R.id.order_car_model);

        // Placeholder arrival text; getEstimatePrice() replaces it with the server's estimated
        // time.
        SpanUtils.with(timeTv).append("大概").append("5分钟").setForegroundColor(Color.parseColor("#000000")).setBold().setFontSize(12, true)
                .append("到达").create();


        // Placeholder amount shown until an estimate succeeds; both getEstimatePrice overloads
        // overwrite estimateTv.
        SpanUtils.with(estimateTv).append("预估￥").append("**").setForegroundColor(Color.parseColor("#FF8C00")).setBold().setFontSize(18, true)
                .append("元").create();

        driverTv = view.findViewById(R.id.driver_num_tv);
        startLocationTv = view.findViewById(R.id.start_location_tv);
        endLocationTv = view.findViewById(R.id.end_location_tv);
        createOrderTv = view.findViewById(R.id.create_order_tv);
        cancelOrderBt1 = view.findViewById(R.id.cancel_order_bt1);
        cancelOrderBt2 = view.findViewById(R.id.cancel_order_bt2);
        // The two cancel buttons, one per panel layout, both call cancelOrder for mOrderId.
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

        // Re-centres the map on the last known fix at zoom 16 and resets the pickup to it.
        // moveToMapLocation(MapStatus) also reverse-geocodes that point, so the start address
        // follows. A null client or a missing fix does nothing.
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mLocationClient) {
                    BDLocation location = mLocationClient.getLastKnownLocation();
                    if (null != location) {
                        lat = location.getLatitude();
                        lon = location.getLongitude();
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        MapStatus mapStatus = new MapStatus.Builder()
                                .target(latLng)
                                .zoom(16)
                                .build();
                        moveToMapLocation(mapStatus);
                    }
                }
            }
        });
        driverTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverSumDialog dialog = new DriverSumDialog(getActivity());
                dialog.setCallback(new DriverSumDialog.Callback() {
                    @Override
                    public void onClick(int type) {
                        driverTv.setText("小轿车");
                    }
                });
            }
        });
        // Opens the address picker with request 1001 for the pickup. onActivityResult handles the
        // choice.
        startLocationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                    LoginActivity.startActivity(getActivity());
                }else{
                    Intent intent = new Intent(getContext(), AddAddressActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 1001);
                }
            }
        });

        // Same picker and the same "type" extra as the pickup; only request code 1002 marks the
        // result as the destination.
        endLocationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                    LoginActivity.startActivity(getActivity());
                }else{
                    Intent intent = new Intent(getContext(), AddAddressActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 1002);
                }
            }
        });
        // Routing: order type 0 places an immediate order and any other type a reservation. Within
        // each, a destination from the address picker wins over one from map selection. If neither
        // is set, the tap does nothing and shows no message.
        createOrderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                    LoginActivity.startActivity(getActivity());
                }else{
                    LogUtil.e(TAG, "mDataBean状态------------------->" + mDataBean);
                    LogUtil.e(TAG, "mReverseGeoCodeResult状态------------------->" + mReverseGeoCodeResult);
                    if (mSelectOrderTypeView.getOrderType() == 0) {
                        if (null != mDataBean) {
                            createOrder();
                        } else {
                            if (null != mReverseGeoCodeResult) {
                                createOrder(mReverseGeoCodeResult);
                            }
                        }
                    } else {
                        if (null != mDataBean) {
                            createSubscribeOrder();
                        } else {
                            if (null != mReverseGeoCodeResult) {
                                createSubscribeOrder(mReverseGeoCodeResult);
                            }
                        }
                    }
                }
            }
        });

        imgCall110=view.findViewById(R.id.fragment_drive_call110);

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
        // no call permission is needed.
        imgCall110.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + "110"));
                startActivity(intent);
            }
        });
    }

    private void initSecurityCenterLayout() {
        securityCenterLayout = view.findViewById(R.id.security_center);
        securityCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SCActivity.startActivity(getActivity());
            }
        });
    }

    private void initTabView() {
        mSelectOrderTypeView = view.findViewById(R.id.selectOrderTypeView);
    }

    /**
     * The back icon leaves the confirm view. changeOrderStatusView(ORDER_STATUS_VIEW) resets the
     * destination and pickup, and the planned route is removed separately because that method
     * leaves it on the map.
     */
    private void initOrderStatusView() {
        confirmLayout = view.findViewById(R.id.confirm_order_layout);
        orderStatusLayout = view.findViewById(R.id.order_status_layout);
        orderTitleLayout = view.findViewById(R.id.order_title_layout);
        closeIv = view.findViewById(R.id.back_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeOrderStatusView(ORDER_STATUS_VIEW);
                if (null != drivingRouteOverlay) {
                    drivingRouteOverlay.removeFromMap();
                }
            }
        });
    }

    /**
     * Binds the order-progress panel. Its banner opens a web page through WebActivity, and callBt
     * gets its dial target only when a driver is known.
     */
    private void initMyOrderView() {
        myOrderLayout = view.findViewById(R.id.my_order_layout);
        msgLayout = view.findViewById(R.id.msg_layout);
        userInfoLayout = view.findViewById(R.id.user_info_layout);
        userNameTv = view.findViewById(R.id.username_tv);
        botongLayout = view.findViewById(R.id.botong_layout);
        botongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(getActivity(), "生活商城", "https://o2o.shop.example/");
            }
        });
        callBt = view.findViewById(R.id.call_bt);
    }

    /**
     * The Baidu MapView needs the host's resume and pause calls forwarded to it.
     */
    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    /**
     * Stops location updates, ends polling and releases the route searcher before destroying the
     * map. Setting mapView to null makes MyLocationListener ignore any fix that arrives later.
     */
    @Override
    public void onDestroy() {
        mLocationClient.stop();
        flag=false;
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    /**
     * Enables the traffic layer and the user-location layer and hides the zoom buttons. Marker
     * clicks are handled from the start, while map-move handling waits for a valid fix.
     */
    private void initMap() {
        mapView = view.findViewById(R.id.mapview);
        baiduMap = mapView.getMap();
        baiduMap.setTrafficEnabled(true);
        baiduMap.setMyLocationEnabled(true);
        mapView.showZoomControls(false);

        myOnMarkerClickListener = new MyOnMarkerClickListener();
        baiduMap.setOnMarkerClickListener(myOnMarkerClickListener);

        // registered on the map once the first valid location arrives
        myOnMapStatusChangeListener = new MyOnMapStatusChangeListener();
        initLocationClient();
    }

    /**
     * Any existing client is stopped before it is replaced, so two clients never deliver fixes at
     * once. The bd09ll coordinate type matches the map's coordinates. A 1000 ms scan span asks for
     * a fix about every second. Address and location-description output are switched on because
     * the listener reads getLocationDescribe and onActivityResult reads getAddress.
     */
    private void initLocationClient() {
        if (null != mLocationClient) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(getContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedAltitude(true);
        option.setIsNeedLocationPoiList(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);

        MyLocationListener mLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);

        myOrientationListener = new MyOrientationListener(getActivity());
        // The orientation callback only stores the heading; it is read when the car marker is next
        // drawn.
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

    @Override
    public void onStart() {
        super.onStart();
        // Restarts what onStop stopped; a second start of a running listener changes nothing.
        myOrientationListener.start();
    }

    @Override
    public void onStop() {
        LogUtil.e(TAG, "onPause");
        // Orientation updates stop here until onStart, and mLastX keeps its last reading.
        myOrientationListener.stop();
        super.onStop();
    }

    /**
     * Reverse-geocodes latLng and shows the result as the start address. Each call makes a new
     * GeoCoder, so overlapping lookups are independent and whichever response arrives last sets
     * the text. Each GeoCoder is destroyed once it has answered.
     */
    private void geoSearch(LatLng latLng) {
        final GeoCoder mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                popupTv.setText("从这里出发");
                startAddr = reverseGeoCodeResult.getAddress();
                if (reverseGeoCodeResult.getPoiList() != null && reverseGeoCodeResult.getPoiList().size() > 1) {
                    startAddr = reverseGeoCodeResult.getPoiList().get(0).getName();
                } else {
                    startAddr = reverseGeoCodeResult.getAddress();
                }
                startLocationTv.setText(startAddr);
                mGeoCoder.destroy();
            }
        });
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    /**
     * Loads nearby drivers around the current pickup.
     */
    private void driverByRange() {
        driverByRange(lat, lon);
    }

    /**
     * Does nothing when logged out. On code 200 the old markers are replaced by the new set. On
     * any other code or a failed request the old markers stay and the error is only logged.
     */
    private void driverByRange(double lat, double lon) {
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            return;
        }
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("lat", lat);
        map.put("lon", lon);
        map.put("userId", respLoginModel.getData().getUsers().getUsername());
        Retrofit2Helper.getApiService().driverByRange(respLoginModel.getData().getToken(), map).enqueue(new HttpCallback<RespDriverByRange>() {
            @Override
            public void onResponseSucceed(RespDriverByRange respDriverByRange) {
                if (respDriverByRange.getCode() == 200) {
                    TaxiFragment.this.respDriverByRange = respDriverByRange;
                    // The old markers must be removed before showDriverByRangePopup clears the
                    // list, or they would stay on the map with no reference left to remove them.
                    hideDriverRangePopup();
                    showDriverByRangePopup();
                } else {
                    LogUtil.e(TAG, "获取周边司机信息失败");
                }
            }

            @Override
            public void onFailed(String error) {
                LogUtil.e(TAG, "获取周边信息失败");
            }
        });
    }

    /**
     * Each marker carries its driver record in a Bundle under "data", which
     * MyOnMarkerClickListener reads back on a tap. An empty driver list leaves no markers.
     */
    private void showDriverByRangePopup() {
        List<RespDriverByRange.DataBean> mDataBeans = respDriverByRange.getData();
        driverOverlays.clear();
        for (int i = 0; i < mDataBeans.size(); i++) {
            RespDriverByRange.DataBean dataBean = mDataBeans.get(i);
            LatLng latLng = new LatLng(dataBean.getLat(), dataBean.getLon());
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", dataBean);
            Overlay overlay = BaiDuMapHelper.drawPoint(baiduMap,latLng, bundle);
            driverOverlays.add(overlay);
        }
    }

    /**
     * Removes the markers from the map but not from the list, so a second call calls remove again
     * on the same overlays.
     */
    private void hideDriverRangePopup() {
        for (int i = 0; i < driverOverlays.size(); i++) {
            driverOverlays.get(i).remove();
        }
    }

    /**
     * The MapStatus is built for every fix, but the camera is set only while isLoc is true, which
     * is the first time; the flag is cleared in either case.
     */
    private void moveToMapLocation(BDLocation location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MapStatus mapStatus = new MapStatus.Builder()
                .target(latLng)
                .zoom(16)
                .build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        if (isLoc) {
            baiduMap.setMapStatus(mapStatusUpdate);
        }
        isLoc = false;
    }

    /**
     * Starts a reverse geocode of the target and moves the camera to it. Once the status listener
     * is registered, the move also reaches onMapStatusChangeFinish, which in entry mode geocodes
     * the centre again.
     */
    private void moveToMapLocation(MapStatus mapStatus) {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        geoSearch(mapStatus.target);
        baiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * Keeps the start label and the nearby drivers in step with the map centre.
     * setOnMapStatusChangeListener installs it from MyLocationListener.
     */
    public class MyOnMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            // The start label is hidden while the map moves and comes back when the move finishes.
            popupTv.setVisibility(View.GONE);
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        /**
         * This runs after every settled camera move once the listener is registered, whether the
         * user dragged or code moved the map. The pickup and its address follow the centre only in
         * entry mode, but the nearby-driver refresh runs every time.
         */
        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            if (isGeoSearch) {
                lat = mapStatus.target.latitude;
                lon = mapStatus.target.longitude;
                geoSearch(mapStatus.target);
            }

            // In entry mode the label shows a loading text until the geoSearch callback replaces
            // it with the start prompt. In other modes it stays hidden.
            popupTv.setVisibility(isGeoSearch ? View.VISIBLE : View.GONE);
            popupTv.setText("正在获取当前位置");
            isDrag = true;
            driverByRange(mapStatus.target.latitude, mapStatus.target.longitude);
        }
    }

    /**
     * Handles each fix from the location client: it updates the blue location dot, centres the
     * camera on the first fix and records the raw position. Only while the map has not been
     * dragged, and the description is valid by BaiDuMapHelper.isErrorLocation, does it also take
     * the fix as the pickup.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (null != bdLocation && null != mapView) {
                MyLocationData locationData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        .direction(bdLocation.getDirection())
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude())
                        .build();
                baiduMap.setMyLocationData(locationData);
                moveToMapLocation(bdLocation);
                nowLat = bdLocation.getLatitude();
                nowLon = bdLocation.getLongitude();

                // Once the user has dragged the map, isDrag keeps each later fix from overwriting
                // the pickup the user chose.
                if (!isDrag && !BaiDuMapHelper.isErrorLocation(bdLocation.getLocationDescribe())) {
                    startLocationTv.setText(bdLocation.getLocationDescribe());
                    lat = bdLocation.getLatitude();
                    lon = bdLocation.getLongitude();
                    cityCode=bdLocation. getCityCode();
                    // Each accepted fix installs the same listener object again, so map moves are
                    // tracked only once a usable fix has set the pickup.
                    baiduMap.setOnMapStatusChangeListener(myOnMapStatusChangeListener);
                    // Passes the fix to any other EventBus subscriber; this fragment has no
                    // subscriber for BDLocation.
                    EventBus.getDefault().post(bdLocation);
                }
            }
        }
    }

    /**
     * Asks the server for a price from the pickup in lat/lon to the picked destination in
     * mDataBean. It returns quietly when logged out or when no destination has been picked. On
     * code 200 it fills the price, distance and arrival-time texts; otherwise it shows the server
     * message or a failure toast.
     */
    private void getEstimatePrice() {
        LogUtil.e(TAG, "获取预估金额------->startLat----->" + lat + "<----------startLon------>" + lon);
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            return;
        }
        if (null == mDataBean) {
            return;
        }
        if (0 == mSelectOrderTypeView.getOrderType()) {
            mOrderType = 0;
        } else {
            mOrderType = 1;
        }
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("startLon", lon);
        map.put("startLat", lat);
        map.put("endLon", mDataBean.getLocation().getLng());
        map.put("endLat", mDataBean.getLocation().getLat());
        map.put("ifPlace", mOrderType);
        Retrofit2Helper.getApiService().estimatePrice(respLoginModel.getData().getToken(), map).enqueue(new HttpCallback<RespEstimatePriceModel>() {
            @Override
            public void onResponseSucceed(RespEstimatePriceModel respEstimatePriceModel) {

                if (respEstimatePriceModel.getCode() == 200) {
                    //显示价格
                    SpanUtils.with(estimateTv)
                            .append("预估")
                            .append(PayHelper.changeF2Y(respEstimatePriceModel.getData().getPayMoney()))
                            .setForegroundColor(Color.parseColor("#ff4400"))
                            .append("元").create();

                    SpanUtils.with(estimateKM)
                            .append("里程")
                            .append(respEstimatePriceModel.getData().getKilometre() + "")
                            .setForegroundColor(Color.parseColor("#ff4400"))
                            .append("公里").create();

                    SpanUtils.with(timeTv)
                            .append("大概")
                            .append(respEstimatePriceModel.getData().getEstimate_time() + "")
                            .setForegroundColor(Color.parseColor("#ff4400"))
                            .append("到达").create();

                } else {

                    LogUtil.e(TAG, "获取预估金额失败---->" + respEstimatePriceModel.getMsg());
                    showToast(respEstimatePriceModel.getMsg());
                }
            }

            @Override
            public void onFailed(String error) {
                LogUtil.e(TAG, "获取预估金额失败---->" + error);
                showToast("获取预估金额失败");
            }
        });
    }

    /**
     * 立即下单
     */
    private void createOrder() {
        // Places an immediate order from the pickup (lat, lon, startAddr) to the picker
        // destination (mDataBean and endAddr). It does nothing when logged out and asks for a
        // destination when none is set.
        if(TextUtils.isEmpty(SPUtils.getInstance().getString("user"))){
            LoginActivity.startActivity(getActivity());
            return;
        }
        if (null == mDataBean) {
            showToast("请输入结束位置");
            return;
        }
        // The loading indicator starts only after the guards, so an early return never leaves it
        // showing. Both callbacks hide it again.
        showLoading();
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        ReqSubmitOrderModel reqSubmitOrderModel = new ReqSubmitOrderModel();
        reqSubmitOrderModel.setStartMlat(lat);
        reqSubmitOrderModel.setStartMlon(lon);
        reqSubmitOrderModel.setStartPlaceAddress(startAddr);
        reqSubmitOrderModel.setEndMlat(mDataBean.getLocation().getLat());
        reqSubmitOrderModel.setEndMlon(mDataBean.getLocation().getLng());
        reqSubmitOrderModel.setEndPlaceAddress(endAddr);
        reqSubmitOrderModel.setUserId(respLoginModel.getData().getUsers().getId());
        Retrofit2Helper.getApiService().submitOrder(respLoginModel.getData().getToken(), reqSubmitOrderModel).enqueue(new HttpCallback<RespSubmitOrderModel>() {
            @Override
            public void onResponseSucceed(RespSubmitOrderModel respSubmitOrderModel) {
                if (respSubmitOrderModel.getCode() == 200) {
                    // showThreeStatusView runs before changeOrderView, so changeOrderView's hiding
                    // of the user-info and title layouts has the final say.
                    showThreeStatusView();
                    mOrderId = respSubmitOrderModel.getData().getOrderId();
                    showToast("下单成功");
                    changeOrderView();
                    // OrderService is started on each successful order; if it is already running,
                    // Android only delivers the new start to it.
                    Intent intent = new Intent(getContext(), OrderService.class);
                    getActivity().startService(intent);
                } else {
                    LogUtil.e(TAG, "下单失败：" + respSubmitOrderModel.getMsg());
                    showToast("下单失败：" + respSubmitOrderModel.getMsg());
                }
                hideLoading();
            }

            @Override
            public void onFailed(String error) {
                LogUtil.e(TAG, "下单失败：" + error);
                showToast("下单失败");
                hideLoading();
            }
        });
    }

    /**
     * 预约下单
     */
    private void createSubscribeOrder() {
        if(TextUtils.isEmpty(SPUtils.getInstance().getString("user"))){
            LoginActivity.startActivity(getActivity());
            return;
        }
        // An order time of 0 means no time has been chosen yet. A non-reservation type with no
        // time fails the one-hour check below instead.
        if (mSelectOrderTypeView.getOrderType() == 1 && mSelectOrderTypeView.getmOrderTime() == 0) {
            showToast("请选择预约时间");
            return;
        }
        if (null == mDataBean) {
            showToast("请输入结束位置");
            return;
        }
        // The time must be at least 3,600,000 ms (60 × 60 × 1000) past now. For example, with now
        // at 10:00 a choice of 10:30 is refused and 11:00 exactly is accepted, because only a
        // strictly earlier time fails.
        if (mSelectOrderTypeView.getmOrderTime() < System.currentTimeMillis() + 1000 * 60 * 60) {
            showToast("只能预约1小时以后的时间,请重新选择时间");
            return;
        }
        showLoading();
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        ReqSubscribeOrderModel reqSubscribeOrderModel = new ReqSubscribeOrderModel();
        reqSubscribeOrderModel.setStartMlat(lat);
        reqSubscribeOrderModel.setStartMlon(lon);
        reqSubscribeOrderModel.setStartPlaceAddress(startAddr);
        reqSubscribeOrderModel.setEndMlat(mDataBean.getLocation().getLat());
        reqSubscribeOrderModel.setEndMlon(mDataBean.getLocation().getLng());
        reqSubscribeOrderModel.setEndPlaceAddress(endAddr);
        reqSubscribeOrderModel.setPlaceTime(mSelectOrderTypeView.getmOrderTime());
        reqSubscribeOrderModel.setUserId(respLoginModel.getData().getUsers().getId());
        reqSubscribeOrderModel.setIfPlace(1);
        Retrofit2Helper.getApiService().subscribeOrder(respLoginModel.getData().getToken(), reqSubscribeOrderModel).enqueue(new HttpCallback<RespSubmitOrderModel>() {
            @Override
            public void onResponseSucceed(RespSubmitOrderModel respSubmitOrderModel) {
                if (respSubmitOrderModel.getCode() == 200) {
                    showThreeStatusView();
                    mOrderId = respSubmitOrderModel.getData().getOrderId();
                    showToast("下单成功");
                    changeOrderView();
                    Intent intent = new Intent(getContext(), OrderService.class);
                    getActivity().startService(intent);
                } else {
                    LogUtil.e(TAG, "下单失败：" + respSubmitOrderModel.getMsg());
                    showToast("下单失败：" + respSubmitOrderModel.getMsg());
                }
                hideLoading();
            }

            @Override
            public void onFailed(String error) {
                LogUtil.e(TAG, "下单失败：" + error);
                showToast("下单失败");
                hideLoading();
            }
        });
    }


    /**
     * Shows the order-progress panel with the driver details and the title hidden, as used after
     * an order is placed or restored in waiting state.
     */
    private void changeOrderView() {
        myOrderLayout.setVisibility(View.VISIBLE);
        userInfoLayout.setVisibility(View.GONE);
        orderTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Each call starts its own thread, which loops while flag is true. Every pass enqueues an
     * asynchronous position request without waiting for it and then sleeps 2000 ms, so requests go
     * out about every two seconds whatever the response time. The thread ends if the user is
     * logged out.
     */
    private void getDriverPosition(String number) {
        new Thread() {
            @Override
            public void run() {
                while (flag) {
                    if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                        return;
                    }
                    RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
                    Map<String, Object> map = new HashMap<>();
                    map.put("userNumber", number);
                    Retrofit2Helper.getApiService().driverPosition(respLoginModel.getData().getToken(), map).enqueue(new HttpCallback<RespDriverPositionModel>() {
                        @Override
                        public void onResponseSucceed(final RespDriverPositionModel response) {
                            if (response.getCode() == 200) {
                                // The response is handed to the main looper before drawing,
                                // because map overlays must be changed on the UI thread.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The driver's coordinates fill both pairs of arguments;
                                        // drawOrderView places the car only at the first pair.
                                        drawOrderView(response.getData().getLat(), response.getData().getLon(), response.getData().getLat(), response.getData().getLon());
                                    }
                                });

                            }
                        }

                        @Override
                        public void onFailed(String error) {
                        }
                    });
                    // An interrupt is only logged; the loop keeps running as long as flag stays
                    // true.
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
     * Replaces the previous car and driver markers with a single car at the driver's position,
     * then removes the nearby-driver markers so only the assigned car is shown.
     */
    private void drawOrderView(double driverLat, double driverLon, double destinationLat, double destinationLon) {
        LatLng latLngDriver = new LatLng(driverLat, driverLon);
        if (null != mDriverOverlay) {
            mDriverOverlay.remove();
        }
        if (null != mCarOverlay) {
            mCarOverlay.remove();
        }
        // Turns the car icon against the phone's heading: with mLastX at 90 the rotation is 270,
        // and at 0 it is 360.
        mCarOverlay = BaiDuMapHelper.drawPoint(baiduMap,latLngDriver, R.mipmap.icon_driver_car, 360 - mLastX);

        LogUtil.e(TAG, "---------->只显示车子");
        hideDriverRangePopup();
    }

    /**
     * Draws the first driving route between the two points and zooms to it. Any earlier route
     * overlay is removed first, so at most one route is shown. A result with no route lines leaves
     * no route on the map. The earlier searcher is destroyed first, so only the latest answers.
     */
    private void routePlanSearch(double startLat, double startLon, double endLat, double endLon) {
        LogUtil.e(TAG, "----------------->规划路线");
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
        routePlanSearch = RoutePlanSearch.newInstance();
        OnGetRoutePlanResultListener resultListener = new OnGetRoutePlanResultListener() {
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
                // A null result changes nothing, so any existing route stays on the map.
                if (null != drivingRouteResult) {
                    if (null != drivingRouteOverlay) {
                        drivingRouteOverlay.removeFromMap();
                    }
                    // A fresh overlay replaces the old one even when the result has no route
                    // lines, so an empty result leaves no route shown.
                    drivingRouteOverlay = new DrivingRouteOverlay(baiduMap);
                    if (null != drivingRouteResult.getRouteLines()) {
                        if (drivingRouteResult.getRouteLines().size() > 0) {
                            drivingRouteOverlay.setData(drivingRouteResult.getRouteLines().get(0));
                            drivingRouteOverlay.addToMap();
                            drivingRouteOverlay.zoomToSpan();
                        }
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
        routePlanSearch.setOnGetRoutePlanResultListener(resultListener);
        PlanNode stNode = PlanNode.withLocation(new LatLng(startLat, startLon));
        PlanNode enNode = PlanNode.withLocation(new LatLng(endLat, endLon));
        // The search is asynchronous; the route appears when onGetDrivingRouteResult runs.
        routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
    }

    /**
     * Recovers an order the server still reports for this user when the view is created. With an
     * order, the matching status view is shown, and when a driver is attached at status 1 or 2,
     * polling, vehicle details, the phone number and the route are restored as well. With no
     * order, nearby drivers are loaded about 3000 ms later around whatever pickup lat/lon holds by
     * then. A non-200 code or a failed request changes nothing.
     */
    private void getOrdering() {
        String user = SPUtils.getInstance().getString("user");
        if (TextUtils.isEmpty(user)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        RespLoginModel respLoginModel = GsonUtils.fromJson(user, RespLoginModel.class);
        map.put("userId", respLoginModel.getData().getUsers().getId());
        Retrofit2Helper.getApiService().OrderIng(respLoginModel.getData().getToken(), map).enqueue(new HttpCallback<RespOrderingModel>() {
            @Override
            public void onResponseSucceed(final RespOrderingModel respOrderingModel) {
                if (respOrderingModel.getCode() == 200) {
                    if (null != respOrderingModel.getData() && null != respOrderingModel.getData().getOrder()) {
                        mOrderId = respOrderingModel.getData().getOrder().getOrderId();
                        orderingStatusView(respOrderingModel);
                        if (null != respOrderingModel.getData().getDriver() && (respOrderingModel.getData().getOrder().getOrderStatus() == 1 ||
                                respOrderingModel.getData().getOrder().getOrderStatus() == 2)) {
                            flag=true;
                            mOrderStatus = respOrderingModel.getData().getOrder().getOrderStatus();
                            getDriverPosition(respOrderingModel.getData().getDriver().getUsername());
                            showCarInformation(respOrderingModel.getData().getDriver().getId());
                            // The phone number is shown unformatted here, while the driver-confirm
                            // event shows it through StringUtil.formatPhoneNum.
                            userNameTv.setText(respOrderingModel.getData().getDriver().getTelephone());
                            routePlanSearch(respOrderingModel.getData().getOrder().getStartMlat(), respOrderingModel.getData().getOrder().getStartMlon(),
                                    respOrderingModel.getData().getOrder().getEndMlat(), respOrderingModel.getData().getOrder().getEndMlon());
                        }
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                driverByRange();
                            }
                        }, 3000);
                    }

                }
            }

            @Override
            public void onFailed(String error) {
            }
        });
    }

    /**
     * Picks the view from the order status: 0 shows the waiting panel and its route, 1 the
     * driver-assigned panel, 2 the trip panel, and 3 resets to no order and reloads nearby
     * drivers. Statuses 1 and 2 also point the call button at the driver's number. Every status,
     * including 3 and any unlisted value, starts OrderService.
     */
    private void orderingStatusView(final RespOrderingModel respOrderingModel) {
        int status = respOrderingModel.getData().getOrder().getOrderStatus();
        if (status == 0) {
            changeOrderView();
            showThreeStatusView();
            routePlanSearch(respOrderingModel.getData().getOrder().getStartMlat(), respOrderingModel.getData().getOrder().getStartMlon(),
                    respOrderingModel.getData().getOrder().getEndMlat(), respOrderingModel.getData().getOrder().getEndMlon());
        }
        if (status == 1) {
            myOrderLayout.setVisibility(View.VISIBLE);
            callBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + respOrderingModel.getData().getDriver().getTelephone()));
                    startActivity(intent);
                }
            });
            showFourStatusView();
        }
        if (status == 2) {
            myOrderLayout.setVisibility(View.VISIBLE);
            callBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + respOrderingModel.getData().getDriver().getTelephone()));
                    startActivity(intent);
                }
            });
            showFiveStatusView();
        }
        if (respOrderingModel.getData().getOrder().getOrderStatus() == 3) {
            mOrderStatus = -100;
            // The model is passed to other EventBus subscribers; this fragment does not subscribe
            // to RespOrderingModel.
            EventBus.getDefault().post(respOrderingModel);
            baiduMap.clear();
            driverByRange();
        }
        Intent intent = new Intent(getContext(), OrderService.class);
        getActivity().startService(intent);
        LogUtil.e(TAG, "有未完成的订单");
    }

    /**
     * Cancels mOrderId. Unlike the other calls, the token goes inside the request map. On success
     * tracking stops, the view returns to order entry and the route is removed; on failure the
     * current view stays.
     */
    private void cancelOrder() {
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            return;
        }
        final RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);

        Map<String, Object> map = new HashMap<>();
        map.put("orderId", mOrderId);
        map.put("token", respLoginModel.getData().getToken());
        Retrofit2Helper.getApiService().cancelOrderByUser(map).enqueue(new HttpCallback<RespCancelOrderModel>() {
            @Override
            public void onResponseSucceed(RespCancelOrderModel respCancelOrderModel) {
                if (respCancelOrderModel.getCode() == 200) {
                    mOrderStatus = -100;
                    flag=false;
                    showToast("订单取消成功");
                    changeOrderStatusView(ORDER_STATUS_VIEW);
                    showOneStatusView();
                    if (null != drivingRouteOverlay) {
                        drivingRouteOverlay.removeFromMap();
                    }
                } else {
                    showToast("订单取消失败，" + respCancelOrderModel.getMsg());
                }
            }

            @Override
            public void onFailed(String error) {
                showToast("订单取消失败");
            }
        });

    }

    /**
     * CONFIRM_STATUS_VIEW shows the confirm panel and title and stops the centre from feeding the
     * pickup. Any other value returns to entry: pickup tracking comes back on, the destination
     * text and sources are cleared, and the pickup is reset to the last known fix.
     */
    private void changeOrderStatusView(int status) {
        confirmLayout.setVisibility(status == CONFIRM_STATUS_VIEW ? View.VISIBLE : View.GONE);
        orderStatusLayout.setVisibility(status == CONFIRM_STATUS_VIEW ? View.GONE : View.VISIBLE);
        orderTitleLayout.setVisibility(status == CONFIRM_STATUS_VIEW ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the centre layout's space, so the surrounding layout
        // does not shift in the confirm view.
        centerLayout.setVisibility(status == CONFIRM_STATUS_VIEW ? View.INVISIBLE : View.VISIBLE);
        popupTv.setVisibility(status == CONFIRM_STATUS_VIEW ? View.GONE : View.VISIBLE);

        if (status == CONFIRM_STATUS_VIEW) {
            isGeoSearch = false;
        } else {
            // isGeoSearch must be true before the move below, so the status listener treats the
            // re-centred point as the pickup.
            isGeoSearch = true;
            endAddr = "";
            endLocationTv.setText("结束位置");
            if (null != mLocationClient) {
                BDLocation location = mLocationClient.getLastKnownLocation();
                if (null != location) {
                    lat = location.getLatitude();
                    lon = location.getLongitude();
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus mapStatus = new MapStatus.Builder()
                            .target(latLng)
                            .zoom(16)
                            .build();
                    moveToMapLocation(mapStatus);

                }
            }
            // With both destination sources null, the order button does nothing until a new
            // destination is picked.
            mDataBean = null;
            mReverseGeoCodeResult = null;
        }
    }

    /**
     * The pickup-entry layout: the start prompt, the centre layout and the order form are shown,
     * and both driver markers are removed. changeOrderStatusView, not this method, turns pickup
     * tracking back on.
     */
    private void showOneStatusView() {
        orderTitleLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.GONE);
        orderStatusLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.GONE);
        botongLayout.setVisibility(View.GONE);
        popupTv.setVisibility(View.VISIBLE);
        centerLayout.setVisibility(View.VISIBLE);
        orderLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.order_two_layout).setVisibility(View.VISIBLE);
        if (null != mDriverOverlay) {
            mDriverOverlay.remove();
        }
        if (null != mCarOverlay) {
            mCarOverlay.remove();
        }
    }

    /**
     * The confirm layout after a destination is picked. It turns off pickup tracking so the
     * route's zoom does not move the pickup, and it removes the driver markers.
     */
    private void showTwoStatusView() {
        isGeoSearch = false;
        orderTitleLayout.setVisibility(View.VISIBLE);
        msgLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.GONE);
        orderStatusLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.VISIBLE);
        botongLayout.setVisibility(View.GONE);
        popupTv.setVisibility(View.GONE);
        centerLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.order_two_layout).setVisibility(View.VISIBLE);
        if (null != mDriverOverlay) {
            mDriverOverlay.remove();
        }
        if (null != mCarOverlay) {
            mCarOverlay.remove();
        }
    }

    /**
     * Waiting for a driver: the message layout is shown, the order form section is hidden and any
     * driver markers are removed. Pickup tracking is left as it is.
     */
    private void showThreeStatusView() {
        orderTitleLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.VISIBLE);
        userInfoLayout.setVisibility(View.GONE);
        orderStatusLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        botongLayout.setVisibility(View.GONE);
        popupTv.setVisibility(View.GONE);
        centerLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.order_two_layout).setVisibility(View.GONE);
        if (null != mDriverOverlay) {
            mDriverOverlay.remove();
        }
        if (null != mCarOverlay) {
            mCarOverlay.remove();
        }
    }

    /**
     * Driver assigned: the driver's details are shown and pickup tracking turns off. The car
     * marker is kept because the position polling redraws it.
     */
    private void showFourStatusView() {
        isGeoSearch = false;
        orderTitleLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.VISIBLE);
        orderStatusLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        botongLayout.setVisibility(View.GONE);
        popupTv.setVisibility(View.GONE);
        centerLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.order_two_layout).setVisibility(View.GONE);
    }

    /**
     * Passenger aboard: it matches the driver-assigned layout, but removes only mDriverOverlay and
     * leaves the car marker to the polling.
     */
    private void showFiveStatusView() {
        orderTitleLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.VISIBLE);
        orderStatusLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        botongLayout.setVisibility(View.GONE);
        popupTv.setVisibility(View.GONE);
        centerLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.order_two_layout).setVisibility(View.GONE);
        if (null != mDriverOverlay) {
            mDriverOverlay.remove();
        }
    }


    /**
     * Request 1001 sets the pickup and 1002 sets the destination. A null Intent, as when the
     * picker is left without a choice, is ignored for both.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && null != data) {
            ReqAddressModel.DataBean dataBean = (ReqAddressModel.DataBean) data.getExtras().getSerializable("data");

            // Destroying the searcher stops a route search that is still pending from drawing
            // after the pickup has changed.
            if (routePlanSearch != null) {
                routePlanSearch.destroy();
            }
            LatLng latLng = new LatLng(dataBean.getLocation().getLat(), dataBean.getLocation().getLng());
            MapStatus mapStatus = new MapStatus.Builder()
                    .target(latLng)
                    .zoom(16)
                    .build();
            // The picker's address is shown at once, but the reverse geocode started by
            // moveToMapLocation later replaces it with the geocoded name. A settled move in entry
            // mode also resets lat and lon from the map centre.
            moveToMapLocation(mapStatus);
            lat = dataBean.getLocation().getLat();
            lon = dataBean.getLocation().getLng();
            startLocationTv.setText(dataBean.getAddress());
        }

        if (requestCode == 1002 && null != data) {
            mDataBean = (ReqAddressModel.DataBean) data.getExtras().getSerializable("data");

            if (routePlanSearch != null) {
                routePlanSearch.destroy();
            }
            // Until the map is moved, the last fix's address names the pickup. Before any fix,
            // startAddr keeps what a picked start's reverse geocode gave.
            if (!isDrag && null != mLocationClient.getLastKnownLocation()) {
                startAddr = mLocationClient.getLastKnownLocation().getAddress().address;
            }
            // The destination's name is what the order sends, while the text view shows its full
            // address.
            endAddr = mDataBean.getName();
            Log.e(TAG, mDataBean.getName());
            endLocationTv.setText(mDataBean.getAddress());
            // Leaving entry mode first means the route's zoomToSpan cannot move the pickup. The
            // route and estimate then both use the current lat/lon as the start.
            changeOrderStatusView(CONFIRM_STATUS_VIEW);
            routePlanSearch(lat, lon, mDataBean.getLocation().getLat(), mDataBean.getLocation().getLng());
            getEstimatePrice();
            showTwoStatusView();
        }
    }

    /**
     * Fills the plate number and the "colour·model" line for the given driver id. A non-200 code
     * or a failed request leaves the fields as they are.
     */
    private void showCarInformation(String userId) {
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("driverId", userId);
        Retrofit2Helper.getApiService().getOrderCarInformation(respLoginModel.getData().getToken(), map).enqueue(new HttpCallback<RespCarInformation>() {
            @Override
            public void onResponseSucceed(RespCarInformation respCarInformation) {
                if (respCarInformation.getCode() == 200) {
                    orderCarNumberPlate.setText(respCarInformation.getData().getVehicleInfo().getLicensePlateNumber());
                    orderCarModel.setText(respCarInformation.getData().getVehicleInfo().getBodyColor() + "·" + respCarInformation.getData().getVehicleInfo().getVehicleModel());
                }
            }

            @Override
            public void onFailed(String error) {
            }
        });
    }

    /**
     * Opens a driver popup only for markers whose extras hold a nearby-driver record under "data",
     * and any earlier popup is hidden first so only one shows at a time. The name and phone are
     * passed through StringUtil formatting. The method returns false in every case.
     */
    public class MyOnMarkerClickListener implements BaiduMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Bundle bundle = marker.getExtraInfo();
            if (null != bundle) {
                RespDriverByRange.DataBean dataBean = (RespDriverByRange.DataBean) bundle.getSerializable("data");
                if (null == dataBean) {
                    return false;
                }
                LatLng latLng = new LatLng(dataBean.getLat(), dataBean.getLon());

                View popupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_maker_popup, null);
                TextView popupTv = popupView.findViewById(R.id.popup_tv);
                TextView nameTv = popupView.findViewById(R.id.realName_tv);
                ImageView closeIv = popupView.findViewById(R.id.popup_close_iv);
                ImageView headIv = popupView.findViewById(R.id.driver_head_iv);
                nameTv.setText(StringUtil.formatName(dataBean.getDriverDesc().getRealName() + ""));
                popupTv.setText(StringUtil.formatPhoneNum(dataBean.getDriverDesc().getUsername() + ""));
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
                // The avatar URL joins the API host, a fixed path segment and the first path in
                // the driver's picture list, and it is drawn as a circle.
                Glide.with(getContext()).load(Retrofit2Helper.getHostUrl() + "/online_taxi" + dataBean.getDriverDesc().getAuthenticPicture().get(0)).apply(requestOptions).into(headIv);
                closeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaiDuMapHelper.hidePopup(baiduMap);
                    }
                });
                BaiDuMapHelper.hidePopup(baiduMap);
                BaiDuMapHelper.drawPopup(baiduMap,popupView, latLng);
            }
            return false;
        }
    }

    /**
     * A destination chosen on the map-selection screen arrives as a ReverseGeoCodeResult. It
     * switches to the confirm view, plans the route and requests an estimate to that point.
     * mDataBean is left as it is, so a destination picked earlier from the address picker still
     * wins when the order is placed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(final ReverseGeoCodeResult reverseGeoCodeResult) {
        mReverseGeoCodeResult = reverseGeoCodeResult;
        changeOrderStatusView(CONFIRM_STATUS_VIEW);
        routePlanSearch(lat, lon, reverseGeoCodeResult.getLocation().latitude, reverseGeoCodeResult.getLocation().longitude);
        getEstimatePrice(reverseGeoCodeResult.getLocation().latitude, reverseGeoCodeResult.getLocation().longitude);
        showTwoStatusView();
    }

    /**
     * The parameters are the destination; lat and lon are the pickup. Unlike getEstimatePrice(),
     * this does not update timeTv.
     */
    private void getEstimatePrice(double endLat, double endLon) {
        LogUtil.e(TAG, "获取预估金额------->startLat----->" + lat + "<----------startLon------>" + lon);
        // As in getEstimatePrice(), any non-zero selector type is sent as ifPlace 1.
        if (0 == mSelectOrderTypeView.getOrderType()) {
            mOrderType = 0;
        } else {
            mOrderType = 1;
        }
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("startLon", lon);
        map.put("startLat", lat);
        map.put("endLon", endLon);
        map.put("endLat", endLat);
        map.put("ifPlace", mOrderType);
        Retrofit2Helper.getApiService().estimatePrice(respLoginModel.getData().getToken(), map).enqueue(new HttpCallback<RespEstimatePriceModel>() {
            @Override
            public void onResponseSucceed(RespEstimatePriceModel respEstimatePriceModel) {

                if (respEstimatePriceModel.getCode() == 200) {
                    //显示价格
                    SpanUtils.with(estimateTv)
                            .append("预估")
                            .append(PayHelper.changeF2Y(respEstimatePriceModel.getData().getPayMoney()))
                            .setForegroundColor(Color.parseColor("#ff4400"))
                            .append("元").create();

                    SpanUtils.with(estimateKM)
                            .append("里程")
                            .append(respEstimatePriceModel.getData().getKilometre() + "")
                            .setForegroundColor(Color.parseColor("#ff4400"))
                            .append("公里").create();

                } else {
                    LogUtil.e(TAG, "获取预估金额失败---->" + respEstimatePriceModel.getMsg());
                    showToast(respEstimatePriceModel.getMsg());
                }
            }

            @Override
            public void onFailed(String error) {
                LogUtil.e(TAG, "获取预估金额失败---->" + error);
                showToast("获取预估金额失败");
            }
        });
    }

    /**
     * 预约下单
     */
    private void createSubscribeOrder(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            LoginActivity.startActivity(getActivity());
            return;
        }
        if (mSelectOrderTypeView.getOrderType() == 1 && mSelectOrderTypeView.getmOrderTime() == 0) {
            showToast("请选择预约时间");
            return;
        }
        // The same rule as before: the reservation must be at least 3,600,000 ms ahead of now.
        if (mSelectOrderTypeView.getmOrderTime() < System.currentTimeMillis() + 1000 * 60 * 60) {
            showToast("只能预约1小时以后的时间,请重新选择时间");
            return;
        }
        showLoading();
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        ReqSubscribeOrderModel reqSubscribeOrderModel = new ReqSubscribeOrderModel();
        reqSubscribeOrderModel.setStartMlat(lat);
        reqSubscribeOrderModel.setStartMlon(lon);
        reqSubscribeOrderModel.setStartPlaceAddress(startAddr);
        reqSubscribeOrderModel.setEndMlat(reverseGeoCodeResult.getLocation().latitude);
        reqSubscribeOrderModel.setEndMlon(reverseGeoCodeResult.getLocation().longitude);
        reqSubscribeOrderModel.setEndPlaceAddress(reverseGeoCodeResult.getAddress());
        reqSubscribeOrderModel.setPlaceTime(mSelectOrderTypeView.getmOrderTime());
        reqSubscribeOrderModel.setUserId(respLoginModel.getData().getUsers().getId());
        reqSubscribeOrderModel.setIfPlace(1);
        Retrofit2Helper.getApiService().subscribeOrder(respLoginModel.getData().getToken(), reqSubscribeOrderModel).enqueue(new HttpCallback<RespSubmitOrderModel>() {
            @Override
            public void onResponseSucceed(RespSubmitOrderModel respSubmitOrderModel) {
                if (respSubmitOrderModel.getCode() == 200) {
                    showThreeStatusView();
                    mOrderId = respSubmitOrderModel.getData().getOrderId();
                    showToast("下单成功");
                    changeOrderView();
                    Intent intent = new Intent(getContext(), OrderService.class);
                    getActivity().startService(intent);
                } else {
                    LogUtil.e(TAG, "下单失败：" + respSubmitOrderModel.getMsg());
                    showToast("下单失败：" + respSubmitOrderModel.getMsg());
                }
                hideLoading();
            }

            @Override
            public void onFailed(String error) {
                LogUtil.e(TAG, "下单失败：" + error);
                showToast("下单失败");
                hideLoading();
            }
        });
    }

    /**
     * 立即下单
     */
    private void createOrder(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            LoginActivity.startActivity(getActivity());
            return;
        }
        showLoading();
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        ReqSubmitOrderModel reqSubmitOrderModel = new ReqSubmitOrderModel();
        reqSubmitOrderModel.setStartMlat(lat);
        reqSubmitOrderModel.setStartMlon(lon);
        reqSubmitOrderModel.setStartPlaceAddress(startAddr);
        reqSubmitOrderModel.setEndMlat(reverseGeoCodeResult.getLocation().latitude);
        reqSubmitOrderModel.setEndMlon(reverseGeoCodeResult.getLocation().longitude);
        reqSubmitOrderModel.setEndPlaceAddress(reverseGeoCodeResult.getAddress());
        reqSubmitOrderModel.setUserId(respLoginModel.getData().getUsers().getId());


        Retrofit2Helper.getApiService().submitOrder(respLoginModel.getData().getToken(), reqSubmitOrderModel).enqueue(new HttpCallback<RespSubmitOrderModel>() {
            @Override
            public void onResponseSucceed(RespSubmitOrderModel respSubmitOrderModel) {
                if (respSubmitOrderModel.getCode() == 200) {
                    showThreeStatusView();
                    mOrderId = respSubmitOrderModel.getData().getOrderId();
                    showToast("下单成功");
                    changeOrderView();
                    Intent intent = new Intent(getContext(), OrderService.class);
                    getActivity().startService(intent);
                } else {
                    LogUtil.e(TAG, "下单失败：" + respSubmitOrderModel.getMsg());
                    showToast("下单失败：" + respSubmitOrderModel.getMsg());
                }
                hideLoading();
            }

            @Override
            public void onFailed(String error) {
                LogUtil.e(TAG, "下单失败：" + error);
                showToast("下单失败");
                hideLoading();
            }
        });
    }

}
