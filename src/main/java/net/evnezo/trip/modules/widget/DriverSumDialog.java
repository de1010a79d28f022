/*
 * Bottom sheet offering three choices. Tapping the first, second or third text view passes 1, 2 or
 * 3 to the Callback and then closes the sheet. The views are bound in onCreate, so the callback
 * can be set at any time before a tap.
 */
package net.evnezo.trip.modules.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.TextView;

import net.evnezo.trip.R;

public class DriverSumDialog extends BottomSheetDialog {

    private TextView oneTv;
    private TextView twoTv;
    private TextView threeTv;

    private Callback callback;

    public DriverSumDialog(@NonNull Context context) {
        super(context);
    }

    public DriverSumDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    protected DriverSumDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_driver_sum);
        oneTv = findViewById(R.id.one_tv);
        twoTv = findViewById(R.id.two_tv);
        threeTv = findViewById(R.id.three_tv);
        oneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set a tap does nothing and the sheet stays open; dismiss runs
                // only after the callback returns.
                if (callback != null) {
                    callback.onClick(1);
                    DriverSumDialog.this.dismiss();
                }
            }
        });
        twoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick(2);
                    DriverSumDialog.this.dismiss();
                }
            }
        });
        threeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick(3);
                    DriverSumDialog.this.dismiss();
                }
            }
        });
    }

    public interface Callback {
        /**
         * count is 1, 2 or 3, matching the row tapped.
         */
        void onClick(int count);
    }
}
