package com.evberio.android.app.widget;

import android.content.Context;
import android.os.Build;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Custom {@link ViewPager} implementation, which solves the problem of missing the PageTransformerAPI for devices
 * running on API level 10 or lower.
 * <p/>
 * Use this class in your fragments exactly like {@link ViewPager} and it will call your set {@link PageTransformer}
 * automatically if available or use it directly otherwise.
 */
public class PagerTransformerViewPager extends ViewPager {

    public PagerTransformerViewPager(Context context) {
        super(context);
    }

    public PagerTransformerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set only before API 11. On newer levels it stays null, so onPageScrolled does not apply the
     * transformer a second time.
     */
    private PageTransformer pageTransformer;

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // API level 11 and higher: use full implementation
            super.setPageTransformer(reverseDrawingOrder, transformer);
        } else {
            // pre API level 11: use compatibility implementation
            pageTransformer = transformer;
        }
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);

        if (pageTransformer != null) {
            final int scrollX = getScrollX();
            final int childCount = getChildCount();

            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();

                // Decor children are fixed overlays, not pages, so they are not transformed.
                if (lp.isDecor) {
                    continue;
                }

                // Page offset in page widths: 0 is the current page, -1 the one to its left, 1 the
                // one to its right. Example: client width 480, child left 960, scrollX 480 gives
                // (960 - 480) / 480 = 1.0.
                final float transformPos = (float) (child.getLeft() - scrollX) / getClientWidth();

                pageTransformer.transformPage(child, transformPos);
            }
        }
    }

    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

}
