/*
 * Bottom-anchored dialog that shows an agreement web page in an AgentWeb view and asks the user to
 * accept or decline. Accepting stores the key "agreement" in SPUtils, dismisses the dialog and
 * then calls the listener's yes(). Declining only calls no() and leaves the dialog open, so the
 * listener decides what happens next. Key presses reach the web view before the dialog's own
 * handling.
 */
package net.evnezo.trip.modules.agreement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;

import net.evnezo.trip.R;

public class FirstAgreementDialog extends AlertDialog {

    private  Listener mListener;
    private TextView mYesTextView;
    private TextView mNoTextView;
    private AgentWeb mAgentWeb;
    private RelativeLayout mWebLayout;
    private Activity mContext;

    public interface Listener {
        void yes();

        void no();
    }

    public FirstAgreementDialog(Context context) {
        super(context, R.style.NoBorderAlertDialog);
    }

    /**
     * The web view is built from mContext, and this is the only constructor that sets it.
     */
    public FirstAgreementDialog(Activity context,int themeResId) {
        super(context, R.style.NoBorderAlertDialog);
         mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        // Together with setCanceledOnTouchOutside(false), neither the back key nor a tap outside
        // dismisses the dialog, so only the buttons lead out.
        setCancelable(false);
        setContentView(R.layout.dialog_first_agreement);
        initView();
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        mWebLayout = findViewById(R.id.webView);
        mAgentWeb = AgentWeb.with(mContext)
                .setAgentWebParent(mWebLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go("https://docs.provider.example/document/car-ping-tai-xie-yi-yin-si.html");
        AgentWebConfig.clearDiskCache(getOwnerActivity());

        mYesTextView = findViewById(R.id.yes);
        mNoTextView = findViewById(R.id.no);

        mYesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is written before dismiss and before the callback, so the listener
                // already finds the acceptance stored.
                SPUtils.getInstance().put("agreement", "agreement");
                FirstAgreementDialog.this.dismiss();
                if (mListener != null) {
                    mListener.yes();
                }
            }
        });

        mNoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    mListener.no();
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If AgentWeb reports the key as handled, the dialog stops there. Otherwise the default
        // dialog handling runs.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public Listener getmListener() {
        return mListener;
    }

    public void setmListener(Listener mListener) {
        this.mListener = mListener;
    }

}
