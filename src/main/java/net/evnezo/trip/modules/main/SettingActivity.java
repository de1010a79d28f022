/*
 * Settings screen that fetches document links from the server before it wires any control.
 * onCreate sets the layout and calls getData, which posts an empty map to settingUrls. Only a
 * code-200 reply runs initView, so after a failure or another code no row has a click listener.
 * initView and initAgreement attach handlers that open WebActivity with a title and a URL, taken
 * either from the reply's getSet1 to getSet4 or from fixed strings. The call row opens the dialer,
 * and the sign-out button runs loginOut, which clears the cached login only after the server
 * confirms.
 */
package net.evnezo.trip.modules.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespLoginOutModel;
import net.evnezo.trip.modules.model.RespSettingModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;
import net.evnezo.trip.modules.net.WebSocketHelper;
import net.evnezo.trip.modules.order.OrderService;

public class SettingActivity extends BaseActivity {

    private ImageView backIv;
    private LinearLayout mCallPhoneTv;
    private TextView agreement1,agreement2,agreement3,agreement4,agreement5,agreement6,agreement7,
            insurance,
            account_rules,
            software_usage_protocol,
            tv_pip,
            tv_sdr,
            tv_cpi,
            tv_csh,
            tv_about;
    /**
     * Set from the settings reply. The handlers read it when clicked, not when they are wired.
     */
    private RespSettingModel respSettingModel;
    private Button unRegBt;
    private static final  String ONE_URL= "http://www.baidu.com";
    private static final  String TWO_URL= "http://www.baidu.com";
    private static final  String THREE_URL = "http://www.baidu.com";
    private static final  String FOUR_URL = "http://www.baidu.com";
    private static final  String FIVE_URL = "http://www.baidu.com";
    private static final  String SIX_URL = "http://www.baidu.com";
    private static final  String SEVEN_URL = "http://www.baidu.com";
    private static final  String EIGHT_URL= "http://www.tripapp.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setStatusBarColor(Color.TRANSPARENT);
        getData();
    }

    private void getData() {
        showLoading();
        // The request carries no parameters; the map is sent empty.
        HashMap<String, Object> map = new HashMap<>();
        Retrofit2Helper
                .getApiService()
                .settingUrls(map)
                .enqueue(new HttpCallback<RespSettingModel>() {
                    @Override
                    public void onResponseSucceed(RespSettingModel respSettingModel) {
                        hideLoading();
                        // Stored before the code check, so the field holds the latest reply even
                        // when it is not code 200.
                        SettingActivity.this.respSettingModel = respSettingModel;
                        if (respSettingModel.getCode() == 200) {
                            // Views are looked up and wired only here, so their setup waits for
                            // this reply.
                            initView();
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // A failed request only hides the loading indicator: no toast and no
                        // retry, and the rows stay inert.
                        hideLoading();
                    }
                });
    }

    private void initView() {
        // The agreement rows are wired first; they all use fixed URLs and don't depend on
        // respSettingModel.
        initAgreement();
        backIv = findViewById(R.id.back_iv);
        insurance = findViewById(R.id.insurance);
        account_rules = findViewById(R.id.account_rules);
        software_usage_protocol = findViewById(R.id.software_usage_protocol);
        tv_pip = findViewById(R.id.personal_information_protection_and_privacy);
        tv_sdr = findViewById(R.id.substitute_driver_registration);
        tv_cpi = findViewById(R.id.complaint_progress_inquiry);
        tv_csh = findViewById(R.id.customer_service_hotline);
        tv_about = findViewById(R.id.about);
        mCallPhoneTv = findViewById(R.id.call_phone);

        mCallPhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "00000000000");
                intent.setData(data);
                startActivity(intent);
            }
        });

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // URLs from getSet1 to getSet4 are read from respSettingModel at click time, and
                // initView only runs when that reply had code 200.
                WebActivity.startActivity(SettingActivity.this,"计费规则", respSettingModel.getData().getSet1());
            }
        });
        account_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(SettingActivity.this,"保险", ONE_URL);
            }
        });
        software_usage_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(SettingActivity.this,"软件使用协议",respSettingModel.getData().getSet2());
            }
        });
        tv_pip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(SettingActivity.this,"个人信息保护及隐私",respSettingModel.getData().getSet3());
            }
        });
        tv_sdr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row uses a fixed URL rather than one from the settings reply.
                WebActivity.startActivity(SettingActivity.this,"司机认证","http://trip.tripapp.example/h5/taxi/auth/");
            }
        });
        tv_cpi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(SettingActivity.this,"投诉进度查询", "http://www.baidu.com");
            }
        });
        // This listener is empty, so a tap here does nothing.
        tv_csh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(SettingActivity.this,"关于",respSettingModel.getData().getSet4());
            }
        });


        // Wired last; it triggers loginOut, which parses the cached login to get the user id.
        unRegBt = findViewById(R.id.cancel_login);
        unRegBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginOut();
            }
        });
    }

    private void initAgreement() {
        agreement1 = findViewById(R.id.agreement1);
        // Each agreement row opens WebActivity with its own fixed title and document URL; none of
        // these URLs comes from the server.
        agreement1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(SettingActivity.this,"个人信息收集清单","https://doc.tripapp.example/document/car-ge-ren-xin-xi-shou-ji.html");
            }
        });

        agreement2 = findViewById(R.id.agreement2);
        agreement2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(SettingActivity.this,"第三方信息共享清单","https://doc.tripapp.example/document/car-san-fan-gong-xiang.html");
            }
        });

        agreement3 = findViewById(R.id.agreement3);
        agreement3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(SettingActivity.this,"个人信息保护及隐私政策","https://doc.tripapp.example/document/car-ge-ren-xin-xi-yin-si.html");
            }
        });

        agreement4 = findViewById(R.id.agreement4);
        agreement4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(SettingActivity.this,"第三方SDK说明","https://doc.tripapp.example/document/car-sdk.html");
            }
        });

        agreement5 = findViewById(R.id.agreement5);
        agreement5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(SettingActivity.this,"儿童个人信息保护及隐私政策","https://doc.tripapp.example/document/car-er-tong-ge-ren-yin-si.html");
            }
        });
        agreement6 = findViewById(R.id.agreement6);
        agreement6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(SettingActivity.this,"行程录音录像信息收集及隐私保护协议","https://chuxing.tripapp.example/html/chezhu/lu-yin.html");
            }
        });

        agreement7 = findViewById(R.id.agreement7);
        agreement7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(SettingActivity.this,"iOS/Android系统权限调用","https://chuxing.tripapp.example/html/chezhu/quan-xian.html");
            }
        });
    }

    /**
     * Opens this screen with no extras; the links are always fetched again in onCreate.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Signs out on the server by user id, so it needs a cached login. On code 200 it clears the
     * cache, stops OrderService and its WebSocket and closes; otherwise it shows the server message.
     */
    private void loginOut() {
        showLoading();

        String userInfo = SPUtils.getInstance().getString("user");
        // The user id comes from the cached login. The cache is removed only after a code-200
        // reply, so a failed call leaves the local login in place.
        RespLoginModel respLoginModel = GsonUtils.fromJson(userInfo, RespLoginModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("userId", respLoginModel.getData().getUsers().getId());
        Retrofit2Helper
                .getApiService()
                .loginOut(map)
                .enqueue(new HttpCallback<RespLoginOutModel>() {
                    @Override
                    public void onResponseSucceed(RespLoginOutModel respLoginOutModel) {
                        hideLoading();
                        if (respLoginOutModel.getCode() == 200) {
                            SPUtils.getInstance().remove("user");
                            // stopService with an explicit intent targets OrderService and has no
                            // effect if it is not running. The WebSocket is then closed
                            // separately.
                            Intent intent = new Intent(getApplicationContext(), OrderService.class);
                            stopService(intent);
                            WebSocketHelper.close();
                            finish();
                        } else {
                            // Prefixing "" makes a null message show as the text "null".
                            showToast(""+respLoginOutModel.getMsg());
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        hideLoading();
                        showToast(""+errorMsg);
                    }
                });
    }

    /**
     * Parses the cached login on every call. It returns true only when getAuthentication() equals
     * 1, so 0 or any other value counts as not authenticated.
     */
    public boolean isRealNameAuth(){
        String userString = SPUtils.getInstance().getString("user");
        if(GsonUtils.fromJson(userString,RespLoginModel.class).getData().getUsers().getAuthentication() == 1){
            return true;
        }else {
            return false;
        }
    }
}
