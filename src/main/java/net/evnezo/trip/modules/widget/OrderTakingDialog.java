/*
 * Shows an order offer with its start and end addresses and passes the user's preview, accept or
 * refuse taps, along with a caller-supplied item of type T, to a listener. Callers set the item,
 * the addresses and the listener, then show the dialog. onCreate inflates the layout, and initView
 * copies the addresses into the views once, so the addresses must be set before the first show.
 * The item and the listener are read on each tap, so either can change later.
 */
package net.evnezo.trip.modules.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.evnezo.trip.R;

public class OrderTakingDialog<T> extends AlertDialog {

    /**
     * Read at click time by all three buttons; while null, taps have no effect.
     */
    private Lisener<T> lisener;
    /**
     * Handed to whichever listener method fires.
     */
    private T t;
    private String startAddress, endAddress;
    private TextView orderPreviewTv,startTv,endTv;
    private Button agreeBt, refuseBt;

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }

    public Lisener<T> getLisener() {
        return lisener;
    }

    public void setLisener(Lisener<T> lisener) {
        this.lisener = lisener;
    }


    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public OrderTakingDialog(Context context) {
        super(context);
    }

    protected OrderTakingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected OrderTakingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_taking);
        initView();

    }

    private void initView() {
        orderPreviewTv = findViewById(R.id.preview_tv);
        startTv = findViewById(R.id.start_tv);
        endTv = findViewById(R.id.end_tv);
        agreeBt = findViewById(R.id.agree_bt);
        refuseBt = findViewById(R.id.refuse_bt);
        // The addresses are copied only here, at first creation, so later setter calls do not
        // update a dialog that is already showing.
        startTv.setText(startAddress);
        endTv.setText(endAddress);
        orderPreviewTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lisener != null){
                    lisener.onPreview(t);
                }
            }
        });
        agreeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lisener != null){
                    lisener.onAgree(t);
                }
            }
        });
        refuseBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lisener != null){
                    lisener.onRefuse(t);
                }
            }
        });
    }

    private void countdown() {

    }

    /**
     * Nothing in this dialog dismisses it on any of these actions, so implementations decide
     * whether to close it.
     */
    public interface Lisener<T> {
        void onPreview(T t);
        void onAgree(T t);
        void onRefuse(T t);
    }
}
