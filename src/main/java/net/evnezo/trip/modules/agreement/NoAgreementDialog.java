/*
 * Refusal dialog offering two choices: exit, which dismisses the dialog and finishes the hosting
 * activity, or again, which only dismisses it.
 */
package net.evnezo.trip.modules.agreement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import net.evnezo.trip.R;

/**
 * Shown over the agreement dialog when the user refuses: quit the app, or go back and read the
 * agreement again.
 */
public class NoAgreementDialog extends AlertDialog {

    /**
     * This must be an Activity, because the exit handler casts it to call finish().
     */
    private Context mContext;

    public NoAgreementDialog(Context context) {
        super(context, R.style.NoBorderAlertDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_agreement);

        findViewById(R.id.exit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before finishing keeps the dialog's window from outliving the
                // finishing activity.
                dismiss();
                ((Activity) mContext).finish();
            }
        });

        findViewById(R.id.again_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
