/*
 * An activity WeChat opens with a payment outcome: onCreate hands its intent to the WeChat API,
 * which calls back onReq or onResp on this handler. onResp turns a pay response into a
 * PayResultModel posted on the default EventBus, then the activity finishes without showing
 * anything.
 */
package net.evnezo.trip.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.evnezo.trip.modules.model.PayResultModel;
import net.evnezo.trip.modules.net.Constants;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果：WeChat answers a payment by starting this activity; the result is posted as
 * PayResultModel (1 when paid) for PayActivity and MainActivity's pay dialog.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, Constants.APP_ID).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayResultModel payResultModel = new PayResultModel();
            // Every errCode but ERR_OK, user cancel included, maps to 0.
            payResultModel.setPayResultCode(baseResp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 0);
            EventBus.getDefault().post(payResultModel);
        }
        // Runs for every response type, not only payments, so the activity never stays open.
        finish();
    }
}
