/*
 * Binds each ReqAddressModel.DataBean of a list to one row of the layout passed in, writing the
 * entry's name into the address text view and its address into the region text view.
 */
package net.evnezo.trip.modules.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.evnezo.trip.R;
import net.evnezo.trip.modules.model.ReqAddressModel;

public class AddressAdapter extends BaseQuickAdapter<ReqAddressModel.DataBean, BaseViewHolder> {


    public AddressAdapter(int layoutResId, List<ReqAddressModel.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReqAddressModel.DataBean item) {
        helper.setText(R.id.address_tv, item.getName());
        helper.setText(R.id.region_tv, item.getAddress());

    }
}
