/*
 * A ViewPager that passes every page event both to an attached bullets container and to the
 * caller's own listener, by wrapping whatever listener is set in a ForwardingPageListener. The
 * constructor installs a wrapper with no inner listener, so the container is fed even when no
 * caller sets one.
 */
package com.evberio.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class BulletsViewPager extends ViewPager {

    private BulletsContainerBase bulletsContainer;

    public BulletsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetPageListener();
    }

    private void resetPageListener() {
        setOnPageChangeListener(null);
    }

    /**
     * Shows the given page; past the last page it starts again at the first (the product list's
     * slide show counts its pages on and on).
     */
    public void setCurrentPage(int page, boolean smoothScroll) {
        // With no adapter or no pages nothing happens; otherwise the page wraps, so page 9 of 4
        // pages shows index 1.
        int count = getAdapter() != null ? getAdapter().getCount() : 0;
        if (count > 0) {
            setCurrentItem(page % count, smoothScroll);
        }
    }

    public void setBulletsContainer(BulletsContainerBase container) {
        this.bulletsContainer = container;
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Each call replaces the previous wrapper; null is allowed and leaves only the bullets
        // container receiving events.
        super.setOnPageChangeListener(new ForwardingPageListener(listener));
    }

    /**
     * For each callback the container is notified first, then the wrapped listener; either may be
     * null and is then skipped.
     */
    private class ForwardingPageListener implements ViewPager.OnPageChangeListener {

        private final ViewPager.OnPageChangeListener listener;

        public ForwardingPageListener(ViewPager.OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (bulletsContainer != null) {
                bulletsContainer.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            if (this.listener != null) {
                this.listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (bulletsContainer != null) {
                bulletsContainer.onPageScrollStateChanged(state);
            }

            if (this.listener != null) {
                this.listener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (bulletsContainer != null) {
                bulletsContainer.onPageSelected(position);
            }

            if (this.listener != null) {
                this.listener.onPageSelected(position);
            }
        }
    }
}
