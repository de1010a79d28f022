/*
 * Fills each coupon row from a ReqAddressModel.DataBean: its name goes into the coupon-name view
 * and its address field into the coupon-money view, with no formatting applied.
 */
package net.evnezo.trip.modules.coupon.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.evnezo.trip.R;
import net.evnezo.trip.modules.model.ReqAddressModel;

public class CouponListAdapter extends BaseQuickAdapter<ReqAddressModel.DataBean, BaseViewHolder> {

    public CouponListAdapter(int layoutResId, List<ReqAddressModel.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReqAddressModel.DataBean item) {
        helper.setText(R.id.item_coupon_name, item.getName());
        helper.setText(R.id.item_coupon_money, item.getAddress());
    }
}
