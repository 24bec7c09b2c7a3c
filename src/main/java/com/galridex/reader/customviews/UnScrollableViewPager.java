/*
 * Lets setPagingEnabled turn off touch paging. While paging is off, neither touch handler passes
 * the event to ViewPager.
 */
package com.galridex.reader.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off; pages then change only through setCurrentItem.
 */
public class UnScrollableViewPager extends ViewPager {
    /**
     * Swiping is on by default.
     */
    private boolean pagingEnabled = true;

    public UnScrollableViewPager(Context context) {
        super(context);
    }

    public UnScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When paging is off, this returns false before super is called, so ViewPager never sees
        // the drag.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves touches to the child pages.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
