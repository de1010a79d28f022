/*
 * Compound view with a checkbox next to an agreement sentence holding two clickable titles, each
 * of which opens WebActivity on its document. It inflates its layout into itself and copies every
 * checkbox change into mIsChecked. Each change is then forwarded to an optional OnListener as yes
 * or no.
 */
package net.evnezo.trip.modules.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;

import net.evnezo.trip.R;
import net.evnezo.trip.modules.main.WebActivity;
import net.evnezo.trip.modules.utils.LogUtil;

public class AgreementView extends LinearLayout {
    private TextView mContentTextView;
    private Context mContext;
    private OnListener onListener;

    private RelativeLayout mContentView;

    private CheckBox mCheckBox;

    /**
     * Starts false and changes only through the checked-change listener below.
     */
    private boolean mIsChecked = false;

    private static final String TAG = AgreementView.class.getSimpleName();

    public OnListener getOnListener() {
        return onListener;
    }

    public void setOnListener(OnListener onListener) {
        this.onListener = onListener;
    }

    public AgreementView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public AgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Passing this as the parent while not attaching creates the root's LayoutParams for a
        // LinearLayout; addView then attaches the view exactly once.
        mContentView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_public_argreement, this, false);
        mContentView.setVisibility(VISIBLE);
        addView(mContentView);

        mContentTextView = mContentView.findViewById(R.id.contentTv);
        mCheckBox = mContentView.findViewById(R.id.checkBox);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.e(TAG, "isChecked---------------------->" + isChecked);
                // The state is stored before the listener is called, so ismIsChecked already
                // matches inside yes() and no(). Changes are still recorded when no listener is
                // set.
                mIsChecked = isChecked;
                if (onListener != null) {
                    if (isChecked) {
                        onListener.yes();
                    } else {
                        onListener.no();
                    }
                }
            }
        });
        // SpanUtils applies each setter to the segment appended just before it, so the first title
        // gets both the click span and the blue colour, and the second only a click span. create()
        // writes the result into the TextView.
        SpanUtils.with(mContentTextView).append("我已阅读并同意")
                .append("《服务合作协议》").setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.startActivity(getContext(),"服务合作协议","https://agreement.example/html/chezhu/fu-wu.html");
            }
        }).setForegroundColor(Color.parseColor("#0000FF"))
                .append("《个人信息保护及隐私政策》").setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.startActivity(getContext(),"个人信息保护及隐私政策","https://agreement.example/html/chezhu/ge-ren-yin-si.html");

            }
        }).create();
    }

    public boolean ismIsChecked() {
        // Returns the last state reported by the checkbox.
        return mIsChecked;
    }



    /**
     * Only yes and no are invoked in this file, from the checkbox change.
     */
    public interface OnListener {
        /**
         * 同意
         */
        void yes();

        /**
         * 不同意
         */
        void no();

        void agreeMentOne();

        void agreeMentTwo();

        void agreeMentThree();


    }

}
