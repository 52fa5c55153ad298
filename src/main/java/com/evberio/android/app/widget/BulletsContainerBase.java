package com.evberio.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.evberio.android.app.R;

/**
 * A row of bullets, one per page of a {@link BulletsViewPager}, that marks the selected page's
 * bullet; the pager hands it its page events.
 */
public class BulletsContainerBase extends LinearLayout {

    protected int currentPage;

    public BulletsContainerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Replaces the bullets by {@code count} new ones, the first one selected. */
    public void setBulletCount(int count) {
        removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.bullet_size);
        for (int index = 0; index < count; index++) {
            View bullet = new View(getContext());
            bullet.setBackgroundResource(R.drawable.bullet);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(bullet, params);
        }
        currentPage = 0;
        setSelected(currentPage);
    }

    private void setSelected(int selectedIndex) {
        for (int index = 0; index < getChildCount(); index++) {
            getChildAt(index).setSelected(index == selectedIndex);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            setSelected(currentPage);
        }
    }

    public void onPageSelected(int position) {
        currentPage = position;
        setSelected(currentPage);
    }
}
