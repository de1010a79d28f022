/*
 * Shows a ride-hailing map screen where the user sets a pickup and a destination, sees nearby
 * drivers and a price estimate, and places an immediate or scheduled order, then follows that
 * order until it ends. Location fixes, map pans and address picks all write the shared start point
 * in lat, lon and startAddr, while mDataBean holds the chosen end; isDrag and isGeoSearch decide
 * which of those sources may still overwrite the start. After an order is placed, EventBus socket
 * events and a polling thread gated by flag move the screen through the showOne to showFive panel
 * layouts and redraw the driver's car. onCreateView builds views, map and location client first,
 * then asks the server for an unfinished order so the right stage can be restored.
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
 * showToast, showLoading and hideLoading are not defined in this class, so they come from
 * BaseLazyFragment.
 */
public class PackCarFragment extends BaseLazyFragment {
    private static final String TAG = PackCarFragment.class.getSimpleName();
    /**
     * changeOrderStatusView compares its argument only with CONFIRM_STATUS_VIEW, so this value, or
     * any value other than 2, selects the order-entry layout.
     */
    private static int ORDER_STATUS_VIEW = 1;
    private static int CONFIRM_STATUS_VIEW = 2;
    /**
     * Order stage as seen here: -100 means no active order, 1 is set on driver confirmation, 2
     * when the passenger is aboard, and getOrdering copies 1 or 2 from the server's order status.
     */
    private int mOrderStatus = -100;
    /**
     * Set after the first pan. While true, MyLocationListener leaves the start field, lat, lon and
     * cityCode alone. It is reset to false on driver confirm, order timeout and finish.
     */
    private boolean isDrag = false;
    // 转向传感器
    private MyOrientationListener myOrientationListener;
    // 当前手机方向
    private float mLastX;
    /**
     * When true, finishing a map pan moves the start point to the map centre and reverse-geocodes
     * it. changeOrderStatusView(CONFIRM_STATUS_VIEW), showTwoStatusView and showFourStatusView
     * turn it off, so panning during confirmation or a trip leaves the start alone.
     */
    private boolean isGeoSearch = true;
    /**
     * Root of the inflated layout; every findViewById call in this class, including those inside
     * the status-view methods, goes through it.
     */
    private View view;
    private Unbinder unbinder;
    private RelativeLayout orderTitleLayout;
    private RelativeLayout centerLayout;
    private ImageView closeIv;
    private TextView popupTv;
    private RelativeLayout locationLayout;
    private TextView estimateTv;
    private TextView timeTv;
    private TextView driverTv;
    private RelativeLayout bottomLayout;
    private RelativeLayout confirmLayout;
    private LinearLayout orderStatusLayout;
    private TextView startLocationTv;
    private TextView endLocationTv;
    private Button createOrderTv;
    private TextView orderCarNumberPlate;
    private TextView orderCarModel;
    private MapView mapView;
    private LinearLayout orderLayout;
    private BaiduMap baiduMap;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private LocationClient mLocationClient;
    /**
     * lat and lon hold the trip start. Writers: fixes while isDrag is false, pan finish while
     * isGeoSearch is true, the locate button, a picked start address, and a return to the order
     * view. Readers: order submission, price estimate, route planning and driverByRange().
     */
    private double lat;
    private double lon;
    /**
     * Latest fix, written on every location update whether or not the map has been dragged, unlike
     * lat and lon.
     */
    private double nowLat;
    private double nowLon;
    /**
     * Static, so one value is shared by every instance of this class; set from each accepted fix
     * while isDrag is false.
     */
    public static String cityCode;
    private Overlay mDriverOverlay;
    /**
     * The car marker drawn by drawOrderView; each redraw removes the previous marker before adding
     * a new one, so at most one car is on the map from this field.
     */
    private Overlay mCarOverlay;
    private Button cancelOrderBt1;
    private Button cancelOrderBt2;
    private LinearLayout myOrderLayout;
    private LinearLayout botongLayout;
    private LinearLayout msgLayout;
    private RelativeLayout userInfoLayout;
    private TextView userNameTv;
    private Button callBt;
    /**
     * Start and end address text sent with an order. startAddr comes from a reverse geocode or the
     * last fix's address; endAddr comes from the picked end and is cleared to an empty string when
     * the order view is restored.
     */
    private String startAddr;
    private String endAddr;
    /**
     * Last nearby-driver response with code 200; showDriverByRangePopup draws markers from it.
     */
    private RespDriverByRange respDriverByRange;
    /**
     * Kept as fields so that the same listener instances are handed to the map each time,
     * including the repeated registration in MyLocationListener.
     */
    private MyOnMapStatusChangeListener myOnMapStatusChangeListener;
    private MyOnMarkerClickListener myOnMarkerClickListener;
    /**
     * The one drawn route line; a new route result removes it before drawing its replacement, and
     * the back button and a successful cancel remove it.
     */
    private DrivingRouteOverlay drivingRouteOverlay;
    /**
     * The most recent route search; each routePlanSearch call replaces it, and onActivityResult
     * destroys it before acting on a newly picked address.
     */
    private RoutePlanSearch routePlanSearch;
    private int mOrderType;
    private String fragmentTitle;

    /**
     * Used when Android recreates the fragment; the title then comes from the arguments bundle
     * read in initFragmentTitle.
     */
    public PackCarFragment() {
    }

    public PackCarFragment(String fragmentTitle) {
        this.fragmentTitle = fragmentTitle;
        // Kept in the arguments too, so a fragment the system recreates shows the same title.
        Bundle arguments = new Bundle();
        arguments.putString("fragmentTitle", fragmentTitle);
        setArguments(arguments);
    }

    /**
     * The chosen end address. null means no destination yet: createOrder and createSubscribeOrder
     * then show a toast, and getEstimatePrice returns without a request. changeOrderStatusView
     * resets it to null on the order view.
     */
    private ReqAddressModel.DataBean mDataBean;
    /**
     * Id of the current order, taken from a submit response or from getOrdering; cancelOrder sends
     * it to the server.
     */
    private String mOrderId;
    /**
     * getOrderType() returning 0 selects an immediate order, any other value a scheduled one;
     * getmOrderTime() is a time in epoch milliseconds, since it is compared with
     * System.currentTimeMillis().
     */
    private SelectOrderTypeView mSelectOrderTypeView;
    /**
     * Order matters: initView assigns every view and map field that getOrdering,
     * changeOrderStatusView and showOneStatusView use. changeOrderStatusView(ORDER_STATUS_VIEW)
     * also enables geo search, clears any end address and recentres on the last fix. The
     * getOrdering response arrives later and can replace these initial panels with the ones for an
     * unfinished order.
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
        initFragmentTitle();
        return view;
    }

    /**
     * The arguments bundle wins over the field. If the no-argument constructor was used and no
     * arguments were set, the field stays null and the title view shows no text.
     */
    private void initFragmentTitle() {
        TextView fragmentTitleTv = view.findViewById(R.id.fragment_title);
        if (getArguments() != null) {
            fragmentTitle = getArguments().getString("fragmentTitle");
        }
        fragmentTitleTv.setText(fragmentTitle);
    }

    /**
     * Driver accepted the order, delivered on the main thread. flag must be true before
     * getDriverPosition starts, or its loop would exit at once. The phone shown, the dial target
     * and the polling key come from getData().getUser(), while the vehicle lookup uses
     * getDriverInfo().getUserid().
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
            public void onClick(View view) {
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                phoneIntent.setData(Uri.parse("tel:" + socketDriverConfirmRespModel.getData().getUser().getTelephone()));
                startActivity(phoneIntent);
            }
        });
        flag = true;
        mOrderStatus = 1;
        getDriverPosition(socketDriverConfirmRespModel.getData().getUser().getUsername());
        showCarInformation(socketDriverConfirmRespModel.getData().getDriverInfo().getUserid());
        showFourStatusView();
    }

    /**
     * Setting flag false ends the polling loop after its current 2000 ms sleep. baiduMap.clear()
     * removes every overlay on the map, including the route line and the car marker. Clearing
     * isDrag lets the next fix set the start again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSocket(SocketDriverOrderTimeOutRespModel socketDriverOrderTimeOutRespModel) {
        // 订单超时
        mOrderStatus = -100;
        flag = false;
        isDrag = false;
        myOrderLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        // 显示底部布局
        bottomLayout.setVisibility(View.VISIBLE);
        changeOrderStatusView(ORDER_STATUS_VIEW);
        showOneStatusView();
        baiduMap.clear();
    }

    /**
     * Runs the same reset as the timeout handler; the actual pay amount is read only for the log
     * line.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrderFinish(SocketOrderFinishModel orderFinishModel) {
        // 订单完成
        mOrderStatus = -100;
        double payPrice = orderFinishModel.getData().getOrder().getOrderActualPay();
        LogUtil.e(TAG, "支付金额：-------->" + payPrice);
        isDrag = false;
        orderLayout.setVisibility(View.VISIBLE);
        myOrderLayout.setVisibility(View.GONE);
        // 显示底部布局
        bottomLayout.setVisibility(View.VISIBLE);
        changeOrderStatusView(ORDER_STATUS_VIEW);
        showOneStatusView();
        flag = false;
        baiduMap.clear();
    }

    /**
     * Passenger is aboard: only the stage and the panel change. flag is left alone, so the polling
     * thread keeps redrawing the car.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SocketDriverOrderIngRespModel socketDriverOrderIngRespModel) {
        mOrderStatus = 2;
        LogUtil.e(TAG, "司机确认乘客上车了");
        showToast("司机确认乘客上车");
        showFiveStatusView();
    }


    /**
     * Balances the EventBus registration and the ButterKnife binding made in onCreateView, so
     * socket events no longer reach this fragment's views after they are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * Finds views and wires click handlers. The my-order and order-status views are looked up
     * before initMap starts the location client, and the remaining fields are assigned before the
     * method returns.
     */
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


        // Arrival time text with a fixed value of 5 shown bold, black and 12 sp; nothing else in
        // the shown code changes it.
        SpanUtils.with(timeTv).append("大概").append("5").setForegroundColor(Color.parseColor("#000000"))
                .setBold().setFontSize(12, true).append("分钟到达").create();

        // The initial estimate reads "**"; getEstimatePrice overwrites the whole text when the
        // server answers with code 200.
        SpanUtils.with(estimateTv).append("预估￥").append("**").setForegroundColor(Color.parseColor("#FF8C00"))
                .setBold().setFontSize(18, true).append("元").create();

        driverTv = view.findViewById(R.id.driver_num_tv);

        startLocationTv = view.findViewById(R.id.start_location_tv);
        endLocationTv = view.findViewById(R.id.end_location_tv);

        createOrderTv = view.findViewById(R.id.create_order_tv);
        cancelOrderBt1 = view.findViewById(R.id.cancel_order_bt1);
        cancelOrderBt2 = view.findViewById(R.id.cancel_order_bt2);

        // Both cancel buttons share cancelOrder, which acts on mOrderId.
        cancelOrderBt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelOrder();
            }
        });
        cancelOrderBt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelOrder();
            }
        });

        // Does nothing until the client has a last known fix. With a fix it resets the start to
        // that fix, recentres at zoom 16 and, through moveToMapLocation(MapStatus),
        // reverse-geocodes it into startAddr and the start field.
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocationClient != null) {
                    BDLocation lastLocData = mLocationClient.getLastKnownLocation();
                    if (lastLocData != null){
                        lat = lastLocData.getLatitude();
                        lon =lastLocData.getLongitude();
                        LatLng latLng = new LatLng(lastLocData.getLatitude(),
                                lastLocData.getLongitude());
                        MapStatus mapStatus = new MapStatus.Builder()
                                .target(latLng)
                                .zoom(16)
                                .build();
                        moveToMapLocation(mapStatus);
                    }
                }
            }
        });

        // Whatever position the dialog reports, the label is set to the same text.
        driverTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               new DriverSumDialog(getActivity())
                .setCallback(new DriverSumDialog.Callback() {
                    @Override
                    public void onClick(int position) {
                     driverTv.setText("小轿车");
                    }
                });
            }
        });


        // A logged-in user is one with a non-empty "user" JSON string in SPUtils; without it the
        // login screen opens instead. Request code 1001 marks this pick as the start; both fields
        // pass type 1.
        startLocationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                    LoginActivity.startActivity(getActivity());
                } else {
                    Intent intent = new Intent(getContext(), AddAddressActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 1001);
                }
            }
        });
        // Same check as the start field, but request code 1002 makes onActivityResult treat the
        // result as the destination.
        endLocationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                    LoginActivity.startActivity(getActivity());
                } else {
                    Intent intent = new Intent(getContext(), AddAddressActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 1002);
                }
            }
        });

        // Order type 0 submits an immediate order; any other type goes through
        // createSubscribeOrder's time checks.
        createOrderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                    LoginActivity.startActivity(getActivity());
                } else {
                    if(mSelectOrderTypeView.getOrderType() == 0){
                        createOrder();
                    }else{
                        createSubscribeOrder();
                    }

                }

            }
        });
        imgCall110 = view.findViewById(R.id.fragment_drive_call110);
        imgCall110.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user, so no call permission is needed.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                phoneIntent.setData(Uri.parse("tel:110"));
                startActivity(phoneIntent);
            }
        });
    }

    private ImageView imgCall110;

    private void initTabView() {
        mSelectOrderTypeView = view.findViewById(R.id.selectOrderTypeView);
    }

    /**
     * Back arrow on the confirm layout: returns to order entry, which also drops the picked end
     * and recentres on the last fix, then removes the drawn route.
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
                if (drivingRouteOverlay != null) {
                    drivingRouteOverlay.removeFromMap();
                }
            }
        });
    }

    /**
     * Views for an active order; callBt gets its click handler later, once a driver's phone number
     * is known.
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
                // Opens an in-app web page through WebActivity with the given title.
                WebActivity.startActivity(getActivity(), "便民商城", "https://o2o" +
                        ".tripshop" +
                        ".example/");
            }
        });
        callBt = view.findViewById(R.id.call_bt);
    }

    /**
     * MapView needs the host lifecycle forwarded to it; onResume and onPause pass it through
     * before the superclass call.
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
     * Stops the one-second location updates, ends the polling loop and disables the my-location
     * layer before destroying the map. mapView is then set to null, which MyLocationListener
     * checks so that late fixes are dropped.
     */
    @Override
    public void onDestroy() {
        // 停止定位
        mLocationClient.stop();
        flag = false;
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    /**
     * Receives a fix once per second (scan span 1000 ms). Every fix moves the my-location dot; the
     * camera recentres only on the first fix, through isLoc. The pan listener is attached only
     * after the first accepted fix, so pans made before that neither geocode nor query drivers.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // mapView 销毁后不在处理新接收的位置
            if (location == null || mapView == null)
                return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            baiduMap.setMyLocationData(locData);
            // 移动到地图位置
            moveToMapLocation(location);

            nowLat = location.getLatitude();
            nowLon = location.getLongitude();

            // A fix updates the start only while the map has not been dragged and the SDK's
            // location description passes BaiDuMapHelper.isErrorLocation; otherwise the start
            // field keeps its current text.
            if (!isDrag && !BaiDuMapHelper.isErrorLocation(location.getLocationDescribe())) {
                // 用定位结果更新起点
                startLocationTv.setText(location.getLocationDescribe());
                lat = location.getLatitude();
                lon = location.getLongitude();
                cityCode = location.getCityCode();
                // 地图拖动结束后按新位置获取附近司机
                baiduMap.setOnMapStatusChangeListener(myOnMapStatusChangeListener);
                // Posts the raw BDLocation on the EventBus for any subscriber of that type.
                EventBus.getDefault().post(location);
            }
        }
    }


    /**
     * Enables the traffic layer and the my-location layer and hides the zoom buttons. The marker
     * click listener is set now; the status change listener is only created here and attached from
     * MyLocationListener.
     */
    private void initMap() {
        // 获取地图控件引用
        mapView = view.findViewById(R.id.mapview);
        baiduMap = mapView.getMap();
        baiduMap.setTrafficEnabled(true);
        baiduMap.setMyLocationEnabled(true);
        mapView.showZoomControls(false);

        myOnMarkerClickListener = new MyOnMarkerClickListener();
        baiduMap.setOnMarkerClickListener(myOnMarkerClickListener);

        myOnMapStatusChangeListener = new MyOnMapStatusChangeListener();

        initLocationClient();
    }

    /**
     * Address and location-description output are enabled because the start field shows
     * getLocationDescribe() and onActivityResult reads getAddress().address. Results use the
     * bd09ll coordinate type, the same one the map and the server-sent coordinates are drawn with.
     * The orientation listener keeps mLastX current for rotating the car icon.
     */
    private void initLocationClient() {
        mLocationClient = new LocationClient(getContext());

        // 配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true); // 设置需要地址信息
        option.setIsNeedLocationDescribe(true); // 设置需要地址描述
        option.setIsNeedAltitude(true); // 设置需要高度信息
        option.setIsNeedLocationPoiList(true); // 设置需要周边POI信息
        option.setOpenGps(true); // 设置使用gps
        option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系
        int span = 1000;
        option.setScanSpan(span);
        mLocationClient.setLocOption(option);
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);

        myOrientationListener = new MyOrientationListener(getActivity());
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                // mLastX is read by drawOrderView as the heading for the car icon.
                mLastX = x;
                LogUtil.e(TAG, "方向------------------------------>" + mLastX);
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

    /**
     * Stops heading updates until onStart; mLastX keeps its last value.
     */
    @Override
    public void onStop() {
        LogUtil.e(TAG, "onPause");
        myOrientationListener.stop();
        super.onStop();
    }

    /**
     * Only markers that carry an extra-info bundle, which showDriverByRangePopup adds, open a
     * driver popup; other markers fall through and nothing happens.
     */
    public class MyOnMarkerClickListener implements BaiduMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(Marker marker) {
            Bundle bundle = marker.getExtraInfo();
            if (bundle != null) {
                RespDriverByRange.DataBean dataBean = (RespDriverByRange.DataBean) bundle.getSerializable("data");
                LatLng ll = new LatLng(dataBean.getLat(), dataBean.getLon());

                View popupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_maker_popup,
                        null);

                TextView popupTv = popupView.findViewById(R.id.popup_tv);
                TextView realNameTv = popupView.findViewById(R.id.realName_tv);
                ImageView closeIv = popupView.findViewById(R.id.popup_close_iv);
                ImageView headIv = popupView.findViewById(R.id.driver_head_iv);

                // Name and phone are passed through StringUtil.formatName and formatPhoneNum
                // before display; the "" + prefix turns a null value into the text "null" instead
                // of a null argument.
                realNameTv.setText(StringUtil.formatName("" + dataBean.getDriverDesc().getRealName()));
                popupTv.setText(StringUtil.formatPhoneNum("" + dataBean.getDriverDesc().getUsername()));

                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                // The driver photo URL is the API host plus "/online_taxi" plus the first entry of
                // getAuthenticPicture(), drawn as a circle by Glide's CircleCrop.
                Glide.with(getContext()).
                        load(Retrofit2Helper.getHostUrl() + "/online_taxi" + dataBean.getDriverDesc().getAuthenticPicture().get(0))
                        .apply(options).into(headIv);

                closeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaiDuMapHelper.hidePopup(baiduMap);
                    }
                });

                // hidePopup runs before drawPopup, so a second marker tap swaps the popup instead
                // of stacking a new one.
                BaiDuMapHelper.hidePopup(baiduMap);
                BaiDuMapHelper.drawPopup(baiduMap, popupView, ll);
            }
            // Returning false leaves the click unconsumed by this listener.
            return false;
        }
    }

    /**
     * Watches the camera. Starting a pan hides the hint label; finishing one moves the start when
     * geo search is on and always refreshes nearby drivers at the new centre.
     */
    public class MyOnMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            popupTv.setVisibility(View.GONE);
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        /**
         * Runs after every pan or zoom. With isGeoSearch off, lat, lon, startAddr and the start
         * field keep their value. The nearby-driver query still runs.
         */
        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            if (isGeoSearch) {
                lat = mapStatus.target.latitude;
                lon = mapStatus.target.longitude;
                geoSearch(mapStatus.target);
            }

            // The label first shows a loading text; when geo search is on, the reverse-geocode
            // callback replaces it with the departure text.
            popupTv.setVisibility(isGeoSearch ? View.VISIBLE : View.GONE);
            popupTv.setText("正在获取当前位置");
            // From the first finished pan on, location fixes no longer overwrite the start (see
            // MyLocationListener).
            isDrag = true;
            driverByRange(mapStatus.target.latitude, mapStatus.target.longitude);
        }
    }

    /**
     * A new GeoCoder is created for each call and destroyed inside its own result callback, so
     * overlapping calls each have their own coder and their results are applied in the order they
     * arrive. Only the reverse result is handled: it sets the hint label, startAddr and the start
     * field.
     */
    private void geoSearch(LatLng ll) {
        final GeoCoder mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                // 正向地理编码
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

                popupTv.setText("从这里出发");
                startAddr = reverseGeoCodeResult.getSematicDescription();
                startLocationTv.setText(startAddr);
                mSearch.destroy();

            }
        });
        // 反向地理编码
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(ll));
    }

    /**
     * Markers for nearby drivers, in the order of the last response.
     */
    private List<Overlay> driverOverlays = new ArrayList<>();

    /**
     * Uses the current start point. getOrdering calls it 3000 ms after finding no order, and
     * orderingStatusView calls it for a finished order.
     */
    private void driverByRange() {
        driverByRange(lat, lon);
    }

    /**
     * Returns silently when no user is stored. The login JSON is parsed again on each call to get
     * the token and username. A code other than 200, or a failed call, is only logged and leaves
     * the old markers on the map.
     */
    private void driverByRange(double latitude, double longitude) {
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            return;
        }
        RespLoginModel loginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("lat", latitude);
        map.put("lon", longitude);
        map.put("userId", loginModel.getData().getUsers().getUsername());
        Retrofit2Helper.getApiService().driverByRange(loginModel.getData().getToken(), map)
                .enqueue(new HttpCallback<RespDriverByRange>() {
                    @Override
                    public void onResponseSucceed(RespDriverByRange t) {
                        if (t.getCode() == 200) {
                            respDriverByRange = t;
                            hideDriverRangePopup();
                            showDriverByRangePopup();
                        } else {
                            LogUtil.e(TAG, "获取周边司机信息失败");
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        LogUtil.e(TAG, "获取周边信息失败");
                    }
                });
    }

    /**
     * Each marker stores its driver bean under "data", which MyOnMarkerClickListener reads back.
     * The list is cleared here, after hideDriverRangePopup has removed the old overlays.
     */
    private void showDriverByRangePopup() {
        List<RespDriverByRange.DataBean> beans = respDriverByRange.getData();
        driverOverlays.clear();
        // An empty list from the server leaves the map without driver markers and the list empty.
        for (int i = 0; i < beans.size(); i++) {
            RespDriverByRange.DataBean bean = beans.get(i);
            LatLng ll = new LatLng(bean.getLat(), bean.getLon());
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", bean);
            Overlay overlay = BaiDuMapHelper.drawPoint(baiduMap, ll, bundle);
            driverOverlays.add(overlay);
        }
    }

    /**
     * Removes the overlays from the map but keeps the list. drawOrderView calls this on every
     * poll, so the same overlays are removed again on each redraw until showDriverByRangePopup
     * clears and refills the list.
     */
    private void hideDriverRangePopup() {
        for (int i = 0; i < driverOverlays.size(); i++) {
            driverOverlays.get(i).remove();
        }
    }

    /**
     * True only until the first fix recentres the map; later fixes move the dot but keep the
     * camera where the user put it.
     */
    private boolean isLoc = true;

    /**
     * Example: the first fix at a given position centres the map there at zoom 16 and sets isLoc
     * to false; the second and later fixes build the same status but skip setMapStatus.
     */
    private void moveToMapLocation(BDLocation location) {
        LatLng latLng = new LatLng(location.getLatitude(),
                location.getLongitude());
        MapStatus mapStatus = new MapStatus.Builder()
                .target(latLng)
                .zoom(16)
                .build();
        MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(mapStatus);
        if (isLoc) {
            baiduMap.setMapStatus(status);
        }
        isLoc = false;
    }

    /**
     * Unlike the BDLocation overload, this one always moves the camera and also starts a reverse
     * geocode of the target. That geocode arrives asynchronously, so its text later replaces
     * whatever the caller put in the start field and sets startAddr.
     */
    private void moveToMapLocation(MapStatus mapStatus) {
        MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(mapStatus);
        geoSearch(mapStatus.target);
        baiduMap.setMapStatus(status);
    }

    /**
     * Start coordinates are copied from lat and lon before the checks so the log shows them.
     * Without a logged-in user or a chosen end (mDataBean null) no request is sent and the
     * estimate text stays as it was.
     */
    private void getEstimatePrice() {
        double startLat = lat;
        double startLon = lon;
        LogUtil.e(TAG, "获取预估金额------->startLat----->" + startLat + "<----------startLon------>" + startLon);
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            return;
        }
        if (mDataBean == null) {
            return;
        }
        RespLoginModel loginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);

        Map<String, Object> map = new HashMap<>();
        map.put("startLon", startLon);
        map.put("startLat", startLat);
        map.put("endLon", mDataBean.getLocation().getLng());
        map.put("endLat", mDataBean.getLocation().getLat());

        Retrofit2Helper.getApiService().estimatePrice(loginModel.getData().getToken(), map)
                .enqueue(new HttpCallback<RespEstimatePriceModel>() {
                    @Override
                    public void onResponseSucceed(RespEstimatePriceModel t) {
                        if (t.getCode() == 200) {
                            // The server's pay amount is shown through PayHelper.changeF2Y, with
                            // "预估" in front and "元" after it, replacing the whole initial estimate
                            // text.
                            SpanUtils.with(estimateTv)
                                    .append("预估").append(PayHelper.changeF2Y(t.getData().getPayMoney()))
                                    .setForegroundColor(Color.parseColor("#ff4400")).append("元")
                                    .create();
                        } else {
                            LogUtil.e(TAG, "获取预估金额失败---->" + t.getMsg());
                            showToast(t.getMsg());
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        LogUtil.e(TAG, "获取预估金额失败---->" + message);
                        showToast("获取预估金额失败");
                    }
                });
    }

    /**
     * Rejects the request when there is no user (opens login) or no end (toast). The loading
     * indicator is hidden on both the success and the failure path. On code 200 it stores the new
     * order id, switches to the waiting panels and starts OrderService.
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
        ReqSubmitOrderModel submitOrderModel = new ReqSubmitOrderModel();
        submitOrderModel.setStartMlat(lat);
        submitOrderModel.setStartMlon(lon);
        submitOrderModel.setStartPlaceAddress(startAddr);
        submitOrderModel.setEndMlat(mDataBean.getLocation().getLat());
        submitOrderModel.setEndMlon(mDataBean.getLocation().getLng());
        submitOrderModel.setEndPlaceAddress(endAddr);
        // The order's user id is getUsers().getId(), while driverByRange sends
        // getUsers().getUsername() as its userId.
        submitOrderModel.setUserId(loginModel.getData().getUsers().getId());
        Retrofit2Helper.getApiService().submitOrder(loginModel.getData().getToken(),
                submitOrderModel)
                .enqueue(new HttpCallback<RespSubmitOrderModel>() {
                    @Override
                    public void onResponseSucceed(RespSubmitOrderModel t) {
                        if (t.getCode() == 200) {
                            showThreeStatusView();
                            mOrderId = t.getData().getOrderId();
                            showToast("下单成功");
                            changeOrderView();
                            Intent orderIntent = new Intent(getContext(), OrderService.class);
                            getActivity().startService(orderIntent);
                        } else {
                            LogUtil.e(TAG, "下单失败：" + t.getMsg());
                            showToast("下单失败：" + t.getMsg());
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFailed(String s) {
                        LogUtil.e(TAG, "下单失败：" + s);
                        showToast("下单失败");
                        hideLoading();
                    }
                });
    }

    /**
     * Checks run in this order: login, a missing time for a type-1 order, a missing end, then the
     * one-hour lead. Because a time of 0 is always earlier than now plus one hour, an order with
     * no time is refused here even when its type is not 1.
     */
    private void createSubscribeOrder() {

        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            LoginActivity.startActivity(getActivity());
            return;
        }
        if(mSelectOrderTypeView.getOrderType() == 1
                && mSelectOrderTypeView.getmOrderTime() == 0){
            showToast("请选择预约时间");
            return;
        }
        if (mDataBean == null) {
            showToast("请输入结束位置");
            return;
        }
        // Example: if now is T ms, a chosen time of T + 3,599,999 is refused and T + 3,600,000 is
        // accepted; 3600 * 1000 = 3,600,000 fits in an int.
        if(mSelectOrderTypeView.getmOrderTime() < System.currentTimeMillis() + 3600 * 1000){
            showToast("只能预约1小时以后的时间,请重新选择时间");
            return;
        }

        showLoading();
        RespLoginModel loginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        ReqSubscribeOrderModel subscribeOrderModel = new ReqSubscribeOrderModel();
        subscribeOrderModel.setStartMlat(lat);
        subscribeOrderModel.setStartMlon(lon);
        subscribeOrderModel.setStartPlaceAddress(startAddr);
        subscribeOrderModel.setEndMlat(mDataBean.getLocation().getLat());
        subscribeOrderModel.setEndMlon(mDataBean.getLocation().getLng());
        subscribeOrderModel.setEndPlaceAddress(endAddr);
        // The same millisecond value that passed the one-hour check is sent as the placement time.
        subscribeOrderModel.setPlaceTime(mSelectOrderTypeView.getmOrderTime());
        subscribeOrderModel.setUserId(loginModel.getData().getUsers().getId());

        Retrofit2Helper.getApiService().subscribeOrder(loginModel.getData().getToken(),
                subscribeOrderModel)
                .enqueue(new HttpCallback<RespSubmitOrderModel>() {
                    @Override
                    public void onResponseSucceed(RespSubmitOrderModel t) {
                        if (t.getCode() == 200) {
                            showThreeStatusView();
                            mOrderId = t.getData().getOrderId();
                            showToast("下单成功");
                            changeOrderView();
                            Intent orderIntent = new Intent(getContext(), OrderService.class);
                            getActivity().startService(orderIntent);
                        } else {
                            LogUtil.e(TAG, "下单失败：" + t.getMsg());
                            showToast("下单失败：" + t.getMsg());
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFailed(String s) {
                        LogUtil.e(TAG, "下单失败：" + s);
                        showToast("下单失败");
                        hideLoading();
                    }
                });
    }

    /**
     * Shows the my-order panel without the driver info row or the confirm title; used after a
     * submit and when the server reports an order still waiting (status 0).
     */
    private void changeOrderView() {
        myOrderLayout.setVisibility(View.VISIBLE);
        userInfoLayout.setVisibility(View.GONE);
        orderTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Controls the driver-position polling loop in getDriverPosition. Setting it to false stops
     * the loop after its current 2000 ms sleep. Timeout, finish, cancel and destroy clear it.
     */
    private volatile boolean flag = true;

    /**
     * Every call starts its own thread, and all running loops share flag, so a single false stops
     * every loop after its current sleep. A loop also ends if the stored user is removed. Each
     * pass sends one position request and waits 2000 ms, whether or not the previous answer has
     * arrived.
     */
    private void getDriverPosition(String username) {
        new Thread() {
            @Override
            public void run() {
                while (flag) {
                    if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                        return;
                    }
                    RespLoginModel loginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"),
                            RespLoginModel.class);
                    Map<String, Object> map = new HashMap<>();
                    map.put("userNumber", username);

                    Retrofit2Helper.getApiService().driverPosition(loginModel.getData().getToken(), map)
                            .enqueue(new HttpCallback<RespDriverPositionModel>() {
                                @Override
                                public void onResponseSucceed(RespDriverPositionModel t) {
                                    if (t.getCode() == 200) {
                                        // The answer is handed to the main looper before drawing,
                                        // whatever thread the callback runs on, because
                                        // drawOrderView changes map overlays.
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                drawOrderView(t.getData().getLat(), t.getData().getLon(),
                                                        t.getData().getLat(), t.getData().getLon());
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailed(String s) {

                                }
                            });

                    try {
                        // An interrupt only prints the stack trace; the loop then checks flag
                        // again and continues if it is still true.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Draws the car at the first coordinate pair, rotated by 360 - mLastX; for example, a heading
     * of 90 gives a rotation of 270. It also removes the nearby-driver markers, so during a trip
     * only the car is shown.
     */
    private void drawOrderView(double startLat, double startLon,
                               double endLat, double endLon) {
        LatLng startLatLng = new LatLng(startLat, startLon);
        if (mDriverOverlay != null) {
            mDriverOverlay.remove();
        }
        if (mCarOverlay != null) {
            mCarOverlay.remove();
        }
        mCarOverlay = BaiDuMapHelper.drawPoint(baiduMap, startLatLng, R.mipmap.icon_driver_car,
                360 - mLastX);
        LogUtil.e(TAG, "---------->只显示车子");
        hideDriverRangePopup();
    }

    /**
     * 规划路线
     *
     * @param startLat
     * @param startLon
     * @param endLat
     * @param endLon
     */
    private void routePlanSearch(double startLat, double startLon, double endLat, double endLon) {
        LogUtil.e(TAG, "----------------->规划路线");
        // A new search object per call replaces the field; the listener below belongs to that
        // instance.
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            // Only the first returned route line is drawn. The old overlay is removed before any
            // check on the routes, so a result with no lines leaves the map with no route at all.
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                //创建DrivingRouteOvelray实例
                if (drivingRouteResult != null) {
                    if (drivingRouteOverlay != null) {
                        drivingRouteOverlay.removeFromMap();
                    }
                    drivingRouteOverlay = new DrivingRouteOverlay(baiduMap);
                    if (drivingRouteResult != null &&
                            drivingRouteResult.getRouteLines() != null &&
                            drivingRouteResult.getRouteLines().size() > 0) {
                        //获取路径规划数据,(以返回的第一条路线为例）
                        //为DrivingRouteOverlay实例设置数据
                        drivingRouteOverlay.setData(drivingRouteResult.getRouteLines().get(0));
                        //在地图上绘制DrivingRouteOverlay
                        drivingRouteOverlay.addToMap();
                        //缩放地图，使所有Overlay都在合适的视野内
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
        });
        // Plans a driving route between the two coordinate pairs given by the caller.
        PlanNode startNode = PlanNode.withLocation(new LatLng(startLat, startLon));
        PlanNode endNode = PlanNode.withLocation(new LatLng(endLat, endLon));
        routePlanSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(startNode)
                .to(endNode));
    }

    /**
     * Runs once from onCreateView to restore an unfinished order. A code other than 200, or a
     * failed call, changes nothing. With no order, nearby drivers are loaded 3000 ms later, and
     * driverByRange reads lat and lon when the delay ends, not when the response arrives.
     */
    private void getOrdering() {
        String loginJson = SPUtils.getInstance().getString("user");
        if (TextUtils.isEmpty(loginJson)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        RespLoginModel loginModel = GsonUtils.fromJson(loginJson, RespLoginModel.class);
        map.put("userId", loginModel.getData().getUsers().getId());
        Retrofit2Helper.getApiService().OrderIng(loginModel.getData().getToken(), map)
                .enqueue(new HttpCallback<RespOrderingModel>() {
                    @Override
                    public void onResponseSucceed(RespOrderingModel t) {
                        if (t.getCode() == 200) {
                            if (t.getData() == null || t.getData().getOrder() == null) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        driverByRange();
                                    }
                                }, 3000);
                            } else {
                                mOrderId = t.getData().getOrder().getOrderId();
                                orderingStatusView(t);
                                // Polling, the vehicle lookup and the route are restored only when
                                // a driver is attached and the status is 1 or 2. Here the driver's
                                // telephone is shown without the StringUtil.formatPhoneNum
                                // formatting used on the socket path.
                                if (t.getData().getDriver() != null &&
                                        (t.getData().getOrder().getOrderStatus() == 1 ||
                                        t.getData().getOrder().getOrderStatus() == 2)) {
                                    flag = true;
                                    mOrderStatus = t.getData().getOrder().getOrderStatus();
                                    getDriverPosition(t.getData().getDriver().getUsername());
                                    showCarInformation(t.getData().getDriver().getId());
                                    userNameTv.setText(t.getData().getDriver().getTelephone());
                                    routePlanSearch(t.getData().getOrder().getStartMlat(),
                                            t.getData().getOrder().getStartMlon(),
                                            t.getData().getOrder().getEndMlat(),
                                            t.getData().getOrder().getEndMlon());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(String s) {

                    }
                });
    }

    /**
     * Picks panels from the server status: 0 waiting, 1 driver assigned, 2 passenger aboard, 3
     * ended. For 3 it resets the stage, posts the model on EventBus, clears the map and reloads
     * nearby drivers. Whatever the status, OrderService is started at the end.
     */
    private void orderingStatusView(RespOrderingModel orderingModel) {
        int orderStatus = orderingModel.getData().getOrder().getOrderStatus();
        if (orderStatus == 0) {
            changeOrderView();
            showThreeStatusView();
            routePlanSearch(orderingModel.getData().getOrder().getStartMlat(),
                    orderingModel.getData().getOrder().getStartMlon(),
                    orderingModel.getData().getOrder().getEndMlat(),
                    orderingModel.getData().getOrder().getEndMlon());
        }
        // Statuses 1 and 2 wire the same dial handler, using the driver's phone from the restored
        // order; they differ only in showing panel four or five.
        if (orderStatus == 1) {
            myOrderLayout.setVisibility(View.VISIBLE);
            callBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                    phoneIntent.setData(Uri.parse("tel:" + orderingModel.getData().getDriver()
                            .getTelephone()));
                    startActivity(phoneIntent);
                }
            });
            showFourStatusView();
        }
        if (orderStatus == 2) {
            myOrderLayout.setVisibility(View.VISIBLE);
            callBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                    phoneIntent.setData(Uri.parse("tel:" + orderingModel.getData().getDriver()
                            .getTelephone()));
                    startActivity(phoneIntent);
                }
            });
            showFiveStatusView();
        }
        if (orderingModel.getData().getOrder().getOrderStatus() == 3) {
            mOrderStatus = -100;
            EventBus.getDefault().post(orderingModel);
            baiduMap.clear();
            driverByRange();
        }
        Intent orderIntent = new Intent(getContext(), OrderService.class);
        getActivity().startService(orderIntent);
        LogUtil.e(TAG, "有未完成的订单");
    }

    /**
     * This call carries the token inside the body map rather than as the separate argument the
     * other calls use. On code 200 it ends polling, returns to order entry and removes the route
     * line; a failure only shows a toast and keeps the current state.
     */
    private void cancelOrder() {
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            return;
        }
        RespLoginModel loginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", mOrderId);
        map.put("token", loginModel.getData().getToken());
        Retrofit2Helper.getApiService().cancelOrderByUser(map).enqueue(new HttpCallback<RespCancelOrderModel>() {
            @Override
            public void onResponseSucceed(RespCancelOrderModel t) {
                if (t.getCode() == 200) {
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
                    showToast("订单取消失败，" + t.getMsg());
                }
            }

            @Override
            public void onFailed(String s) {
                showToast("订单取消失败");
            }
        });
    }

    /**
     * CONFIRM_STATUS_VIEW shows the confirm panel and its title, hides the centre pin and the hint
     * label, and turns geo search off. Any other value shows order entry, turns geo search on,
     * clears endAddr, the end field and mDataBean, and, when a last fix exists, resets the start
     * to it and reverse-geocodes it.
     */
    private void changeOrderStatusView(int type) {
        confirmLayout.setVisibility(type == CONFIRM_STATUS_VIEW ? View.VISIBLE :
                View.GONE);
        orderStatusLayout.setVisibility(type == CONFIRM_STATUS_VIEW ? View.GONE :
                View.VISIBLE);
        orderTitleLayout.setVisibility(type == CONFIRM_STATUS_VIEW ? View.VISIBLE :
                View.GONE);
        centerLayout.setVisibility(type == CONFIRM_STATUS_VIEW ? View.INVISIBLE :
                View.VISIBLE);
        popupTv.setVisibility(type == CONFIRM_STATUS_VIEW ? View.GONE :
                View.VISIBLE);
        if (type == CONFIRM_STATUS_VIEW) {
            isGeoSearch = false;
        } else {
            isGeoSearch = true;
            endAddr = "";
            endLocationTv.setText("结束位置");
            if (mLocationClient != null) {
                BDLocation lastLocData = mLocationClient.getLastKnownLocation();
                if (lastLocData != null) {
                    lat = lastLocData.getLatitude();
                    lon = lastLocData.getLongitude();
                    LatLng latLng = new LatLng(lastLocData.getLatitude(), lastLocData.getLongitude());
                    MapStatus mapStatus = new MapStatus.Builder()
                            .target(latLng)
                            .zoom(16)
                            .build();
                    moveToMapLocation(mapStatus);
                }
            }
            mDataBean = null;
        }
    }

    /**
     * Stage one, order entry: status layout, centre pin, hint label and order_two_layout are
     * visible, and the driver and car overlays are removed.
     */
    private void showOneStatusView() {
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

    /**
     * Stage two, confirming after an end is picked: title and confirm panels visible, centre pin
     * and hint hidden, and geo search off so panning no longer moves the start.
     */
    private void showTwoStatusView() {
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

    /**
     * Stage three, waiting for a driver: the message panel is shown and order_two_layout is
     * hidden. isGeoSearch is not changed here, so it keeps the value the previous stage left.
     */
    private void showThreeStatusView() {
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

    /**
     * Stage four, driver assigned: the driver info row is shown and geo search is off. No overlays
     * are removed, so a car already drawn stays on the map.
     */
    private void showFourStatusView() {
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

    /**
     * Stage five, passenger aboard: same layout as stage four, but only mDriverOverlay is removed;
     * the car marker stays.
     */
    private void showFiveStatusView() {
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

    /**
     * Request code 1001 picks the start and 1002 picks the end, matching the codes passed from the
     * start and end fields. Only the end is stored in mDataBean, which createOrder,
     * createSubscribeOrder and getEstimatePrice read as the end point.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择地址
        if (requestCode == 1001 && data != null) {
            // The picked start is read into a local variable. The map moves there and lat and lon
            // are set to it; the field shows the picked address until the reverse-geocode result
            // from moveToMapLocation replaces it.
            ReqAddressModel.DataBean mDataBean = (ReqAddressModel.DataBean) data.getExtras().
                    getSerializable("data");
            if (routePlanSearch != null) {
                routePlanSearch.destroy();
            }
            LatLng latLng = new LatLng(mDataBean.getLocation().getLat(),
                    mDataBean.getLocation().getLng());
            MapStatus mapStatus = new MapStatus.Builder()
                    .target(latLng)
                    .zoom(16)
                    .build();
            moveToMapLocation(mapStatus);

            lat = mDataBean.getLocation().getLat();
            lon = mDataBean.getLocation().getLng();

            startLocationTv.setText(mDataBean.getAddress());
        }
        // A picked end switches to confirmation, plans a route from the current start to the end
        // and requests a price. changeOrderStatusView(CONFIRM_STATUS_VIEW) turns geo search off
        // before those calls, so later pans during confirmation do not move the start they were
        // based on.
        if (requestCode == 1002 && data != null) {
            mDataBean = (ReqAddressModel.DataBean) data.getExtras().
                    getSerializable("data");
            if (routePlanSearch != null) {
                routePlanSearch.destroy();
            }

            // Until the map is moved, the last fix's address names the pickup. Before any fix,
            // startAddr keeps what a picked start's reverse geocode gave.
            if (!isDrag && null != mLocationClient.getLastKnownLocation()) {
                startAddr = mLocationClient.getLastKnownLocation().getAddress().address;
            }
            endAddr = mDataBean.getAddress();
            Log.e(TAG, mDataBean.getAddress(), null);

            endLocationTv.setText(mDataBean.getAddress());
            changeOrderStatusView(CONFIRM_STATUS_VIEW);
            routePlanSearch(lat, lon, mDataBean.getLocation().getLat(),
                    mDataBean.getLocation().getLng());
            getEstimatePrice();
            showTwoStatusView();
        }
    }


    /**
     * Fills the plate and "colour·model" text for the given driver id. A code other than 200, or a
     * failed call, leaves both fields as they were.
     */
    private void showCarInformation(String driverId) {
        RespLoginModel loginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("driverId", driverId);
        Retrofit2Helper.getApiService().getOrderCarInformation(loginModel.getData().getToken(), map)
                .enqueue(new HttpCallback<RespCarInformation>() {
                    @Override
                    public void onResponseSucceed(RespCarInformation t) {
                        if (t.getCode() == 200) {
                            orderCarNumberPlate.setText(t.getData().getVehicleInfo().getLicensePlateNumber());
                            orderCarModel.setText(t.getData().getVehicleInfo().getBodyColor() + "·" + t.getData().getVehicleInfo().getVehicleModel());
                        }
                    }

                    @Override
                    public void onFailed(String s) {

                    }
                });
    }

    /**
     * Overrides the base class hook with no work; all setup for this screen happens in
     * onCreateView.
     */
    @Override
    public void initData() {

    }

}
