package com.evberio.android.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evberio.android.app.R;

/**
 * A container that implements the OnPageChangeListener and displays one bullet per page, marking the active one.
 */
public class BulletsContainer extends LinearLayout implements ViewPager.OnPageChangeListener {

    protected int currentPage;

    public BulletsContainer(Context context) {
        super(context);
    }

    public BulletsContainer(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * sets the children's selected state for the selected index
     * @param selectedIndex index inside the container of children to be set to selected
     */
    private void setSelected(int selectedIndex) {
        // Exactly one child ends up selected; an index outside the children deselects all of them.
        for (int index = 0; index < getChildCount(); index++)
            getChildAt(index).setSelected(selectedIndex == index);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Re-applies the selection once a swipe settles, replacing the interpolated colours.
        if (state == ViewPager.SCROLL_STATE_IDLE)
            setSelected(currentPage);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the left page and positionOffset runs 0 to 1 towards position + 1. Moving
        // left, the offset is inverted so it grows towards the new page, e.g. current 2, position
        // 1, offset 0.25 gives 0.75. Moving right, the target is position + 1.
        if (currentPage > position)
            positionOffset = 1f - positionOffset;
        else if (currentPage == position)
            position++;

        // getChildAt returns null past the last bullet, e.g. while overscrolling.
        BulletView currentBullet = (BulletView) getChildAt(currentPage);
        if (currentBullet != null)
            currentBullet.setInterpolatedColor(positionOffset);

        BulletView newBullet = (BulletView) getChildAt(position);
        if (newBullet != null)
            newBullet.setInterpolatedColor(positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        setSelected(currentPage);
    }

    /**
     * adds bullets programmatically to the end of the container.
     * @param count how many bullets should be added.
     */
    public void addBullets(int count) {
        for (int index = 0; index < count; index++)
            addBullet();
        // The first bullet is selected after adding, whatever currentPage holds.
        setSelected(0);
    }

    /**
     * adds one bullet to the end of the container.
     */
    public void addBullet() {
        // Inflating with this as root attaches the bullet; the casts above expect R.layout.bullet
        // to be a BulletView.
        inflate(getContext(), R.layout.bullet, this);
    }

}
