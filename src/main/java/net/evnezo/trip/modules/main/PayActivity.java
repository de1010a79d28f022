/*
 * Pays for one order. The caller passes the order id and amount as extras through startActivity,
 * and onCreate reads them and registers with EventBus. The pay button calls wxPay, which requests
 * prepay data with the cached login token. A code-200 reply goes to PayHelper.payWX, and any other
 * code or a failed call shows a toast. The screen closes when a PayResultModel with result code 1
 * arrives, or when an activity result comes back with code 0x101.
 */
package net.evnezo.trip.modules.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.model.PayResultModel;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespWxPayModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;
import net.evnezo.trip.modules.utils.PayHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivity{

    private ImageView backIv;
    private Button payBt;
    private String orderId;
    /**
     * Amount sent to the server as orderActualPay; it is 0 when the extra is missing.
     */
    private double mOrderActualPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        setStatusBarColor(Color.TRANSPARENT);
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            // These keys must match the ones startActivity writes, or orderId ends up null and the
            // amount 0.
            orderId = intent.getStringExtra("data");
            mOrderActualPay = intent.getDoubleExtra("orderActualPay", 0);
        }
        // Registration lets payResultEvent receive events. It is paired with unregister in
        // onDestroy, because EventBus otherwise keeps a reference to this activity after it is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        payBt = findViewById(R.id.pay);
        backIv = findViewById(R.id.back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        payBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxPay();
            }
        });
    }

    private void getWxPrepayId(){
        showLoading();
        String userInfo = SPUtils.getInstance().getString("user");
        // The token in the cached login is passed as the first argument of the prepay request; the
        // order data travels in the map.
        RespLoginModel respLoginModel = GsonUtils.fromJson(userInfo, RespLoginModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("orderActualPay", mOrderActualPay);
        Retrofit2Helper
                .getApiService()
                .getOrderPrepay(respLoginModel.getData().getToken(),map)
                .enqueue(new HttpCallback<RespWxPayModel>() {
                    @Override
                    public void onResponseSucceed(RespWxPayModel respWxPayModel) {
                        hideLoading();
                        if (respWxPayModel.getCode() == 200) {
                            // Nothing comes back from this call. The screen closes only through
                            // payResultEvent or onActivityResult.
                            PayHelper.payWX(PayActivity.this, respWxPayModel);
                        } else {
                            showToast("支付失败");
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        hideLoading();
                        showToast("支付失败");
                    }
                });

    }


    public static void startActivity(Context context, String orderId, double mOrderActualPay) {
        Intent intent = new Intent();
        intent.putExtra("data", orderId);
        intent.putExtra("orderActualPay", mOrderActualPay);
        intent.setClass(context, PayActivity.class);
        context.startActivity(intent);
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread, so finish can be called directly. Any result code
     * other than 1 leaves the screen open so the user can tap pay again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payResultEvent(PayResultModel model) {
        if (model.getPayResultCode() == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Public entry point for starting a payment; it only delegates to getWxPrepayId.
     */
    public void wxPay() {
        getWxPrepayId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact result code closes the screen. RESULT_OK and RESULT_CANCELED both leave
        // it open.
        if (resultCode == 0x101) {
            finish();
        }
    }
}
