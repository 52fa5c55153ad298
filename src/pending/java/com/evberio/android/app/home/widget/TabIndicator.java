/*
 * A horizontal strip of tab labels built from a ViewPager's adapter, with a colored bar drawn
 * under the current tab. While the user swipes, onPageScrolled moves the bar by interpolating from
 * the current tab's edges toward a neighbor's. animateToPage instead starts from the bar's present
 * edges, switches the pager and runs a bouncing ValueAnimator; while its animating flag is set,
 * scroll callbacks are ignored. setViewPager must come first, since it builds the tabs and stores
 * the pager that animateToPage uses.
 */
package com.evberio.android.app.home.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evberio.android.app.R;
import com.evberio.android.app.ResourceStyleables;

public class TabIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Keyframes of the bouncing indicator animation.
     */
    private static final float[] BOUNCE_SCALES = new float[] {0.0f, 1.3f, 0.93f, 1.04f, 0.97f, 1.0f};

    private int indicatorColor;
    private int indicatorHeight;

    // paint to draw selected indicator line
    private Paint indicatorPaint;

    private ViewPager viewPager;
    /**
     * Current bar edges in this layout's pixel coordinates; dispatchDraw reads them.
     */
    int indicatorLeft;
    int indicatorRight;
    int startLeft;
    int startRight;
    // distances from the start bounds to the target tab's bounds
    double deltaLeft;
    double deltaRight;
    /**
     * While true, onPageScrolled returns early so pager scroll callbacks do not fight the tap
     * animation; animateToPage sets it.
     */
    boolean animating;
    private int selectedPosition;
    private ValueAnimator animator;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(attrs);
    }

    private void initPaint(AttributeSet attrs) {
        setIndicatorProperties(attrs);

        indicatorPaint = new Paint();
        indicatorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(indicatorColor);
    }

    private void setIndicatorProperties(AttributeSet attrs) {
        final int defaultColor = ContextCompat.getColor(getContext(), R.color.blue);
        final int defaultHeight = getResources().getDimensionPixelSize(R.dimen.tab_indicator_size);
        if (attrs != null) {
            TypedArray typedArray =
                    getContext().obtainStyledAttributes(attrs, ResourceStyleables.TabIndicator);
            // Attributes are read by index from the styleable array; missing ones fall back to the
            // blue color and the tab_indicator_size dimension.
            indicatorColor = typedArray.getColor(0, defaultColor);
            indicatorHeight = typedArray.getDimensionPixelSize(1, defaultHeight);
            typedArray.recycle();
        } else {
            indicatorColor = defaultColor;
            indicatorHeight = defaultHeight;
        }
    }

    private int getNextLeft() {
        // Clamped, so at position 0 the left neighbor is tab 0 itself.
        return selectedPosition - 1 < 0 ? 0 : selectedPosition - 1;
    }

    private int getNextRight() {
        // On the last tab this returns the tab itself, so both deltas become 0 and the bar stays
        // put.
        return getChildCount() > selectedPosition + 1 ? selectedPosition + 1 : selectedPosition;
    }

    private void setSelectedTabView(int position) {
        final int childCount = getChildCount();
        // An out-of-range position leaves every tab's selected state unchanged.
        if (position < childCount) {
            for (int i = 0; i < childCount; i++) {
                View page = getChildAt(i);
                page.setSelected(position == i);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bar is drawn after the children so it lies on top, spanning indicatorHeight pixels
        // up from the bottom edge.
        super.dispatchDraw(canvas);
        canvas.drawRect(
                indicatorLeft, getHeight() - indicatorHeight, indicatorRight, getHeight(), indicatorPaint);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        PagerAdapter tabAdapter = viewPager.getAdapter();
        populateTabs(tabAdapter);

        tabAdapter.registerDataSetObserver(new TabAdapterObserver(this, tabAdapter));
        this.viewPager.a(this);
    }

    private void populateTabs(PagerAdapter tabAdapter) {
        // Clearing first keeps repeated calls from duplicating tabs.
        removeAllViews();
        int tabCount = tabAdapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = tabAdapter.getPageTitle(i);
            TextView tabView = TabViewFactory.create(getContext(), this, title);
            tabView.setOnClickListener(new TabClickListener(this, i));
            addView(tabView);
        }
    }

    @Override
    public void onPageScrolled(int position, float progress, int positionOffsetPixels) {
        if (animating || getChildCount() == 0) {
            return;
        }

        // Rounding highlights the next tab once the swipe passes halfway; for example, position 1
        // with progress 0.6 selects tab 2.
        setSelectedTabView(Math.round(position + progress));

        selectedPosition = position;
        int nextPosition = position;
        if (progress > 0) {
            nextPosition = getNextRight();
        } else if (progress < 0) {
            nextPosition = getNextLeft();
        }

        View startIndicator = getChildAt(selectedPosition);
        captureStartBounds(nextPosition, startIndicator.getLeft(), startIndicator.getRight());
        updateIndicatorPosition(progress);
    }

    private void updateIndicatorPosition(float progress) {
        // Example: start 100–200 and next tab 200–320 give deltas 100 and 120, so progress 0.5
        // puts the bar at 150–260; casting to int truncates.
        indicatorLeft = startLeft + (int) (deltaLeft * progress);
        indicatorRight = startRight + (int) (deltaRight * progress);
        invalidate();
    }

    private void captureStartBounds(int nextPosition, int left, int right) {
        startLeft = left;
        startRight = right;

        View nextIndicator = getChildAt(nextPosition);
        deltaLeft = nextIndicator.getLeft() - startLeft;
        deltaRight = nextIndicator.getRight() - startRight;
    }

    private void animateToPage(int position) {
        animating = true;
        selectedPosition = position;
        // The current bar edges are used rather than a tab's, so the bounce begins wherever the
        // bar sits, even mid-swipe.
        captureStartBounds(position, indicatorLeft, indicatorRight);
        setSelectedTabView(position);

        // post item change to ViewPager
        viewPager.setCurrentItem(position);

        ensureAnimator();
        animator.start();
    }

    private void ensureAnimator() {
        // The animator is built once and reused; later taps restart it with newly captured bounds.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(BOUNCE_SCALES);
        animator.setDuration(700);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new TabAnimatorUpdateListener(this));
        animator.addListener(new TabAnimatorListener(this));
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageSelected(int position) {}
}
