/*
 * Runs the main screen: it registers for EventBus events, sets a transparent status bar and asks
 * for location and storage permissions. Only when all of them are granted does it start the update
 * check and build the UI, which is a ViewPager with one taxi page, a title indicator and a left
 * drawer of account links. The drawer is gated by a stored "user" JSON string. EventBus handlers
 * then react to pushes: a login fills the username and opens the drawer, finished or unpaid orders
 * raise the shared PayDialog that leads to PayActivity, a pay result closes it, and a location fix
 * sets the city title. titleTv, drawerLayout and userTv are assigned only in initView, so handlers
 * that use them depend on the permission grant having happened.
 */
package net.evnezo.trip.modules.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.SPUtils;
import com.master.permissionhelper.PermissionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evnezo.base.BaseActivity;
import net.evnezo.base.widget.UpdateDialog;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.adapter.MyAdapter;
import net.evnezo.trip.modules.fragment.MallFragment;
import net.evnezo.trip.modules.login.LoginActivity;
import net.evnezo.trip.modules.model.PayResultModel;
import net.evnezo.trip.modules.model.RespEndOrderModel;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespOrderingModel;
import net.evnezo.trip.modules.model.RespUpdateModel;
import net.evnezo.trip.modules.model.SocketDriverOrderRespModel;
import net.evnezo.trip.modules.model.SocketOrderFinishModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;
import net.evnezo.trip.modules.order.OrderListActivity;
import net.evnezo.trip.modules.taxi.TaxiFragment;
import net.evnezo.trip.modules.utils.LogUtil;
import net.evnezo.trip.modules.widget.CouponDialog;
import net.evnezo.trip.modules.widget.PayDialog;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult; a result under this code that carries a non-empty
     * "city" extra replaces the title text.
     */
    private static final int cityRequestCode = 20;
    /**
     * Tab labels read by the navigator adapter, whose getCount returns this list's size; label i
     * belongs to page i of fragments.
     */
    private List<String> titles = new ArrayList<>();

    private static final String TAG = MainActivity.class.getSimpleName();

    private MagicIndicator magicIndicator;
    private CommonNavigator mCommonNavigator;
    private TextView titleTv;
    private ImageButton menuButton;
    private ViewPager viewPager;
    private MyAdapter myAdapter;
    private ImageView menu;
    private List<Fragment> fragments = new ArrayList<>();
    private String city;
    private PermissionHelper permissionHelper;
    private DrawerLayout drawerLayout;
    /**
     * Index of the last tab title tapped; only a title click sets it, it starts at 0, and
     * onBackPressed reads it.
     */
    private int mIndex;
    /**
     * Created in initView but not added to fragments; only onBackPressed calls it, when mIndex is
     * 1.
     */
    private MallFragment mallFragment;
    private LinearLayout itemOrderLayout, moneyLayout, accountLayout, settingLayout, driverLayout;
    /**
     * Shared by the order-finished, ongoing-order and pay-result handlers, which replace, reuse or
     * dismiss it under different conditions.
     */
    private PayDialog payDialog;
    private TextView userTv;
    /**
     * Re-parsed from the stored "user" string each time the menu is tapped while a login is
     * stored.
     */
    private RespLoginModel respLoginModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //注册eventbus
        EventBus.getDefault().register(this);
        setStatusBarColor(Color.TRANSPARENT);
        // The UI is built only from the grant callback below, so until every requested permission
        // is granted no view fields are set, although the EventBus subscription above is already
        // live.
        initPermission();
    }

    /**
     * 初始化定位与存储权限
     */
    private void initPermission() {
        // Request code 100 goes to PermissionHelper, which matches it when results are forwarded
        // in onRequestPermissionsResult.
        permissionHelper = new PermissionHelper(this, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 100);
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                LogUtil.e(TAG, "同意了权限");
                // The update request is asynchronous, so its dialog appears whenever the response
                // arrives, possibly after initView has finished.
                checkVersion();
                initView();
            }

            // On denial nothing runs: the layout shows, but no listeners, pager or version check
            // are set up.
            @Override
            public void onPermissionDenied() {

            }

            @Override
            public void onPermissionDeniedBySystem() {

            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermission) {

            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the system result lets the helper fire the callback above; the field is null
        // only if results come before initPermission ran.
        if (permissionHelper != null)
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initView() {
        //初始化个人信息view控件
        initUserInfoView();

        titleTv = findViewById(R.id.title);
        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        titles.add("网约车");
        mallFragment = new MallFragment();
        // Only TaxiFragment is paged, matching the single label in titles, so the indicator shows
        // one tab at index 0.
        fragments.add(new TaxiFragment());
        myAdapter = new MyAdapter(getSupportFragmentManager(), fragments);
        drawerLayout = findViewById(R.id.drawerlayout);
        magicIndicator = findViewById(R.id.magic_indicator);
        menu = findViewById(R.id.menu);
        menuButton = findViewById(R.id.menu_imagebutton);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(myAdapter);
        // With one fragment this passes 0; ViewPager raises any limit below 1 up to 1.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        magicIndicator.setBackgroundColor(Color.WHITE);
        mCommonNavigator = new CommonNavigator(this);
        mCommonNavigator.setSkimOver(true);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setTextSize(14f);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#1C86EE"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIndex = index;
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means no indicator line is drawn under the titles.
                return null;
            }
        });
        magicIndicator.setNavigator(mCommonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored "user" string acts as the login marker: empty sends the user to
                // login, otherwise it is parsed as RespLoginModel JSON and its username shown
                // before the drawer opens.
                String user = SPUtils.getInstance().getString("user");

                if(TextUtils.isEmpty(user)){
                    LoginActivity.startActivity(MainActivity.this);
                }else{
                    respLoginModel = GsonUtils.fromJson(user,RespLoginModel.class);
                    userTv.setText(respLoginModel.getData().getUsers().getUsername());
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });
        // Lock mode is decided only when initView runs: with no stored user, swiping cannot open
        // the drawer, though openDrawer calls from the menu tap or the login event still open it.
        String user = SPUtils.getInstance().getString("user");
        if(TextUtils.isEmpty(user)){
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }else{
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * 初始化个人信息view控件
     */
    private void initUserInfoView() {
        // Each drawer row opens its own screen; only the settings row closes the drawer before
        // leaving.
        itemOrderLayout = findViewById(R.id.item_order_layout);
        moneyLayout = findViewById(R.id.money_layout);
        accountLayout = findViewById(R.id.account_layout);
        settingLayout = findViewById(R.id.setting_layout);
        driverLayout = findViewById(R.id.driver_layout);
        userTv = findViewById(R.id.user_tv);

        itemOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListActivity.startActivity(MainActivity.this);
            }
        });

        moneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletActivity.startActivity(MainActivity.this);
            }
        });

        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyActivity.startActivity(MainActivity.this);
            }
        });

        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                SettingActivity.startActivity(MainActivity.this);
            }
        });

        driverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the driver verification page in WebActivity with a fixed title and
                // address.
                WebActivity.startActivity(MainActivity.this,"司机认证","http://trip-portal.example/h5/taxi/auth/");
            }
        });
    }

    /**
     * 设置个人信息
     * @param respLoginModel
     */
    private void setUserInfoView(RespLoginModel respLoginModel){
        // Reads data, then users, then username from the model; called from the login event.
        userTv.setText(respLoginModel.getData().getUsers().getUsername());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the returned screen set no result intent, so it is checked before the
        // extra is read.
        if (requestCode == cityRequestCode && data != null) {
            city = data.getStringExtra("city");
            if (!TextUtils.isEmpty(city)) {
                titleTv.setText(city + "");
            }
        }
    }


    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(RespLoginModel respLoginModel) {
        // Fills the username from the login model and opens the drawer even if initView locked it
        // closed; drawerLayout must already exist, which needs the permission grant.
        setUserInfoView(respLoginModel);
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * 订单完成推送
     *
     * @param socketOrderFinishModel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(final SocketOrderFinishModel socketOrderFinishModel) {
        // The amount and order id come from the pushed order object and are shown in the dialog.
        final double money = socketOrderFinishModel.getData().getOrder().getOrderActualPay();
        LogUtil.e(TAG, "支付金额：-------->" + money);
        // A dialog is built while none is showing, so each finished order prompts again.
        if (null == payDialog || !payDialog.isShowing()) {
            LogUtil.e(TAG, "------------payDialog为空");
            // A new dialog replaces any earlier one that is no longer showing; the field then
            // points only to the new one, tied to this order.
            payDialog = new PayDialog(this);
            payDialog.setMoney(money, socketOrderFinishModel.getData().getOrder().getOrderId());
            payDialog.setCallback(new PayDialog.Callback() {
                @Override
                public void pay(double money) {
                    // Payment uses the pushed order's id and actual pay, not the money argument
                    // the dialog passes, and the dialog is dismissed after launching.
                    PayActivity.startActivity(MainActivity.this,
                            socketOrderFinishModel.getData().getOrder().getOrderId(),
                            socketOrderFinishModel.getData().getOrder().getOrderActualPay()
                    );
                    payDialog.dismiss();
                }
            });
            if (!payDialog.isShowing()) {
                payDialog.show();
            }
        }
    }

    /**
     * 支付结果消息
     *
     * @param payResultModel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payResultEvent(PayResultModel payResultModel) {
        // Result code 1 closes the pay dialog; any other code leaves it as it is.
        if (payResultModel.getPayResultCode() == 1) {
            if (payDialog != null) {
                payDialog.dismiss();
            }
        }
    }


    /**
     * 进行中的订单
     *
     * @param respOrderingModel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(final RespOrderingModel respOrderingModel) {
        double money = respOrderingModel.getData().getOrder().getOrderActualPay();
        LogUtil.e(TAG, "支付金额：-------->" + money);
        // Only unpaid orders (pay status 0) qualify, and only while payDialog is still null:
        // unlike the finish handler, an existing dialog, even a dismissed one, blocks a new
        // prompt. For example, after a finish push built and closed a dialog, this handler does
        // nothing.
        if (respOrderingModel.getData().getOrder().getPayStatus() == 0) {
            if (payDialog == null) {
                payDialog = new PayDialog(this);
                payDialog.setMoney(money, respOrderingModel.getData().getOrder().getOrderId());
                payDialog.setCallback(new PayDialog.Callback() {
                    @Override
                    public void pay(double money) {
                        // Unlike the finish handler, this callback launches PayActivity without
                        // dismissing the dialog.
                        PayActivity.startActivity(MainActivity.this, respOrderingModel.getData().getOrder().getOrderId(), respOrderingModel.getData().getOrder().getOrderActualPay());
                    }
                });
                payDialog.show();
            }
        }
    }

    /**
     * 定位结果
     *
     * @param bdLocation
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLocation(BDLocation bdLocation) {
        // Sets the title to the city of the fix; titleTv is assigned only in initView.
        titleTv.setText(bdLocation.getCity());
    }

    /**
     * 结束订单
     *
     * @param socketDriverOrderRespModel
     */
    private void endOrder(SocketDriverOrderRespModel socketDriverOrderRespModel) {
        // The token comes from the stored login JSON; the body maps the socket payload's order id,
        // end coordinates and end address under the keys orderId, endLon, endLat and endAdress.
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", socketDriverOrderRespModel.getData().getOrderId());
        map.put("endLon", socketDriverOrderRespModel.getData().getEndMlon());
        map.put("endLat", socketDriverOrderRespModel.getData().getEndMlat());
        map.put("endAdress", socketDriverOrderRespModel.getData().getEndPlaceAddress());
        Retrofit2Helper.getApiService().
                endOrder(respLoginModel.getData().getToken(), map).
                enqueue(new HttpCallback<RespEndOrderModel>() {
                    @Override
                    public void onResponseSucceed(RespEndOrderModel respEndOrderModel) {
                        // A completed exchange can still carry a non-200 code in its body; that
                        // case and a transport failure both show the failure toast.
                        if (respEndOrderModel.getCode() == 200) {
                            showToast("订单结束成功");
                        } else {
                            showToast("订单结束失败");
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        showToast("订单结束失败");
                    }
                });
    }

    /**
     * 用户是否已经实名认证过
     *
     * @return
     */
    public boolean isRealNameAuth() {
        // No stored user counts as not verified; otherwise only an authentication value of 1
        // returns true, and any other value returns false.
        String user = SPUtils.getInstance().getString("user");
        if (TextUtils.isEmpty(user)) return false;

        RespLoginModel respLoginModel = GsonUtils.fromJson(user, RespLoginModel.class);
        if (respLoginModel.getData().getUsers().getAuthentication() == 1) {
            return true;
        }
        return false;
    }


    /**
     * 检查版本更新
     */
    private void checkVersion() {
        Map<String, Object> params = new HashMap<>();
        // The server is sent the version code and name, source "0" and the channel read from the
        // app's manifest metadata.
        params.put("versionCode", AppUtils.getAppVersionCode());
        params.put("versionName", AppUtils.getAppVersionName());
        params.put("source", "0");     //设备来源
        params.put("channel", MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL"));  //渠道
        //调用网络请求
        Retrofit2Helper.getApiService().
                updateVersion(params).
                enqueue(new HttpCallback<RespUpdateModel>() {
                    @Override
                    public void onResponseSucceed(RespUpdateModel respUpdateModel) {
                        if (respUpdateModel.getCode() == 200) {
                            // A 200 response with a null version means no update; when the server
                            // marks the update forced, the dialog is made non-cancelable.
                            if (respUpdateModel.getData().getVersion() != null) {
                                UpdateDialog updateDialog = new UpdateDialog(MainActivity.this);
                                updateDialog.setApkName("trip_app.apk");
                                updateDialog.setContent(respUpdateModel.getData().getVersion().getDescribe() + "");
                                updateDialog.setDownloadUrl(respUpdateModel.getData().getVersion().getUrl());
                                updateDialog.setCancel(!respUpdateModel.getData().isIf_force());
                                updateDialog.show();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {

                    }
                });
    }

    /**
     * 显示优惠券
     */
    private void showCouponDialog() {
        new CouponDialog(this, R.style.Dialog_Coupon).show();
    }


    @Override
    public void onBackPressed() {
        // Index 1 hands the back key to mallFragment instead of leaving; any other index,
        // including 0 for the taxi page, uses the default behaviour.
        if (mIndex == 1) {
            mallFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

}
