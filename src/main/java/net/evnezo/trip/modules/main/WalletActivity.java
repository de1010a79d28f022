/*
 * Wallet menu screen that loads no data and only routes taps. onCreate sets the layout and a
 * transparent status bar, then initView binds the back button, the invoice and coupon rows, and
 * their two text views. The coupon row opens CouponListActivty, the invoice text shows a fixed
 * toast, and the back button closes the screen. No state is kept beyond the view references.
 */
package net.evnezo.trip.modules.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.coupon.CouponListActivty;

public class WalletActivity extends BaseActivity {

    private ImageView backIv;
    private LinearLayout invoiceLayout;
    private LinearLayout couponsLayout;
    /**
     * couponsTv is bound but gets no listener; the coupon row layout handles the tap.
     */
    private TextView invoiceTv,couponsTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        setStatusBarColor(Color.TRANSPARENT);
        initView();
    }

    private void initView() {
        backIv = findViewById(R.id.back_iv);
        invoiceTv = findViewById(R.id.tv_invoice);
        couponsTv = findViewById(R.id.tv_coupons);
        invoiceLayout = findViewById(R.id.layout_invoice);
        couponsLayout = findViewById(R.id.layout_coupons);

        // This row's listener is empty; only invoiceTv shows the toast.
        invoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        couponsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this activity as the Context, so the coupon list opens on top of the
                // wallet.
                CouponListActivty.startActivity(WalletActivity.this);
            }
        });
        invoiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("请联系客服！");
            }
        });

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Opens this screen with no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WalletActivity.class);
        context.startActivity(intent);
    }

}
