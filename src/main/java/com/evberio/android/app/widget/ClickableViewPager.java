/*
 * Extends the pager so that a confirmed single tap anywhere over it, even over a page's child
 * views, fires the pager's own click handling. onInterceptTouchEvent feeds each event to a gesture
 * detector, whose listener calls performClick on a confirmed tap. Otherwise interception is left
 * to the normal paging logic.
 */
package com.evberio.android.app.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * viewpager that supports onClick
 */
public class ClickableViewPager extends ViewPager {
    private final GestureDetector gestureDetector;

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.gestureDetector = new GestureDetector(context, new TapGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        else {
            return super.onInterceptTouchEvent(event);
        }
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            performClick();
            return true;
        }
    }

}
