/*
 * AlertDialog showing two ad images in a swipeable ViewPager with a two-dot indicator; the close
 * icon and the use button both dismiss it. onCreate sets the layout before initView binds the
 * views. A page listener repaints the dots on every selection, and the inner adapter supplies
 * exactly two pages, inflating each when needed and removing it when the pager drops it.
 */
package net.evnezo.trip.modules.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.evnezo.trip.R;

public class CouponDialog extends AlertDialog {

    private ImageView mCloseIv;

    private TextView mUseTv;

    private ViewPager mViewPager;

    private MyViewPagerAdapter myViewPagerAdapter;

    private ImageView iv1;
    private ImageView iv2;

    private int[] imageBgIds = {R.drawable.ic_circle_white, R.drawable.ic_circle_blue};

    public CouponDialog(@NonNull Context context) {
        super(context);
    }

    public CouponDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected CouponDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, since findViewById looks inside the
        // dialog's content.
        setContentView(R.layout.dialog_coupon);
        initView();
    }

    private void initView() {
        mViewPager = findViewById(R.id.view_pager);
        myViewPagerAdapter = new MyViewPagerAdapter();
        mViewPager.setAdapter(myViewPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both dots are reset to white first so that only the selected page's dot ends up
                // blue. Position 0 lights the first dot and any other position the second. The
                // dots shown before the first swipe come from the layout.
                iv1.setBackgroundResource(R.drawable.ic_circle_white);
                iv2.setBackgroundResource(R.drawable.ic_circle_white);
                if (position == 0) {
                    iv1.setBackgroundResource(R.drawable.ic_circle_blue);
                } else {
                    iv2.setBackgroundResource(R.drawable.ic_circle_blue);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        iv1 = findViewById(R.id.iv_1);
        iv2 = findViewById(R.id.iv_2);

        mCloseIv = findViewById(R.id.close_iv);
        mUseTv = findViewById(R.id.use_tv);

        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mUseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The use button only dismisses the dialog, just as the close icon does.
                dismiss();
            }
        });
    }

    /**
     * Inner (non-static) so it can call the dialog's getContext for inflating pages and loading
     * drawables.
     */
    class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Fixed at two, matching the two images chosen in instantiateItem and the two
            // indicator dots.
            return 2;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated unattached and then added by hand, because a PagerAdapter must add its page
            // to the container itself.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_ad, container, false);

            ImageView imageView = view.findViewById(R.id.imageview);
            if (position == 0) {
                imageView.setImageDrawable(getContext().getDrawable(R.mipmap.icon_ad_1));
            } else {
                imageView.setImageDrawable(getContext().getDrawable(R.mipmap.icon_ad_2));
            }
            container.addView(view);
            // The page view itself is the key the pager keeps, which is why isViewFromObject
            // compares identity and destroyItem casts it back to View.
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
