/*
 * Payment helpers for Alipay and WeChat Pay, plus conversion between yuan and integer fen. payWX
 * registers the app with WeChat through regWX, then sends a PayReq built from a server response on
 * a new thread. payAli passes an order string to Alipay's H5 pay, and changeY2F and changeF2Y
 * convert amounts for display and requests.
 */
package net.evnezo.trip.modules.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import net.evnezo.trip.modules.model.RespWxPayModel;
import net.evnezo.trip.modules.net.Constants;

public class PayHelper {

    private static final String TAG = PayHelper.class.getSimpleName();

    /**
     * 注册到微信
     */
    public static IWXAPI regWX(Activity activity) {
        // Creation and registration both use Constants.APP_ID, which is also the appId the pay
        // request carries.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, Constants.APP_ID, false);
        iwxapi.registerApp(Constants.APP_ID);
        return iwxapi;
    }


    public static void payAli(final Activity activity, String payInfo) {
        // h5Pay returns its result directly, so this call blocks the calling thread until Alipay
        // finishes.
        PayTask payTask = new PayTask(activity);
        // the result code is checked but not acted on
        TextUtils.equals(payTask.h5Pay(payInfo, true).getResultCode(), "9000");
    }


    public static void payWX(final Activity activity, final RespWxPayModel respWxPayModel) {

        // Each call starts a new thread and registers again through regWX.
        // respWxPayModel.getData() must be non-null, or the thread dies with a
        // NullPointerException before sendReq.
        new Thread() {

            @Override
            public void run() {
                IWXAPI msgApi = regWX(activity);
                PayReq payReq = new PayReq();
                //微信支付类型
                payReq.appId = Constants.APP_ID;//微信开放平台申请到的应用程序id
                payReq.partnerId = "YOUR_WX_PARTNER_ID";//微信支付平台申请的商户账号
                payReq.prepayId = respWxPayModel.getData().getPrepayid();//预支付id
                payReq.nonceStr = respWxPayModel.getData().getNoncestr();//随机字符串
                // Concatenating with an empty string turns the numeric timestamp into the String
                // the request field takes.
                payReq.timeStamp = "" + respWxPayModel.getData().getTimestamp();//时间戳
                // Fixed package value WeChat expects for app payments.
                payReq.packageValue = "Sign=WXPay";

                payReq.sign = respWxPayModel.getData().getSign();//签名
                // sendReq only reports whether the request was handed to WeChat, not the payment
                // outcome; the flag is only logged.
                boolean result = msgApi.sendReq(payReq);
                LogUtil.e(TAG, "微信支付----------->" + result);
            }
        }.start();
    }


    /**
     * 人民币由元单位转换为分单位
     */
    public static int changeY2F(double money) {
        // Rounds to two decimals before scaling. Example: 3.456 formats to "3.46", parses back to
        // 3.46, and ×100 rounds to 346. 0.5 formats as ".50", which Double.valueOf still parses.
        String temp = "#.00";
        DecimalFormat df = new DecimalFormat(temp);
        String format = df.format(money);
        Double dou = Double.valueOf(format);
        return (int) Math.round(dou * 100);
    }

    public static String changeF2Y(int money) {
        // Dividing by 100 always ends in a finite decimal, so the exact divide never throws.
        // Examples: 1250 → "12.5", 5 → "0.05", 100 → "1".
        return BigDecimal.valueOf(Long.valueOf(money)).divide(new BigDecimal(100)).toString();
    }
}
