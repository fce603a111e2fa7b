/*
 * Wraps ViewPager so that swiping can be switched off. While paging is disabled, both touch hooks
 * return false without calling the base class, so the pager neither intercepts touches from its
 * pages nor reacts to swipes.
 */
package de.solrovik.pdea.ui.basic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Takes effect from the next touch event. Paging is enabled by default.
     */
    public void setPagingEnabled(boolean enable) {
        this.pagingEnabled = enable;
    }
}
