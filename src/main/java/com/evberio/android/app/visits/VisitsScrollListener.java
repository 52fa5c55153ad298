package com.evberio.android.app.visits;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * When the list is scrolled to its end and the view allows more, the next page is loaded.
 */
class VisitsScrollListener extends RecyclerView.OnScrollListener {

    private final VisitsFragment fragment;

    VisitsScrollListener(VisitsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && !recyclerView.canScrollVertically(1) && fragment.canLoadMore() && fragment.presenter != null) {
            fragment.presenter.loadMore();
        }
    }
}
