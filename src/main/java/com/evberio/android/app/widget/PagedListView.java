/*
 * A ListView that asks a ListEndListener for more items once the user scrolls to the bottom. A
 * scroll listener installed at construction checks every scroll event. When the last visible row
 * reaches the item count and no load is pending, it calls onEndReached. The returned boolean
 * becomes the loading flag, which blocks further requests. A footer view is inflated up front, and
 * whether it is attached also decides whether loading can start.
 */
package com.evberio.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evberio.android.app.R;

public class PagedListView extends ListView {

    /**
     * Holds the last onEndReached result; while it is true, scrolling triggers no further calls.
     */
    private boolean loading;

    private ListEndListener onListEndListener;

    private int pageSize = -1;

    private View footerView;

    private int footerTextResId = R.string.lazy_load_list_footer;

    private int footerNoInfoTextResId = R.string.lazy_load_list_footer_no_info;

    public PagedListView(Context context) {
        super(context);
        initFooter();
    }

    public PagedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter();
    }

    public PagedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter();
    }

    private void initFooter() {
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.lazy_load_list_footer, null);
        setOnScrollListener(new LoadScrollListener());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added before the adapter is set and removed right after. This makes
        // ListView wrap the adapter in its footer-aware adapter while the footer itself is not
        // shown.
        addFooterView(footerView);
        super.setAdapter(adapter);
        removeFooter();
    }

    private void removeFooter() {
        removeFooterView(footerView);
    }

    /**
     * Triggers a call to return more list items by calling the listener's onEndReached
     */
    private boolean triggerLoadMore() {
        // Returns false when no listener is set, which leaves loading false.
        if (this.getOnListEndListener() != null) {
            return getOnListEndListener().onEndReached();
        }
        return false;
    }

    private class LoadScrollListener implements OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //ignored
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Loading also requires the footer to have a parent, that is, to be attached to the
            // list.
            if (!loading && footerView.getParent() != null) {
                // Example: rows 10 to 14 visible (firstVisibleItem 10, visibleItemCount 5) with 15
                // items gives 15 >= 15, so the end is reached. An empty list never triggers.
                if (getCount() > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loading = triggerLoadMore();
                }
            }
        }
    }

    public ListEndListener getOnListEndListener() {
        return this.onListEndListener;
    }

    public void setOnListEndListener(ListEndListener listEndListener) {
        this.onListEndListener = listEndListener;
    }

    public interface ListEndListener {
        /**
         * Is called when the end of List is reached
         *
         * @return true if more list items are being loaded, which stops further calls
         */
        boolean onEndReached();
    }
}
