/*
 * Lists the signed-in user's coupons. onCreate first builds a vertical list whose adapter holds
 * the couponList field, then sends one request with the stored token. The success callback appends
 * the parsed entries to that same list and tells the adapter to redraw. The back image finishes
 * the screen.
 */
package net.evnezo.trip.modules.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.coupon.adapter.CouponListAdapter;
import net.evnezo.trip.modules.model.ReqAddressModel;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;

/**
 * des:优惠卷列表
 */
public class CouponListActivty extends BaseActivity {
    private RecyclerView recyclerView;
    private CouponListAdapter couponListAdapter;
    /**
     * The adapter keeps this very list, so it must be changed in place, as addAll does. Assigning
     * a new list here would leave the adapter showing the old one.
     */
    private List<ReqAddressModel.DataBean> couponList = new ArrayList<>();

    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponlist);
        setStatusBarColor(Color.TRANSPARENT);
        initView();
        // initView must run first, because the request callback uses couponListAdapter.
        getData();
    }


    private void initView() {
        recyclerView = findViewById(R.id.activity_coupon_recycleView);
        imgBack = findViewById(R.id.back_iv);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        couponListAdapter = new CouponListAdapter(R.layout.item_coupon, couponList);
        couponListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(couponListAdapter);

    }

    private void getData() {

        // Expects a logged-in user stored as JSON under "user". The token taken from it goes into the
        // coupon request.
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        String token = respLoginModel.getData().getToken();
        // The query map is sent empty, and only the token is passed with it.
        HashMap<String, Object> map = new HashMap<>();
        Retrofit2Helper.getApiService().getAllCoupon(token, map).enqueue(new HttpCallback<String>() {
            @Override
            public void onResponseSucceed(String json) {
                hideLoading();
                // Entries are appended, not replaced, so each successful call adds to what is
                // already shown, and onCreate calls getData once. The response is parsed as
                // ReqAddressModel, the same type the adapter binds.
                couponList.addAll(GsonUtils.fromJson(json, ReqAddressModel.class).getData());
                couponListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String exception) {

                // On failure the list stays empty and only a toast is shown.
                showToast("暂无订单");
            }
        });
    }

    /**
     * Starts the screen with no extras, since getData reads everything it needs from SPUtils.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CouponListActivty.class);
        context.startActivity(intent);
    }
}
