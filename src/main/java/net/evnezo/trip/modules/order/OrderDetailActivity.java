/*
 * Shows one order's detail screen: a map with the driver's recorded track and the user's live
 * location, plus the driver, route, end time, fare and state, with pay and comment buttons.
 * onCreate wires the views and the location client, then fires asynchronous requests. Each request
 * reads the order id from the "data" extra and the token from the stored "user" JSON. The detail
 * response fills the text and stores driverid, orderid, status and the actual pay, then starts the
 * car-information and comment-state requests, so those two run only after the detail has arrived.
 * The pay button hands the order to PayActivity and the comment button opens FeedbackActivity.
 */
package net.evnezo.trip.modules.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.feedback.FeedbackActivity;
import net.evnezo.trip.modules.main.PayActivity;
import net.evnezo.trip.modules.main.WebActivity;
import net.evnezo.trip.modules.model.RespCarInformation;
import net.evnezo.trip.modules.model.RespIsCommentModel;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespOrderDetailModel;
import net.evnezo.trip.modules.model.RespOrderTrajectory;
import net.evnezo.trip.modules.model.RespWxPayModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;
import net.evnezo.trip.modules.utils.BaiDuMapHelper;
import net.evnezo.trip.modules.utils.PayHelper;

import retrofit2.Call;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {
    /**
     * Returned by ButterKnife.bind and released in onDestroy; releasing it clears tvDriverLicense
     * and tvDriverModel.
     */
    private Unbinder unbinder;
    private Context context;
    private ImageView iv_Back;
    private MapView mapView;
    private BaiduMap baiduMap;
    private RoutePlanSearch routePlanSearch;
    private LocationClient mLocationClient;
    private TextView tv_Driver_name;
    private ImageView iv_Driver;
    private TextView tv_Start_Place;
    private TextView tv_End_Place;
    private TextView tv_Driver_State;
    private TextView tv_Count;
    private Button to_Pay;
    private Button to_Comment;
    private TextView timeTv;
    /**
     * Order id taken from the "data" extra; it is what wxPay and the request bodies send.
     */
    private String orderId;
    /**
     * Stays 0.0 until the detail response sets it from getOrderActualPay.
     */
    private double mOrderActualPay;//支付需要的实付
    private PayActivity payActivity;
    private LinearLayout botongLayout;
    /**
     * Trajectory points of the last track response, cleared and refilled on each response.
     */
    private List<RespOrderTrajectory.DataBean> list = new ArrayList<>();
    /**
     * Order and driver ids as returned by the detail response, null until it arrives; the comment
     * button forwards them to FeedbackActivity.
     */
    private String orderid;
    private String driverid;
    /**
     * Pay status from the detail; the -1 default means no usable detail was stored, and isComment
     * then hides both buttons.
     */
    private int status = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Binds only the two package-private vehicle TextViews through
        // OrderDetailActivity_ViewBinding; every other view is looked up with findViewById in
        // initview.
        unbinder = ButterKnife.bind(OrderDetailActivity.this);
        setStatusBarColor(Color.TRANSPARENT);
        context = this;
        // The three fetch methods read the "data" extra themselves, so starting them before
        // orderId is set here is harmless. orderId below is used later, by the pay button.
        initview();
        getOrderTrajectory();
        getOrderDetail();
        Intent intent = getIntent();
        if(intent!=null){
            orderId = intent.getStringExtra("data");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view must receive the activity's resume, pause and destroy calls, so each is
        // forwarded here.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the one-second location updates before the map they draw on is destroyed, then
        // drops the bound views.
        mLocationClient.stop();
        mapView.onDestroy();
        unbinder.unbind();
    }


    /**
     * @Description 微信支付
     */
    private void getWxPrepayId() {
        showLoading();
        // Each request rebuilds the login model from the "user" JSON kept in SPUtils to get the
        // token.
        RespLoginModel userInfo = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);

        // The prepay request carries the order id and the actual amount from the detail; code 200
        // hands the whole response to PayHelper.payWX, and any other code or a failure only shows
        // a toast.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("orderId", orderId);
        paramMap.put("orderActualPay", mOrderActualPay);

        Call<RespWxPayModel> call = Retrofit2Helper.getApiService().getOrderPrepay(userInfo.getData().getToken(), paramMap);
        call.enqueue(new HttpCallback<RespWxPayModel>() {
            @Override
            public void onResponseSucceed(RespWxPayModel response) {
                hideLoading();
                if (response.getCode() == 200) {
                    PayHelper.payWX(OrderDetailActivity.this, response);
                } else {
                    showToast("支付失败");
                }
            }

            @Override
            public void onFailed(String error) {
                hideLoading();
                showToast("支付失败");
            }
        });
    }


    private void initview() {
        // initMap runs first so the map and location client exist before any response can draw on
        // them.
        initMap();
        iv_Driver = findViewById(R.id.iv_driver_image);
        tv_Driver_name = findViewById(R.id.tv_driver_name);
        tv_Start_Place = findViewById(R.id.tv_start_place);
        tv_End_Place = findViewById(R.id.tv_end_place);
        iv_Back = findViewById(R.id.back_iv);
        tv_Driver_State = findViewById(R.id.id_driver_state);
        tv_Count = findViewById(R.id.tv_count);
        to_Pay = findViewById(R.id.bt_to_pay);
        to_Comment = findViewById(R.id.bt_to_comment);
        timeTv = findViewById(R.id.time_tv);

        // 设置点击立即支付
        to_Pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxPay();
            }
        });

        //返回按钮
        iv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 广告图
        botongLayout = findViewById(R.id.botong_layout);
        // The banner opens an in-app page through WebActivity.
        botongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(OrderDetailActivity.this, "示例商城","https://o2o.shop.example/");
            }
        });
        to_Comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // driverid and orderid come from the detail response; the button hides itself as
                // soon as the feedback screen is launched.
                FeedbackActivity.startActivity(context,driverid,orderid);
                to_Comment.setVisibility(View.GONE);
            }
        });

    }


    private void initMap() {
        //获取地图控件引用
        mapView = findViewById(R.id.detail_mapview);
        baiduMap = mapView.getMap();
        // Turns on the my-location layer that the listener feeds; the data set in
        // onReceiveLocation is drawn on this layer.
        baiduMap.setMyLocationEnabled(true);
        //启动 定位（初始化定位）
        initLocationClient();
    }


    private void initLocationClient() {
        // 声明 LocationClient 类
        mLocationClient = new LocationClient(BMapManager.getContext());
        //设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true); // 是否需要地址信息
        option.setIsNeedLocationDescribe(true); //可选，是否需要位置描述信息
        option.setIsNeedAltitude(true); // 可选，设置是否需要海拔相关数据
        option.setIsNeedLocationPoiList(true); // 可选，设置是否需要 POI 结果
        option.setOpenGps(true); // 可选，设置是否使用 gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // 1000 ms gives a new fix about every second while the client runs, until onDestroy stops
        // it.
        option.setScanSpan(1000); // 设置发起定位请求的间隔，int 类型，单位ms
        mLocationClient.setLocOption(option);
        // 注册监听函数
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);

        // 开始定位
        mLocationClient.start();

    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Ignores null fixes, and also checks mapView before the map is updated.
            if (location != null && mapView != null) {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(location.getDirection())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                // Moves the my-location marker and its accuracy circle only; the camera moves only
                // through moveToLocation.
                baiduMap.setMyLocationData(locData);
            }
        }
    }


    /**
     * 获取订单详情
     */
    private void getOrderDetail() {
        showLoading();
        RespLoginModel userInfo = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("data");
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("orderId", orderId);
            Call<RespOrderDetailModel> call = Retrofit2Helper.getApiService().OrderDetail(userInfo.getData().getToken(), paramMap);
            call.enqueue(new HttpCallback<RespOrderDetailModel>() {
                @Override
                public void onResponseSucceed(RespOrderDetailModel response) {

                    hideLoading();

                    // All three conditions must hold before any view is touched; otherwise the
                    // screen keeps its layout text, status stays -1, and isComment still runs
                    // below.
                    if (response.getCode() == 200 && response.getData().getDriverInfo() != null && response.getData().getOrderInfo() != null) {

                        tv_Driver_name.setText(response.getData().getDriverInfo().getRealName());

                        tv_Start_Place.setText("从 " + response.getData().getOrderInfo().getStartPlaceAddress());
                        tv_End_Place.setText("到 " + response.getData().getOrderInfo().getEndPlaceAddress());

                        // getEndTime goes into new Date(long), so it is read as milliseconds since
                        // the epoch and printed in TimeUtils' default pattern.
                        timeTv.setText(TimeUtils.date2String(new Date(response.getData().getOrderInfo().getEndTime())));

                        // The cast drops any fraction before PayHelper.changeF2Y, e.g. 1500.7
                        // becomes 1500; the text shows the original fare while mOrderActualPay
                        // keeps the actual pay.
                        tv_Count.setText(PayHelper.changeF2Y((int) response.getData().getOrderInfo().getOrderOriginalPay()) + "元");

                        // Runs a separate request for this driver's vehicle; its result fills
                        // tvDriverLicense and tvDriverModel on its own schedule.
                        showCarInformation(response.getData().getDriverInfo().getId());

                        driverid =   response.getData().getDriverInfo().getId();
                        orderid =  response.getData().getOrderInfo().getOrderId();
                        status = response.getData().getOrderInfo().getPayStatus();
                        mOrderActualPay = response.getData().getOrderInfo().getOrderActualPay();
                        // Any non-zero pay status counts as finished and hides pay. With pay
                        // status 0 the order status decides: 0, 1 and 2 show 进行中; 3 shows 未支付 and
                        // is the only case that reveals pay; -1 shows 已取消; -2 shows 已超时; any other
                        // value keeps 未支付.
                        if (response.getData().getOrderInfo().getPayStatus() != 0) {
                            tv_Driver_State.setText("已完成");
                            to_Pay.setVisibility(View.GONE);
                        } else {
                            // Pay is hidden first so that only order status 3 below can show it.
                            to_Pay.setVisibility(View.GONE);
                            tv_Driver_State.setText("未支付");
                            if (response.getData().getOrderInfo().getOrderStatus() == 0) {
                                tv_Driver_State.setText("进行中");
                            } else if (response.getData().getOrderInfo().getOrderStatus() == 1) {
                                tv_Driver_State.setText("进行中");
                            } else if (response.getData().getOrderInfo().getOrderStatus() == 2) {
                                tv_Driver_State.setText("进行中");
                            } else if (response.getData().getOrderInfo().getOrderStatus() == 3) {
                                tv_Driver_State.setText("未支付");
                                to_Pay.setVisibility(View.VISIBLE);
                            } else if (response.getData().getOrderInfo().getOrderStatus() == -1) {
                                tv_Driver_State.setText("已取消");
                            }else if (response.getData().getOrderInfo().getOrderStatus() == -2) {
                                tv_Driver_State.setText("已超时");
                            }
                        }
                    }
                    // Called from this callback rather than from onCreate, so status is already
                    // set when the comment-state response reads it; a failed detail request never
                    // reaches here.
                    isComment();
                }

                @Override
                public void onFailed(String error) {
                    hideLoading();
                }
            });
        }
    }


    /**
     * 获取    司机行程绘制轨迹
     */
    private void getOrderTrajectory() {
        showLoading();
        RespLoginModel userInfo = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("data");
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("orderId", orderId);
            Call<RespOrderTrajectory> call = Retrofit2Helper.getApiService().drawTrajectory(userInfo.getData().getToken(), paramMap);
            call.enqueue(new HttpCallback<RespOrderTrajectory>() {
                @Override
                public void onResponseSucceed(RespOrderTrajectory response) {
                    // A response with null data or a code other than 200 leaves the map unchanged.
                    if (response.getData() != null) {
                        if (response.getCode() == 200) {
                            if (response.getData() != null) {
                                list.clear();
                                list.addAll(response.getData());
                                if (list.size() > 0) {
                                    List<LatLng> points = new ArrayList<>();
                                    for (int i = 0; i < list.size(); i++) {
                                        points.add(new LatLng(list.get(i).getLat(), list.get(i).getLon()));
                                    }
                                    // The camera centres on the first recorded point at zoom 16,
                                    // not on the whole track.
                                    moveToLocation(new LatLng(list.get(0).getLat(), list.get(0).getLon()));
                                    // 绘制轨迹线和起终点
                                    if (points.size() >= 2) {
                                        BaiDuMapHelper.drawLine(baiduMap, points, getResources().getColor(R.color.blue));
                                        BaiDuMapHelper.drawPoint(baiduMap, points.get(0), R.mipmap.icon_order_detail_start);
                                        BaiDuMapHelper.drawPoint(baiduMap, points.get(points.size() - 1), R.mipmap.icon_order_detail_end);
                                    } else if (points.size() > 0) {
                                        BaiDuMapHelper.drawPoint(baiduMap, points.get(0), R.mipmap.icon_order_detail_start);
                                        BaiDuMapHelper.drawPoint(baiduMap, points.get(0), R.mipmap.icon_order_detail_end);
                                    }
                                }
                            }
                        }
                    }
                }

                // Track failures are ignored; the map then shows only the location layer.
                @Override
                public void onFailed(String error) {
                }
            });
        }
    }


    //地图移动到指定位置
    private void moveToLocation(LatLng latLng) {
        // Zoom 16 is fixed; only the target changes between calls.
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(16).build());
        baiduMap.setMapStatus(msu);
    }

    /**
     * Payment happens in PayActivity, using the order id read from the intent in onCreate and the
     * amount of the loaded detail.
     */
    public  void wxPay(){
        PayActivity.startActivity(this,orderId, mOrderActualPay);
    }

    /**
     * The order id travels as the "data" extra, the key every fetch here reads back with
     * getStringExtra.
     */
    public static void startActivity(Context activity, String data) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.setClass(activity, OrderDetailActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Package-private so OrderDetailActivity_ViewBinding in the same package can assign them; they
     * are null before binding and after unbind.
     */
    TextView tvDriverLicense ,tvDriverModel ;
    /**
     * Requests the vehicle of the given driver, sending driverId with the stored token.
     */
    private  void showCarInformation(String driverId){
        RespLoginModel userInfo = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("driverId", driverId);
        Call<RespCarInformation> call = Retrofit2Helper.getApiService().getOrderCarInformation(userInfo.getData().getToken(), map);
        call.enqueue(new HttpCallback<RespCarInformation>() {
            @Override
            public void onResponseSucceed(RespCarInformation response) {
                // The views are unbound (null) once the screen is destroyed.
                if (response.getCode() == 200 && tvDriverLicense != null) {
                    // Plate number and model both come from the vehicle info of the response.
                    tvDriverLicense.setText(response.getData().getVehicleInfo().getLicensePlateNumber() ); //车牌号
                    tvDriverModel.setText(response.getData().getVehicleInfo().getVehicleModel() ); //车型
                }
            }
            @Override
            public void onFailed(String error) {
                // On failure the raw error text is shown as a toast.
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets the comment button from the boolean data of the comment-state response: true shows it
     * and false hides it.
     */
    public  void isComment(){
        RespLoginModel userInfo = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> map = new HashMap<>();
        Intent intent = getIntent();
        if(intent != null){
            orderId = intent.getStringExtra("data");
            map.put("orderId", orderId);
            Call<RespIsCommentModel> call = Retrofit2Helper.getApiService().getOrderIsComment(userInfo.getData().getToken(), map);
            call.enqueue(new HttpCallback<RespIsCommentModel>() {
                @Override
                public void onResponseSucceed(RespIsCommentModel response) {
                    if (response.getCode() == 200) {
                        if(response.isData() == true){
                            to_Comment.setVisibility(View.VISIBLE);
                        }else{
                            to_Comment.setVisibility(View.GONE);
                        }
                        // status is -1 when no usable detail was stored, and in that case both
                        // buttons are hidden whatever the comment state said.
                        if(status == -1){
                            to_Comment.setVisibility(View.GONE);
                            to_Pay.setVisibility(View.GONE);
                        }
                    }
                }
                // A failed check leaves the comment button as it was.
                @Override
                public void onFailed(String error) {
                }
            });
        }
    }
}
