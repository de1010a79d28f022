/*
 * Lists the signed-in user's orders in a vertical RecyclerView and opens OrderDetailActivity for a
 * tapped row. initView builds the adapter over the list field, requests the orders once and sets
 * the click handler. The response refills that same list in place and notifies the adapter, and a
 * tap reads the order id at its position.
 */
package net.evnezo.trip.modules.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.adapter.OrderListAdapter;
import net.evnezo.trip.modules.model.OrderListModel;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;

import retrofit2.Call;

/** 订单列表 */
public class OrderListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Shared with OrderListAdapter as its data, so it must be changed in place and followed by a
     * notify call, not replaced.
     */
    private List<OrderListModel.DataBean> list = new ArrayList<>();
    private OrderListAdapter orderListAdapter;
    private ImageView backIv;
    private String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        setStatusBarColor(Color.TRANSPARENT);
        initView();
    }



    private void initView() {
        recyclerView = findViewById(R.id.orderlist_recyclerview);
        backIv = findViewById(R.id.back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager linearLayoutManagerSum = new LinearLayoutManager(this);
        linearLayoutManagerSum.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManagerSum);
        // item_order_layout is the row layout; the adapter holds this same list instance.
        orderListAdapter = new OrderListAdapter(R.layout.item_order_layout, list);
        recyclerView.setAdapter(orderListAdapter);
        // The request is asynchronous, so the click listener set after it is still in place before
        // any rows can be tapped.
        getOrderList();
        orderListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's order id becomes the detail screen's "data" extra.
                OrderDetailActivity.startActivity(OrderListActivity.this, list.get(position).getOrderId());
            }
        });
    }


    //获取订单列表
    public void getOrderList() {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        RespLoginModel userInfo = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        // The user id and the token both come from the "user" JSON stored in SPUtils.
        userId = userInfo.getData().getUsers().getId();
        map.put("userId", userId);
        Call<OrderListModel> call = Retrofit2Helper.getApiService().OrderList(userInfo.getData().getToken(), map);
        call.enqueue(new HttpCallback<OrderListModel>() {
            @Override
            public void onResponseSucceed(OrderListModel response) {
                hideLoading();
                // Only code 200 replaces the rows; other codes leave the current list and show
                // nothing.
                if (response.getCode() == 200) {
                    list.clear();
                    list.addAll(response.getData());
                    orderListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(String error) {
                hideLoading();
                // Any request failure is reported as having no orders.
                showToast("暂无订单");
            }
        });
    }

    /**
     * Needs no extras; the list is loaded for whichever user is stored.
     */
    public static void startActivity(Context activity) {
        Intent intent = new Intent();
        intent.setClass(activity, OrderListActivity.class);
        activity.startActivity(intent);
    }
}
