/*
 * Shows a payment summary for one order and hands the amount back to the caller when the pay
 * button is tapped. Callers pass the amount and order id through setMoney before the dialog is
 * first shown, because onCreate reads both. The amount is displayed at once. The order id is sent,
 * with the saved login token, in a request whose reply fills the starting-price and mileage-price
 * lines. The reply arrives asynchronously, so those lines keep their layout text until it
 * succeeds.
 */
package net.evnezo.trip.modules.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

import net.evnezo.trip.R;
import net.evnezo.trip.modules.model.OderBillingDetailModel;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;
import net.evnezo.trip.modules.utils.PayHelper;

public class PayDialog extends AlertDialog {

    private TextView moneyTv;
    private Button payBt;
    private Callback callback;
    /**
     * Cast to int before display, so a fraction shows truncated: 1234.9 is formatted as 1234.
     * Callback.pay still receives the full 1234.9.
     */
    private double money;
    private String orderId;
    TextView dialogPayTitleStartingPrice;
    TextView dialogPayMoneyStartingPrice;
    TextView dialogPayTitleMileagePrice;
    TextView dialogPayMoneyMileagePrice;
    private View mView;

    public PayDialog(Context context) {
        super(context);
        // Inflated up front so that onCreate can install this view and bind to it.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay, null);
    }

    protected PayDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        ButterKnife.bind(PayDialog.this,mView);
        initView();
    }

    private void initView() {
        moneyTv = findViewById(R.id.money_tv);
        dialogPayTitleStartingPrice = findViewById(R.id.dialog_pay_title_starting_price);
        dialogPayMoneyStartingPrice = findViewById(R.id.dialog_pay_money_starting_price);
        dialogPayTitleMileagePrice = findViewById(R.id.dialog_pay_title_mileage_price);
        dialogPayMoneyMileagePrice = findViewById(R.id.dialog_pay_money_mileage_price);
        payBt = findViewById(R.id.pay);
        moneyTv.setText("支付金额：" + PayHelper.changeF2Y((int) money) + "元");
        payBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback, a tap neither pays nor dismisses.
                if (callback != null) {
                    callback.pay(money);
                    dismiss();
                }
            }
        });

        getOrderDetail();
    }

    private void getOrderDetail() {
        // The login response stored under the "user" key supplies the token sent with the request.
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String,Object> map = new HashMap<>();
        map.put("orderId", orderId);
        Retrofit2Helper.getApiService().getPayOrderDetails(respLoginModel.getData().getToken(),map)
                .enqueue(new HttpCallback<OderBillingDetailModel>() {
                    @Override
                    public void onResponseSucceed(OderBillingDetailModel oderBillingDetailModel) {
                        // Only a body code of 200 fills the breakdown. Other codes, and onFailed,
                        // leave the views unchanged.
                        if (oderBillingDetailModel.getCode() == 200) {
                            dialogPayMoneyStartingPrice.setText(PayHelper.changeF2Y(oderBillingDetailModel.getData().getInitialPrice() )+ "元");
                            dialogPayTitleStartingPrice.setText("起步价：" + oderBillingDetailModel.getData().getInitialKilometre() + "公里");
                            dialogPayMoneyMileagePrice.setText(PayHelper.changeF2Y(oderBillingDetailModel.getData().getOrderExceedPrice()) + "元");
                            // Puts the short-distance limit, its per-kilometre price and the price
                            // beyond it into one line, with each price formatted by
                            // PayHelper.changeF2Y.
                            dialogPayTitleMileagePrice.setText("里程价：" + oderBillingDetailModel.getData().getShortKilometre() + "公里内，" + PayHelper.changeF2Y(oderBillingDetailModel.getData().getShortExceedPrice()) + "元/公里,超出部分" + PayHelper.changeF2Y(oderBillingDetailModel.getData().getExceedPrice()) + "元/公里");
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                    }
                });
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public double getMoney() {
        return money;
    }

    /**
     * Call before show(), because initView reads both values only once. Later calls change what
     * pay reports but not the displayed amount or the fetched details.
     */
    public void setMoney(double money, String orderId) {
        this.money = money;
        this.orderId = orderId;
    }

    /**
     * Receives the amount uncut, and the dialog dismisses itself as soon as this returns.
     */
    public interface Callback {
        void pay(double money);
    }
}
