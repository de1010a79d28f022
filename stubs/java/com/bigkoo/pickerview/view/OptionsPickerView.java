// Small replacement for Android-PickerView's OptionsPickerView (not served): a dialog of up to three linked NumberPicker columns.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

/**
 * Column 2 lists the choices under column 1's choice, column 3 those under columns 1 and 2. A column is refilled when
 * the one before it changes, by the user or by NumberPicker.setValue. The submit button calls onOptionsSelect with the
 * chosen indices (0 for absent columns).
 */
public class OptionsPickerView<T> {

    private final OptionsPickerBuilder mBuilder;
    private final Dialog mDialog;
    private final NumberPicker[] mColumns = new NumberPicker[3];
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;

    public OptionsPickerView(final OptionsPickerBuilder builder) {
        mBuilder = builder;
        Context context = builder.context;
        mDialog = new Dialog(context);
        Button cancel = button(context, builder.cancelText, builder.cancelColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button submit = button(context, builder.submitText, builder.submitColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                builder.listener.onOptionsSelect(mColumns[0].getValue(), mColumns[1].getValue(), mColumns[2].getValue(), v);
            }
        });
        TextView title = new TextView(context);
        title.setText(builder.titleText);
        title.setTextColor(builder.titleColor);
        title.setTextSize(builder.titleSize);
        title.setGravity(Gravity.CENTER);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(builder.titleBgColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(submit);
        LinearLayout columns = new LinearLayout(context);
        for (int i = 0; i < mColumns.length; i++) {
            final int column = i;
            mColumns[i] = new NumberPicker(context) {
                @Override
                public void setValue(int value) {
                    super.setValue(value);
                    update(column);
                }
            };
            mColumns[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    update(column);
                }
            });
            columns.addView(mColumns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.bgColor);
        root.addView(bar);
        root.addView(columns);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        // This is always a bottom dialog, while the library, unless isDialog is set, adds its
        // picker view to the activity's decor view instead.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** options2Items and options3Items may be null for fewer columns. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions2 = options2Items;
        mOptions3 = options3Items;
        mColumns[1].setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        mColumns[2].setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        fill(0, options1Items, mBuilder.option1);
        if (options2Items != null) {
            mColumns[1].setValue(Math.min(mBuilder.option2, mColumns[1].getMaxValue()));
        }
    }

    public void show() {
        mDialog.show();
    }

    private void update(int column) {
        if (column == 0 && mOptions2 != null) {
            fill(1, mOptions2.get(mColumns[0].getValue()), mBuilder.restoreItem ? 0 : mColumns[1].getValue());
        } else if (column == 1 && mOptions3 != null) {
            fill(2, mOptions3.get(mColumns[0].getValue()).get(mColumns[1].getValue()), mBuilder.restoreItem ? 0 : mColumns[2].getValue());
        }
    }

    private void fill(int column, List<T> items, int selected) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            // Items are shown by String.valueOf only, while the library's wheel shows
            // getPickerViewText for items that implement its IPickerViewData.
            names[i] = String.valueOf(items.get(i));
        }
        NumberPicker picker = mColumns[column];
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setWrapSelectorWheel(mBuilder.cyclic[column]);
        picker.setValue(Math.min(selected, names.length - 1));
    }

    private Button button(Context context, String text, int color) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextSize(mBuilder.buttonTextSize);
        button.setTextColor(color);
        button.setBackgroundColor(0);
        return button;
    }
}
