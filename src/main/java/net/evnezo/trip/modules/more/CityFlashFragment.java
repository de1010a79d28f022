/*
 * Drives a map screen for booking a ride within a city and following it until it ends. Location
 * fixes and finished map moves set the pickup coordinates held in lat and lon, and the address
 * picker sets the destination held in mDataBean; together they feed route planning, the price
 * estimate and order submission. Once an order exists, EventBus socket events for driver
 * acceptance, boarding, timeout and finish, or an open order restored by getOrdering, switch among
 * five visibility sets built by showOneStatusView to showFiveStatusView. While the volatile flag
 * is true, a background thread polls the driver's position every two seconds and redraws the car
 * marker. isDrag and isGeoSearch decide whether new fixes and map moves may still overwrite the
 * pickup, and server calls take the login token from the stored "user" JSON.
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
 * 市内闪送
 */
public class CityFlashFragment extends BaseLazyFragment {
    private static final String TAG = CityFlashFragment.class.getSimpleName();

    private MapView mapView;
    private BaiduMap baiduMap;
    private MyOnMarkerClickListener myOnMarkerClickListener;
    private MyOnMapStatusChangeListener myOnMapStatusChangeListener;
    private LocationClient mLocationClient;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout centerLayout;
    private RelativeLayout locationLayout;
    private LinearLayout orderLayout;
    private LinearLayout myOrderLayout;
    private RelativeLayout userInfoLayout;
    private TextView userNameTv;
    private LinearLayout msgLayout;
    private Button callBt;
    private RelativeLayout confirmLayout;
    private LinearLayout botongLayout;
    private LinearLayout orderStatusLayout;
    private RelativeLayout orderTitleLayout;
    private ImageView closeIv;
    private TextView popupTv;
    private TextView orderCarNumberPlate;
    private TextView orderCarModel;
    private TextView estimateTv;
    private TextView timeTv;
    private TextView driverTv;
    private TextView startLocationTv;
    private TextView endLocationTv;
    private Button createOrderTv;
    private Button cancelOrderBt1, cancelOrderBt2;
    private SelectOrderTypeView mSelectOrderTypeView;

    /**
     * changeOrderStatusView tests only for CONFIRM_STATUS_VIEW, so this value, like any value
     * other than 2, selects the pre-order layout together with its reset of the destination.
     */
    private static int ORDER_STATUS_VIEW = 1;// 地图拖动-下单信息展示
    /**
     * Passing this value to changeOrderStatusView shows the confirm panel and title and stops map
     * moves from changing the pickup point.
     */
    private static int CONFIRM_STATUS_VIEW = 2;// 地图拖动-订单详情展示

    /**
     * Holds -100 while no order is open. It is 1 after a driver accepts, 2 after the passenger
     * boards, and takes the server's status 1 or 2 when getOrdering restores an order.
     */
    private int mOrderStatus = -100;// 订单状态
    /**
     * Holds the destination returned for request 1002. createOrder, createSubscribeOrder and
     * getEstimatePrice stop early while it is null, and changeOrderStatusView sets it back to null
     * whenever it shows the pre-order layout.
     */
    private ReqAddressModel.DataBean mDataBean;
    /**
     * Set from a successful submit or from the open order found by getOrdering, and sent by
     * cancelOrder; before either has happened it is null.
     */
    private String mOrderId;

    private View view;
    private Unbinder unbinder;

    /**
     * Static, so it is shared by every instance and stays readable after this fragment is gone. It
     * is rewritten by each location fix that passes the isDrag and error-description check in
     * MyLocationListener.
     */
    public static String cityCode;

    /**
     * nowLat and nowLon record the newest raw fix on every callback, even after a map drag has
     * frozen the pickup point.
     */
    private double nowLat;
    private double nowLon;
    /**
     * Pickup latitude and longitude used by the estimate, both submit methods, the route search
     * and the nearby-driver query. Fixes, finished map moves while isGeoSearch is true, the locate
     * button, a picked start address and the pre-order reset all write it.
     */
    private double lat;
    private double lon;
    /**
     * Written by each reverse-geocode result, and by onActivityResult from the last fix's address
     * when no drag has happened; both submit methods send it as the start address.
     */
    private String startAddr;
    /**
     * Comes from the picked destination's address and is reset to an empty string when the
     * pre-order layout returns.
     */
    private String endAddr;
    /**
     * Becomes true after any finished map move, after which later fixes stop replacing the pickup
     * text, lat, lon and cityCode. Only the accept, timeout and finish handlers set it back to
     * false.
     */
    private boolean isDrag = false;
    /**
     * True only while the pre-order layout is showing. Then a finished map move re-centres the
     * pickup on the map target and reverse-geocodes it. showTwoStatusView, showFourStatusView and
     * the confirm branch of changeOrderStatusView clear it.
     */
    private boolean isGeoSearch = true;

    /**
     * mCarOverlay is the driver's car marker that drawOrderView replaces on each poll. Both
     * overlays are removed before a new car marker is drawn and when the first three status views
     * are shown.
     */
    private Overlay mDriverOverlay, mCarOverlay;
    /**
     * Markers for the nearby drivers from the last successful range query. hideDriverRangePopup
     * removes them from the map but leaves the references here until showDriverByRangePopup clears
     * the list and refills it.
     */
    private List<Overlay> driverOverlays = new ArrayList<>();
    /**
     * At most one route is kept. Each new driving result removes the previous overlay before
     * drawing, and the close and cancel actions remove it.
     */
    private DrivingRouteOverlay drivingRouteOverlay;
    private MyOrientationListener myOrientationListener;
    //上一次方向变化值
    private float mLastX;
    /**
     * Replaced by a new instance on each routePlanSearch call. onActivityResult destroys the
     * current one before a newly picked address starts another search.
     */
    private RoutePlanSearch routePlanSearch;

    /**
     * Last successful nearby-driver response, the source read by showDriverByRangePopup.
     */
    private RespDriverByRange respDriverByRange;
    /**
     * True until the first fix arrives, so only that fix moves the camera. Later fixes update the
     * location dot and leave the camera wherever the user put it.
     */
    private boolean isLoc = true;
    /**
     * Keeps the driver-position polling threads running while true. Timeout, finish, cancel and
     * destroy clear it.
     */
    private volatile boolean flag = true;
    private int mOrderType;
    private ImageView imgCall110;
    /**
     * Title shown in the header. initFragmentTitle overwrites it with the "fragmentTitle" argument
     * whenever arguments exist.
     */
    private String fragmentTitle;


    /**
     * The system rebuilds a fragment through a public no-argument constructor; the title then
     * comes back from the arguments bundle saved by the other constructor.
     */
    public CityFlashFragment() {

    }

    public CityFlashFragment(String fragmentTitle) {
        this.fragmentTitle = fragmentTitle;
        // Kept in the arguments too, so a fragment the system recreates shows the same title.
        Bundle arguments = new Bundle();
        arguments.putString("fragmentTitle", fragmentTitle);
        setArguments(arguments);
    }


    /**
     * Left empty; the data loading for this screen starts in onCreateView with getOrdering.
     */
    @Override
    public void initData() {

    }

    /**
     * The order matters: views must be bound by initView before getOrdering, changeOrderStatusView
     * and showOneStatusView touch them. The pre-order layout is shown at once, and getOrdering's
     * asynchronous reply may replace it later if an open order exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_drive, container, false);
        // Registered here and unregistered in onDestroyView, so socket events reach the handlers
        // below, on the main thread, only while the view exists.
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
     * Arguments win over the field, so the title set through the one-argument constructor survives
     * recreation. With the no-argument constructor and no arguments, the field's current value is
     * used.
     */
    private void initFragmentTitle() {
        TextView title = view.findViewById(R.id.fragment_title);
        if (getArguments() != null) {
            fragmentTitle = getArguments().getString("fragmentTitle");
        }
        title.setText(fragmentTitle);
    }

    /**
     * socket 司机是否抢单信息
     *
     * @param socketDriverConfirmRespModel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSocket(SocketDriverConfirmRespModel socketDriverConfirmRespModel) {
        // A driver accepted, so later fixes may update the pickup fields again. The panel switches
        // from the waiting message to the driver's details.
        isDrag = false;
        myOrderLayout.setVisibility(View.VISIBLE);
        msgLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.VISIBLE);
        // The number is shown through StringUtil.formatPhoneNum, while the dial button below uses
        // the number exactly as the event carries it.
        userNameTv.setText(StringUtil.formatPhoneNum(socketDriverConfirmRespModel.getData().getUser().getTelephone()));
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        callBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + socketDriverConfirmRespModel.getData().getUser().getTelephone());
                mIntent.setData(data);
                startActivity(mIntent);
            }
        });
        // flag must be true before getDriverPosition starts, or its loop would stop before the
        // first request when a previous order had cleared it.
        flag = true;
        mOrderStatus = 1;
        // The driver's username is sent as "userNumber" to the position endpoint. Vehicle details
        // are looked up by the driver's userid.
        getDriverPosition(socketDriverConfirmRespModel.getData().getUser().getUsername());
        showCarInformation(socketDriverConfirmRespModel.getData().getDriverInfo().getUserid());
        showFourStatusView();
    }

    /**
     * 订单超时
     *
     * @param socketDriverOrderTimeOutRespModel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSocket(SocketDriverOrderTimeOutRespModel socketDriverOrderTimeOutRespModel) {
        // A timed-out order returns everything to the pre-order state. Clearing flag ends every
        // polling thread after its current sleep.
        mOrderStatus = -100;
        flag = false;
        isDrag = false;
        myOrderLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        // changeOrderStatusView resets the destination and re-centres on the last fix;
        // showOneStatusView then applies the pre-order visibility set.
        changeOrderStatusView(ORDER_STATUS_VIEW);
        showOneStatusView();
        // Clears every overlay, including the route and the car marker. driverOverlays still holds
        // the cleared nearby markers until the next range result replaces the list.
        baiduMap.clear();
    }

    /**
     * 订单完成
     *
     * @param socketOrderFinishModel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrderFinish(SocketOrderFinishModel socketOrderFinishModel) {
        mOrderStatus = -100;
        // The actual payment from the finish event is only logged here and goes into no view or
        // field.
        double orderActualPay = socketOrderFinishModel.getData().getOrder().getOrderActualPay();
        LogUtil.e(TAG, "支付金额：-------->" + orderActualPay);
        isDrag = false;
        orderLayout.setVisibility(View.VISIBLE);
        myOrderLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        changeOrderStatusView(ORDER_STATUS_VIEW);
        showOneStatusView();
        // Stops the polling loops, so no further position replies redraw the car after the map is
        // cleared below.
        flag = false;
        baiduMap.clear();
    }

    /**
     * 客户上车
     *
     * @param socketDriverOrderIngRespModel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SocketDriverOrderIngRespModel socketDriverOrderIngRespModel) {
        // Boarding changes only the status and the panel. Polling keeps running, and the car
        // marker stays because showFiveStatusView removes only mDriverOverlay.
        mOrderStatus = 2;
        LogUtil.e(TAG, "司机确认乘客上车了");
        showToast("司机确认乘客上车");
        showFiveStatusView();
    }

    @Override
    public void onDestroyView() {
        // Only the event bus and view bindings are released here. The map, location client and
        // polling flag are released in onDestroy.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * Builds the order panels and the map first, then looks up the remaining views and sets their
     * listeners. The estimate and arrival texts start with fixed placeholder spans that
     * getEstimatePrice may later replace.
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
        // Fixed arrival text with the number five bolded in black; nothing in the file updates it.
        SpanUtils.with(timeTv)
                .append("大概")
                .append("5")
                .setForegroundColor(Color.parseColor("#000000"))
                .setBold()
                .setFontSize(12, true)
                .append("分钟到达")
                .create();
        // Placeholder estimate, replaced by the server's amount when getEstimatePrice succeeds.
        SpanUtils.with(estimateTv)
                .append("预估￥")
                .append("**")
                .setForegroundColor(Color.parseColor("#FF8C00"))
                .setBold()
                .setFontSize(18, true)
                .append("元")
                .create();
        driverTv = view.findViewById(R.id.driver_num_tv);
        startLocationTv = view.findViewById(R.id.start_location_tv);
        endLocationTv = view.findViewById(R.id.end_location_tv);
        createOrderTv = view.findViewById(R.id.create_order_tv);
        cancelOrderBt1 = view.findViewById(R.id.cancel_order_bt1);
        cancelOrderBt2 = view.findViewById(R.id.cancel_order_bt2);
        // Both cancel buttons share cancelOrder, which acts on whatever mOrderId currently holds.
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
        // Re-centres on the last known fix and makes it the pickup again. moveToMapLocation also
        // reverse-geocodes it into startAddr. Nothing happens before the first fix.
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocationClient != null) {
                    BDLocation bdLocation = mLocationClient.getLastKnownLocation();
                    if (bdLocation != null) {
                        lat = bdLocation.getLatitude();
                        lon = bdLocation.getLongitude();
                        LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                        MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(16).build();
                        moveToMapLocation(mapStatus);
                    }
                }
            }
        });
        // Whichever vehicle entry is tapped in the dialog, the text is set to the same fixed
        // label, because the position is ignored.
        driverTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DriverSumDialog(getActivity()).setCallback(new DriverSumDialog.Callback() {
                    @Override
                    public void onClick(int position) {
                        driverTv.setText("小轿车");
                    }
                });
            }
        });
        // Without a stored user the login screen opens. Otherwise the address picker returns the
        // pickup under request code 1001.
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
        // Same picker and "type" extra as the start field, but request code 1002 makes
        // onActivityResult treat the result as the destination.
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
        // Order type 0 submits an immediate order, and any other type goes through the
        // scheduled-order checks.
        createOrderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                    LoginActivity.startActivity(getActivity());
                } else {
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
                // Opens the dialer with the emergency number filled in; the user still has to
                // press call.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:110"));
                //启动
                startActivity(phoneIntent);
            }
        });
    }

    /**
     * 筛选即时单还是预约单
     */
    private void initTabView() {
        mSelectOrderTypeView = view.findViewById(R.id.selectOrderTypeView);
    }

    private void initOrderStatusView() {
        confirmLayout = view.findViewById(R.id.confirm_order_layout);
        orderStatusLayout = view.findViewById(R.id.order_status_layout);
        orderTitleLayout = view.findViewById(R.id.order_title_layout);
        closeIv = view.findViewById(R.id.back_iv);
        // Leaves the confirm panel. changeOrderStatusView drops the chosen destination, turns
        // map-driven pickup back on and re-centres on the last fix, and the drawn route is
        // removed.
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
        // Opens an in-app web page titled for the shop and has no effect on the order flow.
        botongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(getActivity(), "生活商城", "https://shop.example/");
            }
        });
        callBt = view.findViewById(R.id.call_bt);
    }


    /**
     * The map view follows the fragment's resume and pause, as the map library requires of its
     * host.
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
     * Stops location updates, ends the polling threads through flag and destroys the map. Setting
     * mapView to null makes MyLocationListener ignore any fix delivered afterwards.
     */
    @Override
    public void onDestroy() {
        mLocationClient.stop();
        flag = false;
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }


    /**
     * 初始化地图
     */
    private void initMap() {
        mapView = view.findViewById(R.id.mapview);
        baiduMap = mapView.getMap();
        // The traffic layer and the my-location layer are switched on once here; onDestroy turns
        // the location layer off.
        baiduMap.setTrafficEnabled(true);//显示交通状况图层
        baiduMap.setMyLocationEnabled(true);//设置是否显示定位图层

        mapView.showZoomControls(false);//设置是否显示缩放控件

        myOnMarkerClickListener = new MyOnMarkerClickListener();
        baiduMap.setOnMarkerClickListener(myOnMarkerClickListener);

        // Created but not attached yet. MyLocationListener attaches it on the first usable fix, so
        // map moves before then never change the pickup.
        myOnMapStatusChangeListener = new MyOnMapStatusChangeListener();

        // The location client is set up last because its listener calls moveToMapLocation, which
        // needs baiduMap.
        initLocationClient();
    }

    private void initLocationClient() {
        mLocationClient = new LocationClient(getContext());
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setIsNeedAddress(true);//设置是否需要地址信息，默认为无地址
        locationClientOption.setIsNeedLocationDescribe(true);//设置是否需要地址描述
        locationClientOption.setIsNeedAltitude(true);//设置是否需要海拔高度信息，默认为不需要，
        locationClientOption.setIsNeedLocationPoiList(true);//设置是否需要返回位置POI信息，默认为不需要
        locationClientOption.setOpenGps(true);//设置是否使用GPS
        // bd09ll coordinates match what the map and the server requests receive, with no
        // conversion anywhere in this file.
        locationClientOption.setCoorType("bd09ll");  //设置定位结果类型,可选gcj02、bd09ll、bd09
        // A request every 1000 ms means MyLocationListener runs about once a second for as long as
        // the client stays started.
        locationClientOption.setScanSpan(1000); //设置发起定位请求的间隔，单位毫秒，0不发起定位请求，>=1000有效

        mLocationClient.setLocOption(locationClientOption);
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);
        myOrientationListener = new MyOrientationListener(getActivity());
        // The latest heading is kept in mLastX, and drawOrderView turns it into the car marker's
        // rotation.
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {

            @Override
            public void onOrientationChanged(float x) {
                mLastX = x;
                LogUtil.e(TAG, "方向------------------------------>" + x);
            }
        });
        // Both sources start here. onStop and onStart later stop and restart only the orientation
        // listener.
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
        // Stops the orientation sensor while the screen is hidden; the location client keeps
        // running until onDestroy.
        myOrientationListener.stop();
        super.onStop();
    }


    /**
     * 根据经纬度反向地理解析成地址信息
     *
     * @param latLng
     */
    private void geoSearch(LatLng latLng) {
        // Each lookup creates its own GeoCoder, and its listener serves that single request and
        // then destroys it.
        final GeoCoder geoCoder = GeoCoder.newInstance();
        // Only the reverse lookup is requested, so only the reverse callback does any work.
        OnGetGeoCoderResultListener onGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Replaces the "getting location" text that onMapStatusChangeFinish set while the
                // lookup was pending.
                popupTv.setText("从这里出发");
                // The semantic description becomes both the pickup text and startAddr, which the
                // submit methods send as the start address.
                startAddr = reverseGeoCodeResult.getSematicDescription();
                startLocationTv.setText(startAddr);
                geoCoder.destroy();
            }
        };
        geoCoder.setOnGetGeoCodeResultListener(onGetGeoCoderResultListener);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }


    /**
     * 获取周边司机
     */
    private void driverByRange() {
        // Queries around the current pickup point, not around the newest raw fix.
        driverByRange(lat, lon);
    }

    /**
     * 获取周边司机
     */
    private void driverByRange(double lat, double lon) {

        // Without a stored user no request is made, so no nearby markers appear for logged-out
        // users.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            return;
        }
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("lat", lat);
        map.put("lon", lon);
        // This endpoint gets the username as userId, while the submit methods send the user's
        // numeric id.
        map.put("userId", respLoginModel.getData().getUsers().getUsername());
        Retrofit2Helper.getApiService().driverByRange(respLoginModel.getData().getToken(), map).enqueue(new HttpCallback<RespDriverByRange>() {
            @Override
            public void onResponseSucceed(RespDriverByRange respDriverByRange) {

                if (respDriverByRange.getCode() == 200) {
                    CityFlashFragment.this.respDriverByRange = respDriverByRange;
                    // Hiding before showing matters: hide removes the old markers still listed,
                    // and show then empties and refills the list, so the old markers do not stay
                    // on the map.
                    hideDriverRangePopup();
                    showDriverByRangePopup();
                } else {
                    LogUtil.e(TAG, "获取周边司机信息失败");
                }
            }

            @Override
            public void onFailed(String s) {
                LogUtil.e(TAG, "获取周边信息失败");
            }
        });
    }

    /**
     * 显示周边司机信息
     */
    private void showDriverByRangePopup() {
        // Reads the response saved by driverByRange and expects a non-null data list.
        List<RespDriverByRange.DataBean> data = respDriverByRange.getData();
        // The list is emptied only after hideDriverRangePopup has removed every overlay in it.
        driverOverlays.clear();
        for (int i = 0; i < data.size(); i++) {
            RespDriverByRange.DataBean dataBean = data.get(i);
            LatLng latLng = new LatLng(dataBean.getLat(), dataBean.getLon());
            Bundle bundle = new Bundle();
            // Each marker carries its driver record under "data", which MyOnMarkerClickListener
            // reads back to build the popup.
            bundle.putSerializable("data", dataBean);
            Overlay overlay = BaiDuMapHelper.drawPoint(baiduMap, latLng, bundle);
            driverOverlays.add(overlay);
        }
    }

    /**
     * Removes the markers from the map but leaves the list as it is. drawOrderView calls this on
     * every poll, so nearby drivers stay hidden while a car is being tracked.
     */
    private void hideDriverRangePopup() {
        for (int i = 0; i < driverOverlays.size(); i++) {
            driverOverlays.get(i).remove();
        }
    }

    /**
     * 移动到指定的地点
     *
     * @param location
     */
    private void moveToMapLocation(BDLocation location) {
        // Used only by location fixes. With isLoc true on the first fix the camera jumps there at
        // zoom 16; from the second fix on isLoc is false and the camera is left alone.
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(16).build());
        if (isLoc) {
            baiduMap.setMapStatus(mapStatusUpdate);
        }
        isLoc = false;
    }

    /**
     * 移动到指定的地点
     *
     * @param mapStatus
     */
    private void moveToMapLocation(MapStatus mapStatus) {
        // Unlike the fix version, this one always moves the camera and always reverse-geocodes the
        // target. If the map-status listener is attached, the move also ends in
        // onMapStatusChangeFinish.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        geoSearch(mapStatus.target);
        baiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * 预估下单金额
     */
    private void getEstimatePrice() {

        LogUtil.e(TAG, "获取预估金额------->startLat----->" + lat + "<----------startLon------>" + lon);

        //请求参数
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            return;
        }
        // The estimate needs a destination, so it does nothing until request 1002 has filled
        // mDataBean.
        if (mDataBean == null) {
            return;
        }

        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> map = new HashMap<>();
        // The start is the pickup in lat and lon, and the end is the picked destination's
        // coordinates.
        map.put("startLon", lon);
        map.put("startLat", lat);
        map.put("endLon", mDataBean.getLocation().getLng());
        map.put("endLat", mDataBean.getLocation().getLat());
        Retrofit2Helper.getApiService().estimatePrice(respLoginModel.getData().getToken(), map).enqueue(new HttpCallback<RespEstimatePriceModel>() {
            @Override
            public void onResponseSucceed(RespEstimatePriceModel respEstimatePriceModel) {
                if (respEstimatePriceModel.getCode() == 200) {
                    // The server amount is converted by PayHelper.changeF2Y before display and
                    // replaces the placeholder span entirely.
                    SpanUtils.with(estimateTv)
                            .append("预估")
                            .append(PayHelper.changeF2Y(respEstimatePriceModel.getData().getPayMoney()))
                            .setForegroundColor(Color.parseColor("#ff4400"))
                            .append("元")
                            .create();

                } else {
                    // A non-200 code shows the server's message, while a transport failure shows a
                    // fixed text.
                    LogUtil.e(TAG, "获取预估金额失败---->" + respEstimatePriceModel.getMsg());
                    showToast(respEstimatePriceModel.getMsg());
                }
            }

            @Override
            public void onFailed(String s) {
                LogUtil.e(TAG, "获取预估金额失败---->" + s);
                showToast("获取预估金额失败");
            }
        });
    }


    /**
     * 下单
     */
    private void createOrder() {
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            LoginActivity.startActivity(getActivity());
            return;
        }
        // An immediate order needs a destination; the pickup is whatever lat and lon hold at this
        // moment.
        if (mDataBean == null) {
            showToast("请输入结束位置");
            return;
        }
        // The loading indicator is closed in both callbacks, so every reply, success or failure,
        // dismisses it.
        showLoading();
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        ReqSubmitOrderModel reqSubmitOrderModel = new ReqSubmitOrderModel();
        reqSubmitOrderModel.setStartMlat(lat);
        reqSubmitOrderModel.setStartMlon(lon);
        reqSubmitOrderModel.setStartPlaceAddress(startAddr);
        reqSubmitOrderModel.setEndMlat(mDataBean.getLocation().getLat());
        reqSubmitOrderModel.setEndMlon(mDataBean.getLocation().getLng());
        reqSubmitOrderModel.setEndPlaceAddress(endAddr);
        // The body carries the user's id, and the token travels as the separate first argument.
        reqSubmitOrderModel.setUserId(respLoginModel.getData().getUsers().getId());
        Retrofit2Helper.getApiService().submitOrder(respLoginModel.getData().getToken(), reqSubmitOrderModel).enqueue(new HttpCallback<RespSubmitOrderModel>() {
            @Override
            public void onResponseSucceed(RespSubmitOrderModel respSubmitOrderModel) {
                if (respSubmitOrderModel.getCode() == 200) {
                    // Success switches to the waiting view, keeps the new order id for cancelling
                    // and starts OrderService. A non-200 reply leaves the confirm view as it was.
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
            public void onFailed(String s) {
                LogUtil.e(TAG, "下单失败：" + s);
                showToast("下单失败");
                hideLoading();
            }
        });
    }


    /**
     * 下预约单
     */
    private void createSubscribeOrder() {
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            LoginActivity.startActivity(getActivity());
            return;
        }
        // A zero time means none was picked. The type test repeats the caller's choice, since this
        // method is reached only when the type is not 0.
        if (mSelectOrderTypeView.getOrderType() == 1
                && mSelectOrderTypeView.getmOrderTime() == 0) {
            showToast("请选择预约时间");
            return;
        }
        if (mDataBean == null) {
            showToast("请输入结束位置");
            return;
        }
        // One hour is 3,600,000 ms. With now at T, a chosen time of T plus 30 minutes fails this
        // test, and T plus 90 minutes passes.
        long hour = 3600 * 1000;
        if (mSelectOrderTypeView.getmOrderTime() < (System.currentTimeMillis() + hour)) {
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
        // The chosen time goes to the server in the same millisecond value that the one-hour check
        // compared.
        reqSubscribeOrderModel.setPlaceTime(mSelectOrderTypeView.getmOrderTime());
        reqSubscribeOrderModel.setUserId(respLoginModel.getData().getUsers().getId());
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
            public void onFailed(String s) {
                LogUtil.e(TAG, "下单失败：" + s);
                showToast("下单失败");
                hideLoading();
            }
        });
    }

    /**
     * Shows the order panel while hiding the driver details and the confirm title. The status
     * views called alongside it set the rest.
     */
    private void changeOrderView() {
        myOrderLayout.setVisibility(View.VISIBLE);
        userInfoLayout.setVisibility(View.GONE);
        orderTitleLayout.setVisibility(View.GONE);
    }


    /**
     * 获取司机位置信息
     */
    private void getDriverPosition(String driverName) {
        new Thread() {
            @Override
            public void run() {
                // This polls every 2000 ms until flag is false; the timeout, finish and cancel
                // handlers and onDestroy clear it. Each call starts its own thread, and all
                // running loops stop together when flag drops. A missing stored user ends the
                // loop at once.
                while (flag) {
                    if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                        return;
                    }
                    RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
                    Map<String, Object> map = new HashMap<>();
                    map.put("userNumber", driverName);
                    // Each loop iteration queues a request without waiting for the previous reply,
                    // so slow replies can overlap. The draw is posted to the main looper so map
                    // overlays change on the UI thread.
                    Retrofit2Helper.getApiService().driverPosition(respLoginModel.getData().getToken(), map).enqueue(new HttpCallback<RespDriverPositionModel>() {
                        @Override
                        public void onResponseSucceed(RespDriverPositionModel respDriverPositionModel) {
                            if (respDriverPositionModel.getCode() == 200) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The driver's coordinates are passed as both pairs;
                                        // drawOrderView uses only the first pair.
                                        drawOrderView(respDriverPositionModel.getData().getLat(), respDriverPositionModel.getData().getLon(), respDriverPositionModel.getData().getLat(), respDriverPositionModel.getData().getLon());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailed(String s) {

                        }
                    });
                    // The two-second sleep sets the polling rate. flag is checked again only after
                    // it ends, so a loop may send one more request after flag is cleared.
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
                .start();
    }

    /**
     * 绘制订单位置
     *
     * @param startLat
     * @param startLon
     * @param endLat
     * @param endLon
     */
    private void drawOrderView(double startLat, double startLon, double endLat, double endLon) {

        // Replaces the previous car marker with one at the new position, rotated by 360 minus the
        // last heading; a heading of 90 gives 270. The nearby-driver markers are then hidden.
        LatLng startPoint = new LatLng(startLat, startLon);
        if (mDriverOverlay != null) {
            mDriverOverlay.remove();
        }
        if (mCarOverlay != null) {
            mCarOverlay.remove();
        }
        mCarOverlay = BaiDuMapHelper.drawPoint(baiduMap, startPoint, R.mipmap.icon_driver_car, 360.0f - mLastX);
        LogUtil.e(TAG, "---------->只显示车子");
        hideDriverRangePopup();
    }

    /**
     * 路线规划
     *
     * @param startLat
     * @param startLon
     * @param endLat
     * @param endLon
     */
    private void routePlanSearch(double startLat, double startLon, double endLat, double endLon) {
        LogUtil.e(TAG, "----------------->规划路线");
        // A new search object is made for every plan and stored in the field that onActivityResult
        // destroys before the next plan.
        routePlanSearch = RoutePlanSearch.newInstance();
        OnGetRoutePlanResultListener onGetRoutePlanResultListener = new OnGetRoutePlanResultListener() {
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
                // Only the first route line is drawn, after the previous route is removed.
                // zoomToSpan moves the camera, and since isGeoSearch is false by then, that move
                // leaves the pickup unchanged.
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
        routePlanSearch.setOnGetRoutePlanResultListener(onGetRoutePlanResultListener);
        PlanNode stNode = PlanNode.withLocation(new LatLng(startLat, startLon));
        PlanNode enNode = PlanNode.withLocation(new LatLng(endLat, endLon));
        // The result arrives through the listener above. The walking, transit, mass-transit,
        // indoor and biking callbacks are left empty because only a driving search is issued.
        routePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));

    }

    private void getOrdering() {

        // Restores an open order after the view is built. Without a stored user the pre-order view
        // set up in onCreateView remains.
        String s = SPUtils.getInstance().getString("user");
        if (TextUtils.isEmpty(s)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        RespLoginModel respLoginModel = GsonUtils.fromJson(s, RespLoginModel.class);
        map.put("userId", respLoginModel.getData().getUsers().getId());
        Retrofit2Helper.getApiService().OrderIng(respLoginModel.getData().getToken(), map).enqueue(new HttpCallback<RespOrderingModel>() {
            @Override
            public void onResponseSucceed(RespOrderingModel respOrderingModel) {
                if (respOrderingModel.getCode() == 200) {
                    // With no open order, nearby drivers are loaded after a 3000 ms delay, using
                    // whatever pickup lat and lon hold at that point.
                    if (respOrderingModel.getData() == null || respOrderingModel.getData().getOrder() == null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                driverByRange();
                            }
                        }, 3000);
                        return;
                    }
                    mOrderId = respOrderingModel.getData().getOrder().getOrderId();
                    orderingStatusView(respOrderingModel);
                    // Driver tracking resumes only for status 1 or 2 with a driver present. It
                    // sets flag, starts polling, loads the vehicle and plans the order's own
                    // route.
                    if (respOrderingModel.getData().getDriver() != null
                            && (respOrderingModel.getData().getOrder().getOrderStatus() == 1 || respOrderingModel.getData().getOrder().getOrderStatus() == 2)) {
                        flag = true;
                        mOrderStatus = respOrderingModel.getData().getOrder().getOrderStatus();
                        getDriverPosition(respOrderingModel.getData().getDriver().getUsername());
                        showCarInformation(respOrderingModel.getData().getDriver().getId());
                        // The driver's phone is shown unformatted here, unlike the masked number
                        // in the accept handler.
                        userNameTv.setText(respOrderingModel.getData().getDriver().getTelephone());
                        routePlanSearch(respOrderingModel.getData().getOrder().getStartMlat(), respOrderingModel.getData().getOrder().getStartMlon(), respOrderingModel.getData().getOrder().getEndMlat(), respOrderingModel.getData().getOrder().getEndMlon());
                    }
                }
            }

            @Override
            public void onFailed(String s) {

            }
        });
    }

    /**
     * 设置订单状态视图
     */
    private void orderingStatusView(RespOrderingModel respOrderingModel) {
        // The branches are independent checks. Status 0 shows the waiting view with the route, 1
        // shows the accepted view, 2 shows the boarded view, and 3 resets to the pre-order state.
        // OrderService starts for every status, including 3 and unknown values.
        int orderStatus = respOrderingModel.getData().getOrder().getOrderStatus();
        if (orderStatus == 0) {
            changeOrderView();
            showThreeStatusView();
            routePlanSearch(respOrderingModel.getData().getOrder().getStartMlat(), respOrderingModel.getData().getOrder().getStartMlon(), respOrderingModel.getData().getOrder().getEndMlat(), respOrderingModel.getData().getOrder().getEndMlon());
        }
        if (orderStatus == 1) {
            myOrderLayout.setVisibility(View.VISIBLE);
            // The dial button uses the restored order's driver telephone, read when it is tapped.
            callBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + respOrderingModel.getData().getDriver().getTelephone());
                    mIntent.setData(data);
                    startActivity(mIntent);
                }
            });
            showFourStatusView();
        }
        if (orderStatus == 2) {
            myOrderLayout.setVisibility(View.VISIBLE);
            callBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + respOrderingModel.getData().getDriver().getTelephone());
                    mIntent.setData(data);
                    startActivity(mIntent);
                }
            });
            showFiveStatusView();
        }
        if (respOrderingModel.getData().getOrder().getOrderStatus() == 3) {
            mOrderStatus = -100;
            // Posts the finished order to other subscribers, clears the map and reloads nearby
            // drivers around the current pickup.
            EventBus.getDefault().post(respOrderingModel);
            baiduMap.clear();
            driverByRange();
        }
        // 开启服务，在服务中去判断
        Intent intent = new Intent(getContext(), OrderService.class);
        getActivity().startService(intent);
        LogUtil.e(TAG, "有未完成的订单");
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            return;
        }
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> map = new HashMap<>();
        // Sends the id from the last submit or restore, and the token goes in the body rather than
        // as a separate argument as in other calls.
        map.put("orderId", mOrderId);
        map.put("token", respLoginModel.getData().getToken());
        Retrofit2Helper.getApiService().cancelOrderByUser(map).enqueue(new HttpCallback<RespCancelOrderModel>() {
            @Override
            public void onResponseSucceed(RespCancelOrderModel respCancelOrderModel) {
                // On success the order state and polling are reset and the pre-order view returns.
                // Only the route overlay is removed, so the car marker is removed by
                // showOneStatusView.
                if (respCancelOrderModel.getCode() == 200) {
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
                    showToast("订单取消失败，" + respCancelOrderModel.getMsg());
                }
            }

            @Override
            public void onFailed(String s) {
                showToast("订单取消失败");
            }
        });

    }


    /**
     * Every visibility follows one test, for example CONFIRM shows the confirm panel and hides the
     * status panel, and ORDER does the reverse. Any value other than CONFIRM also turns map-driven
     * pickup back on, clears the destination and re-centres, which reverse-geocodes the last fix
     * into the pickup.
     */
    private void changeOrderStatusView(int status) {
        confirmLayout.setVisibility(status == CONFIRM_STATUS_VIEW ? View.VISIBLE : View.GONE);
        orderStatusLayout.setVisibility(status == CONFIRM_STATUS_VIEW ? View.GONE : View.VISIBLE);
        orderTitleLayout.setVisibility(status == CONFIRM_STATUS_VIEW ? View.VISIBLE : View.GONE);
        centerLayout.setVisibility(status == CONFIRM_STATUS_VIEW ? View.INVISIBLE : View.VISIBLE);
        popupTv.setVisibility(status == CONFIRM_STATUS_VIEW ? View.GONE : View.VISIBLE);
        if (status == CONFIRM_STATUS_VIEW) {
            isGeoSearch = false;
        } else {
            isGeoSearch = true;
            endAddr = "";
            endLocationTv.setText("结束位置");
            if (mLocationClient != null) {
                BDLocation bdLocation = mLocationClient.getLastKnownLocation();
                if (bdLocation != null) {
                    lat = bdLocation.getLatitude();
                    lon = bdLocation.getLongitude();
                    LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(16).build();
                    // The camera move and geocode run before mDataBean is cleared, which is
                    // harmless because neither reads the destination.
                    moveToMapLocation(mapStatus);
                }
            }
            mDataBean = null;
        }
    }


    /**
     * 下单前视图
     */
    private void showOneStatusView() {
        // The pre-order set shows the centre pin, popup and order-type panel and hides the driver
        // and waiting panels. Both car overlays are removed.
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
     * 选择终点后的视图
     */
    private void showTwoStatusView() {
        // After a destination is picked, map moves stop changing the pickup, and the confirm panel
        // replaces the centre pin and popup.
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
     * 下单后视图
     */
    private void showThreeStatusView() {
        // The waiting set shows the message panel and hides order_two_layout; isGeoSearch is left
        // as the confirm step set it.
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
     * 司机接单后视图
     */
    private void showFourStatusView() {
        // The accepted set shows the driver details and leaves the car marker in place, since
        // polling is about to redraw it.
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
     * 乘客上车后视图
     */
    private void showFiveStatusView() {
        // The boarded set matches the accepted set but removes only mDriverOverlay, so the polled
        // car marker stays visible.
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
     * 手机定位信息
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Fixes that arrive after onDestroy find mapView null and are dropped.
            if (bdLocation != null && mapView != null) {
                MyLocationData myLocationData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())// 设置定位数据的精度信息，单位：米
                        .direction(bdLocation.getDirection())// 此处设置开发者获取到的方向信息，顺时针0-360
                        .latitude(bdLocation.getLatitude())// 设置定位数据纬度
                        .longitude(bdLocation.getLongitude())// 设置定位数据经度
                        .build();
                // The location dot moves on every fix, whatever isDrag is; moveToMapLocation
                // changes the camera only for the first fix.
                baiduMap.setMyLocationData(myLocationData); // 设置定位数据
                moveToMapLocation(bdLocation);
                nowLat = bdLocation.getLatitude();
                nowLon = bdLocation.getLongitude();
                // After a map drag, or when BaiDuMapHelper.isErrorLocation flags the description,
                // the fix stops here and the pickup fields keep their values.
                if (isDrag || BaiDuMapHelper.isErrorLocation(bdLocation.getLocationDescribe())) {
                    return;
                }

                startLocationTv.setText(bdLocation.getLocationDescribe());
                lat = bdLocation.getLatitude();
                lon = bdLocation.getLongitude();
                cityCode = bdLocation.getCityCode();
                // The map-status listener is attached only once a usable fix exists, so drags
                // start moving the pickup from then on. Each later fix re-attaches the same
                // instance.
                baiduMap.setOnMapStatusChangeListener(myOnMapStatusChangeListener);
                // Shares the accepted fix with other EventBus subscribers after this fragment's
                // own fields are updated.
                EventBus.getDefault().post(bdLocation);
            }
        }
    }

    public class MyOnMarkerClickListener implements BaiduMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Only markers carrying extra info, such as the nearby-driver markers with their
            // "data" bundle, open a popup.
            Bundle bundle = marker.getExtraInfo();
            if (bundle != null) {
                RespDriverByRange.DataBean dataBean = (RespDriverByRange.DataBean) bundle.getSerializable("data");
                LatLng latLng = new LatLng(dataBean.getLat(), dataBean.getLon());
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_maker_popup, null);
                TextView textView = view.findViewById(R.id.popup_tv);
                TextView realNameTv = view.findViewById(R.id.realName_tv);
                ImageView closeIv = view.findViewById(R.id.popup_close_iv);
                ImageView headIv = view.findViewById(R.id.driver_head_iv);
                realNameTv.setText(StringUtil.formatName("" + dataBean.getDriverDesc().getRealName()));
                textView.setText(StringUtil.formatPhoneNum("" + dataBean.getDriverDesc().getUsername()));
                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                // The avatar path is the host, then "/online_taxi", then the first authentic
                // picture, so the picture list must hold at least one entry.
                Glide.with(getContext()).load(Retrofit2Helper.getHostUrl()
                        + "/online_taxi"
                        + dataBean.getDriverDesc().getAuthenticPicture().get(0))
                        .apply(options)
                        .into(headIv);

                closeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaiDuMapHelper.hidePopup(baiduMap);
                    }
                });
                // Any open popup is closed before the new one is drawn, so at most one driver
                // popup is shown.
                BaiDuMapHelper.hidePopup(baiduMap);
                BaiDuMapHelper.drawPopup(baiduMap, view, latLng);
            }
            return false;
        }
    }

    public class MyOnMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {


        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            // The pickup popup is hidden for the whole move and shown again, only in the pre-order
            // state, when the move finishes.
            popupTv.setVisibility(View.GONE);
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // Map moves shift the start coordinates and address only while isGeoSearch is true,
            // which is the pre-destination view. After a destination is chosen, zooming to the
            // route or panning leaves the start alone.
            if (isGeoSearch) {
                lat = mapStatus.target.latitude;
                lon = mapStatus.target.longitude;
                geoSearch(mapStatus.target);
            }
            // The text is a waiting message that the reverse-geocode callback replaces with its
            // fixed label once the lookup returns.
            popupTv.setVisibility(isGeoSearch ? View.VISIBLE : View.GONE);
            popupTv.setText("正在获取当前位置");

            // After any finished map move, later fixes no longer replace the start position. Only
            // onEventSocket and the timeout and finish handlers set isDrag back to false.
            isDrag = true;
            // Nearby drivers are queried around every finished move's target, including camera
            // moves made by code such as the route zoom.
            driverByRange(mapStatus.target.latitude, mapStatus.target.longitude);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && data != null) {
            // This local variable shadows the field, so picking a start address never changes the
            // chosen destination.
            ReqAddressModel.DataBean mDataBean = (ReqAddressModel.DataBean) data.getExtras().getSerializable("data");
            if (routePlanSearch != null) {
                routePlanSearch.destroy();
            }
            LatLng latLng = new LatLng(mDataBean.getLocation().getLat(), mDataBean.getLocation().getLng());
            MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(16).build();
            // Moving the camera reverse-geocodes the point, so the start text set just below is
            // later replaced by the geocoder's description. A finished move in the pre-order state
            // writes the same coordinates into lat and lon again.
            moveToMapLocation(mapStatus);
            lat = mDataBean.getLocation().getLat();
            lon = mDataBean.getLocation().getLng();
            startLocationTv.setText(mDataBean.getAddress());
        }
        if (requestCode == 1002 && data != null) {
            // The field must be set before getEstimatePrice and the route search below, because
            // both read or depend on it.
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
            Log.e(TAG, mDataBean.getAddress(), null);
            endLocationTv.setText(mDataBean.getAddress());
            // The confirm view turns off map-driven pickup first, so the camera move from the
            // route zoom does not shift the start.
            changeOrderStatusView(CONFIRM_STATUS_VIEW);
            // The route runs from the current pickup to the destination, and the estimate and the
            // two-status view follow with the same points.
            routePlanSearch(lat, lon, mDataBean.getLocation().getLat(), mDataBean.getLocation().getLng());
            getEstimatePrice();
            showTwoStatusView();
        }
    }


    /**
     * Fills the plate number and a "colour·model" line from the driver's vehicle record. The
     * stored user is parsed without an empty check, and failures are ignored.
     */
    private void showCarInformation(String driverId) {
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("driverId", driverId);
        Retrofit2Helper.getApiService().getOrderCarInformation(respLoginModel.getData().getToken(), map).enqueue(new HttpCallback<RespCarInformation>() {
            @Override
            public void onResponseSucceed(RespCarInformation respCarInformation) {
                if (respCarInformation.getCode() == 200) {
                    orderCarNumberPlate.setText(respCarInformation.getData().getVehicleInfo().getLicensePlateNumber());
                    orderCarModel.setText(respCarInformation.getData().getVehicleInfo().getBodyColor() + "·" + respCarInformation.getData().getVehicleInfo().getVehicleModel());
                }
            }

            @Override
            public void onFailed(String s) {

            }
        });
    }
}
