/*
 * ViewPager whose swiping is off until setScrollable(true) is called; setCurrentItem(int) always
 * jumps to the page without animating.
 */
package net.evnezo.trip.modules.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomScrollViewPager extends ViewPager {
    private boolean scrollable = false;

    public CustomScrollViewPager(Context context) {
        super(context);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean flag) {
        scrollable = flag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled it returns false without consulting super, so the pager neither
        // intercepts nor consumes touches and other views still get them.
        return scrollable && super.onInterceptTouchEvent(event);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollable && super.onTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item) {
        // Forces smoothScroll to false; the two-argument overload is left as it is.
        super.setCurrentItem(item, false);
    }
}
