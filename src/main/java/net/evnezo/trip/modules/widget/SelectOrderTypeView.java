/*
 * Shows a choice between an immediate order and a scheduled one, and for a scheduled order lets
 * the user pick a departure time. Building the view inflates the layout, adds two custom tabs and
 * sets up the listeners. Selecting the second tab shows a time row; clicking that row opens a
 * three-level day, hour and minute picker. The picker's data lives in three parallel list fields.
 * They are rebuilt each time the picker opens and read back in the selection callback, which turns
 * the choice into epoch milliseconds, refuses anything less than an hour away, and stores the rest
 * for getmOrderTime.
 */
package net.evnezo.trip.modules.widget;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.evnezo.trip.R;
import net.evnezo.trip.modules.utils.LogUtil;

public class SelectOrderTypeView extends LinearLayout {

    private static final String TAG = SelectOrderTypeView.class.getSimpleName();
    private Context mContext;
    private RelativeLayout mContentRlt;

    private TabLayout mTabLayout;

    /**
     * Position of the selected tab, 0 for the first and 1 for the second, set on each selection in
     * changeTabSelect.
     */
    private int orderType;
    /**
     * Chosen time in epoch milliseconds; stays 0 until a selection passes the one-hour check, and
     * is not cleared when the first tab is selected again.
     */
    private long mOrderTime;

    private TextView mTimeTv;

    /**
     * Parallel picker data: onelist holds day labels, twoList.get(d) holds the hour labels for day
     * d, and pickList.get(d).get(h) holds the minute labels; the picker's option indexes address
     * these same lists.
     */
    List<String> onelist = new ArrayList<>();
    List<List<String>> twoList = new ArrayList<>();
    List<List<List<String>>> pickList = new ArrayList<>();
    private OptionsPickerView pickerView;
    private LinearLayout mTimeLayout;
    /**
     * TIME_OUT is 3,600,000 ms (one hour) and ONE_DAY is 86,400,000 ms (24 hours).
     */
    private static final long TIME_OUT = 60 * 60 * 1000;
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;
    private static final String[] ORDER_TYPE_TITLE = new String[]{
            "现在",
            "预约",
    };

    public SelectOrderTypeView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SelectOrderTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public SelectOrderTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflates without attaching so the root keeps its layout params, then adds it by hand;
        // the 2000 ms LayoutTransition animates layout changes inside that root.
        mContentRlt = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_select_order_type,
                this, false);
        this.addView(mContentRlt);
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(2000);
        mContentRlt.setLayoutTransition(transition);
        initTabLayout();

    }

    private void initTabLayout() {
        mTimeLayout = mContentRlt.findViewById(R.id.time_layout);
        mTimeTv = mContentRlt.findViewById(R.id.order_time_tv);
        mTabLayout = mContentRlt.findViewById(R.id.tablayout);
        TabLayout.Tab tab1 = mTabLayout.newTab();
        TabLayout.Tab tab2 = mTabLayout.newTab();
        tab1.setCustomView(R.layout.layout_tab1);
        tab2.setCustomView(R.layout.layout_tab2);
        mTabLayout.addTab(tab1);
        mTabLayout.addTab(tab2);
        // The listener is registered only after this call, so the first tab's selected look and
        // the hidden time row are applied by hand here.
        changeTabSelect(tab1);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabSelect(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabNormal(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The row is GONE while the first tab is selected, so the picker can only open with the
        // second tab active.
        mTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerView();
            }
        });
    }


    private void changeTabSelect(TabLayout.Tab tab) {
        // Expects a custom view that contains order_type_title, as both tabs set in initTabLayout
        // do.
        final View view = tab.getCustomView();
        TextView textView = view.findViewById(R.id.order_type_title);
        textView.setTextColor(getResources().getColor(R.color.blue));
        // The animated value reaches the tab only through the update listener below, which scales
        // it from 1.0 to 1.2 over 200 ms on both axes.
        final ObjectAnimator scaleHighAnim = ObjectAnimator.ofFloat(view, "", 1.0f, 1.2f).setDuration(200);
        scaleHighAnim.start();
        scaleHighAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (float) animation.getAnimatedValue();
                view.setScaleX(cVal);
                view.setScaleY(cVal);

            }
        });
        // orderType follows the tab position; position 0 hides the time row and any other position
        // shows it.
        orderType = tab.getPosition();
        if (tab.getPosition() == 0) {
            hideTimeView();
        } else {
            showTimeView();
        }
    }


    private void changeTabNormal(TabLayout.Tab tab) {
        final View view = tab.getCustomView();
        TextView textView = view.findViewById(R.id.order_type_title);
        textView.setTextColor(getResources().getColor(R.color.grey));
        final ObjectAnimator scaleHighAnim = ObjectAnimator.ofFloat(view, "", 1.2f, 1.0f).setDuration(200);
        scaleHighAnim.start();
        scaleHighAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (float) animation.getAnimatedValue();
                view.setScaleX(cVal);
                view.setScaleY(cVal);

            }
        });
        // Visibility here follows the tab being left; the onTabSelected call for the new tab then
        // sets the final state of the time row.
        if (tab.getPosition() == 0) {
            hideTimeView();
        } else {
            showTimeView();
        }
    }


    private void showPickerView() {
        // A new picker is built on each click, so the hour list for today matches the clock at the
        // moment of opening.
        pickerView = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = onelist.get(options1)
                        + " " + twoList.get(options1).get(option2)
                        + "" + pickList.get(options1).get(option2).get(options3);
                long time = string2TimeStamp(onelist.get(options1), twoList.get(options1).get(option2), pickList.get(options1).get(option2).get(options3));
                // The check uses the clock at selection time, so a listed slot can still be
                // refused: at 14:10 the first offered slot is today 15点0分, and 15:00 is before
                // 15:10, so the toast shows and neither the label nor mOrderTime changes.
                if (time < System.currentTimeMillis() + TIME_OUT) {
                    Toast.makeText(getContext(), "只能预约1小时以后的时间", Toast.LENGTH_LONG).show();
                    return;
                }
                mTimeTv.setText(tx);
                setmOrderTime(time);
                mTimeTv.setTextColor(getResources().getColor(R.color.black));
            }
        })
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("请选择用车时间")
                .setSubCalSize(14)
                .setTitleSize(16)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.parseColor("#1C86EE"))
                .setCancelColor(Color.parseColor("#afafb1"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setContentTextSize(18)
                .isCenterLabel(false)//是否只显示中间选中项的label文字，false则每项item全部都带有label
                .setCyclic(false, false, false)//是否循环滚动
                .setSelectOptions(0, 0)//设置默认选中项
                .setOutSideCancelable(false)//点击外部不dismiss
                .isDialog(false)
                .isRestoreItem(true)
                .build();

        // Java evaluates arguments left to right, which this relies on: getSubType reads the
        // onelist that getType fills, and getThreeSubType reads the sizes in twoList.
        pickerView.setPicker(
                getType(),
                getSubType(),
                getThreeSubType());//三级选择器
        pickerView.show();

    }


    /**
     * 今天 明天 后天
     */
    private List<String> getType() {
        onelist.clear();
        // Today is offered only while an hour from now is still today, that is before 23:00; after
        // that the list holds only 明天 and 后天.
        long currentTimeStamp = System.currentTimeMillis() + TIME_OUT;
        if (TimeUtils.isToday(currentTimeStamp)) {
            onelist.add("今天");
        }
        onelist.add("明天");
        onelist.add("后天");
        return onelist;
    }

    private List<List<String>> getSubType() {
        twoList.clear();
        for (int i = 0; i < onelist.size(); i++) {
            List<String> yy = new ArrayList<>();
            LogUtil.e(TAG, "天------------>" + onelist.get(i));

            if (TextUtils.equals(onelist.get(i), "今天")) {
                for (int j = 0; j < 24; j++
                ) {
                    // For today only the hours after the current one are listed: at 14:xx this
                    // gives 15点 through 23点, and at 22:xx only 23点.
                    if (j + 1 < 24 && j + 1 + Integer.valueOf(getHour()) < 24) {
                        yy.add(j + 1 + Integer.valueOf(getHour()) + "点");
                    }
                }
            } else {
                // Other days list all 24 hours, 0点 through 23點.
                for (int j = 0; j < 24; j++) {
                    yy.add(j + "点");
                }
            }
            twoList.add(yy);
        }
        return twoList;

    }


    private List<List<List<String>>> getThreeSubType() {
        pickList.clear();
        for (int i = 0; i < onelist.size(); i++) {
            List<List<String>> mm = new ArrayList<>();
            // Each hour gets the same twelve minute labels, 0分 to 55分 in steps of five; the inner
            // list sizes must match twoList so the picker's indexes line up.
            for (int j = 0; j < twoList.get(i).size(); j++) {
                List<String> yu = new ArrayList<>();

                for (int k = 0; k < 12; k++) {
                    yu.add(0 + k * 5 + "分");
                }
                mm.add(yu);
            }
            pickList.add(mm);

        }
        return pickList;
    }

    /**
     * 获取当前小时
     */
    private String getHour() {
        Date date = new Date(System.currentTimeMillis());
        // Gives a two-digit hour such as 09, which Integer.valueOf in getSubType reads as 9.
        return TimeUtils.date2String(date, "HH:mm:ss").split(":")[0];
    }

    /**
     * 获取当前分钟数
     */
    private String getMinute() {
        Date date = new Date(System.currentTimeMillis());
        // Index 1 of the HH:mm:ss split is the two-digit minute.
        return TimeUtils.date2String(date, "HH:mm:ss").split(":")[1];
    }


    // 将选中的日、时、分转换为时间戳
    private long string2TimeStamp(String day, String hour, String minute) {
        // Every result is an offset from today's local midnight, and any day label other than 今天
        // or 明天 counts as two days ahead; for example 明天, 9点, 30分 gives 86,400,000 + 32,400,000 +
        // 1,800,000 = 120,600,000 ms after midnight today.
        Long currentDayTimeInMillis = getDayTimeInMillis();
        if (TextUtils.equals(day, "今天")) {
            // Strips the 点 and 分 suffixes before parsing; the int products stay in range, at most
            // 23 × 3,600,000 = 82,800,000.
            hour = hour.split("点")[0];
            minute = minute.split("分")[0];
            long hourToMs = Long.valueOf(Integer.valueOf(hour) * 60 * 60 * 1000);
            long minuteToMs = Long.valueOf(Integer.valueOf(minute) * 60 * 1000);
            hourToMs += minuteToMs;
            return currentDayTimeInMillis + hourToMs;
        } else {
            if (TextUtils.equals(day, "明天")) {
                hour = hour.split("点")[0];
                minute = minute.split("分")[0];
                long hourToMs = ONE_DAY + Long.valueOf(Integer.valueOf(hour) * 60 * 60 * 1000);
                long minuteToMs = Long.valueOf(Integer.valueOf(minute) * 60 * 1000);
                hourToMs += minuteToMs;
                return currentDayTimeInMillis + hourToMs;
            } else {
                hour = hour.split("点")[0];
                minute = minute.split("分")[0];
                long hourToMs = ONE_DAY * 2 + Long.valueOf(Integer.valueOf(hour) * 60 * 60 * 1000);
                long minuteToMs = Long.valueOf(Integer.valueOf(minute) * 60 * 1000);
                hourToMs += minuteToMs;
                return currentDayTimeInMillis + hourToMs;
            }
        }

    }

    private Long getDayTimeInMillis() {
        // Today's start at 00:00:00.000 in the default time zone.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        return mCalendar.getTimeInMillis();
    }


    public int getOrderType() {
        return orderType;
    }

    /**
     * Only stores the value; it does not change the selected tab or the time row.
     */
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public long getmOrderTime() {
        return mOrderTime;
    }

    public void setmOrderTime(long mOrderTime) {
        this.mOrderTime = mOrderTime;
    }

    private void showTimeView() {
        mTimeLayout.setVisibility(VISIBLE);
        // Grey text marks the time as not yet chosen; a valid selection in the picker turns it
        // black.
        mTimeTv.setTextColor(getResources().getColor(R.color.grey));
    }

    private void hideTimeView() {
        // Hides the row without resetting mTimeTv's text or mOrderTime.
        mTimeLayout.setVisibility(GONE);
    }

}
