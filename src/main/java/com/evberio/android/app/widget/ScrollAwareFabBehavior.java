/*
 * Takes part in CoordinatorLayout nested scrolling to hide a floating action button while content
 * scrolls down and show it again on scroll up. Accepting vertical scrolls in onStartNestedScroll
 * is what makes onNestedScroll get called, and that method reacts to the vertical distance the
 * scrolling view consumed.
 */
package com.evberio.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Hides the floating action button while scrolling down and shows it again while scrolling up.
 */
public class ScrollAwareFabBehavior extends FloatingActionButton.Behavior {

    /**
     * This two-argument signature lets a layout declare the behavior in XML and have it created by
     * reflection.
     */
    public ScrollAwareFabBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Returning true subscribes the behavior to the following nested scroll callbacks for this
        // scroll.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // A positive dyConsumed means the content moved down; the visibility check keeps an
        // already hiding button from being hidden again.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    // Leaves the button INVISIBLE instead of GONE, because CoordinatorLayout skips
                    // GONE children when it dispatches nested scrolls, so a GONE button would
                    // never be shown again.
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            child.show();
        }
    }
}
