/*
 * A pop-up dialog that lays out a three-column grid of placeholder items and closes when its outer
 * layout is tapped. onCreate sets the dialog_menu layout and then calls initView. initView fills
 * the shared list with six empty ItemBean objects, hands that list to a MoreAdapter, sets up the
 * RecyclerView and wires the dismiss click.
 */
package net.evnezo.trip.modules.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.evnezo.trip.R;

public class MenuDialog extends AlertDialog {

    /**
     * Holds the items the grid shows and is passed to MoreAdapter in initView.
     */
    private List<ItemBean> list = new ArrayList<>();

    private MoreAdapter moreAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayout outLayout;

    public MenuDialog(Context context) {
        super(context);
    }

    public MenuDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public MenuDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls would otherwise
        // find nothing.
        setContentView(R.layout.dialog_menu);
        initView();
    }

    private void initView() {
        //  模拟数据
        for (int i = 0; i < 6; i++) {
            ItemBean bean = new ItemBean();
            list.add(bean);
        }

        outLayout = findViewById(R.id.out_layout);
        mRecyclerView = findViewById(R.id.recyclerView);
        moreAdapter = new MoreAdapter(R.layout.item_more_layout, list);
        // Three columns, so the six items form two rows of three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL));
        mRecyclerView.setAdapter(moreAdapter);


        // Tapping outLayout closes the dialog through MenuDialog.this, because a plain this here
        // would refer to the listener.
        outLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuDialog.this.dismiss();
            }
        });
    }
}
