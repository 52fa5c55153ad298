/*
 * Lets SwipeRefreshLayout start a pull-to-refresh only when the registered list is scrolled to its
 * very top.
 */
package com.evberio.android.app.widget;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

public class PRSwipeRefreshLayout extends SwipeRefreshLayout {

    private AbsListView listView;

    public PRSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAbsListView(AbsListView mPagedListView) {
        this.listView = mPagedListView;
    }

    @Override
    public boolean canChildScrollUp() {
        // With no list set, or a list that is not visible, this reports false, so the swipe can
        // begin. Otherwise the list counts as scrolled down unless its first item is at position 0
        // with its top edge at 0; a list with no child view also counts as scrolled.
        if (listView != null && listView.getVisibility() == View.VISIBLE) {
            if (listView.getFirstVisiblePosition() == 0) {
                final View topChild = listView.getChildAt(0);
                return topChild == null || topChild.getTop() != 0;
            }
            return true;
        }
        return false;
    }

}
