/*
 * Binds a list of MsgModel items to a RecyclerView through a multi-type adapter, giving view types
 * 1 and 2 their own item layouts.
 */
package net.evnezo.trip.modules.im.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.evnezo.trip.R;
import net.evnezo.trip.modules.im.model.MsgModel;

public class IMAdapter extends BaseMultiItemQuickAdapter<MsgModel, BaseViewHolder> {

    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;

    public IMAdapter(List<MsgModel> data) {
        super(data);
        addItemType(TYPE_ONE, R.layout.item_im_layout_one);
        addItemType(TYPE_TWO, R.layout.item_im_layout_two);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgModel item) {
        // The switch uses the layout type chosen from each item's getItemType; neither type fills
        // any view here.
        switch (helper.getItemViewType()){
            case TYPE_ONE:

                break;
        }
    }
}
