/*
 * Binds ItemBean items to cells inflated from the given layout; convert sets nothing, so each cell
 * shows the layout unchanged.
 */
package net.evnezo.trip.modules.more;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MoreAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {
    public MoreAdapter(int layoutResId, List<ItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
    }
}
