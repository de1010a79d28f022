/*
 * Shows one order per row: the creation time, the start and end addresses with label prefixes, and
 * a status word chosen first from the pay status and, for unpaid orders, from the order status.
 */
package net.evnezo.trip.modules.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

import net.evnezo.trip.R;
import net.evnezo.trip.modules.model.OrderListModel;

public class OrderListAdapter extends BaseQuickAdapter<OrderListModel.DataBean, BaseViewHolder> {

    private static final String HAVE_PAY = "已支付";
    private static final String NOT_PAY = "未支付";


    public OrderListAdapter(int layoutResId, List<OrderListModel.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListModel.DataBean item) {
        long addTime = item.getAddTime();
        // addTime is formatted as milliseconds since the epoch in the device's default time zone,
        // and a new formatter is built for each row.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(addTime);
        helper.setText(R.id.time_tv, "时间: " + time);
        helper.setText(R.id.start_location_order, "开始位置:  " + item.getStartPlaceAddress());
        helper.setText(R.id.end_location_order, "结束位置:  " + item.getEndPlaceAddress());
        //0未支付 1已支付
        switch (item.getPayStatus()) {
            // Unpaid orders: order status 0, 1 and 2 all show in progress, 3 shows unpaid, -1
            // cancelled and -2 timed out. Any other value writes nothing, so the view keeps its
            // previous text.
            case 0:
                if (item.getOrderStatus() == 0) {
                    helper.setText(R.id.order_status_list, "进行中");
                } else if (item.getOrderStatus() == 1) {
                    helper.setText(R.id.order_status_list, "进行中");
                } else if (item.getOrderStatus() == 2) {
                    helper.setText(R.id.order_status_list, "进行中");
                } else if (item.getOrderStatus() == 3) {
                    helper.setText(R.id.order_status_list, NOT_PAY);
                } else if (item.getOrderStatus() == -1) {
                    helper.setText(R.id.order_status_list, "已取消");
                } else if (item.getOrderStatus() == -2) {
                    helper.setText(R.id.order_status_list, "已超时");
                }
                break;
            // Paid orders show paid whatever the order status is. A pay status other than 0 or 1
            // writes nothing.
            case 1:
                helper.setText(R.id.order_status_list, HAVE_PAY);
                break;
        }


    }
}
