package com.evberio.android.app.list;

import android.content.Context;
import android.os.Parcelable;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evberio.android.app.talvotia.core.data.model.RadarItem;
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType;
import com.evberio.android.app.userlist.UserListAdapterDelegate;

import java.util.List;

import app.userlist.UserListAdapter;

/**
 * Lays out an older user list in the
 * columns of its column type (a grid of as many columns, one for the list), restores the saved
 * scroll position once items are shown and hands the items to the delegate. The visits list offers
 * no sorting, so the sort dialog shows nothing.
 */
public class ListControllerImpl implements ListController {

    private final UserListAdapter adapter;
    private final UserListAdapterDelegate delegate;
    private final GridLayoutManager layoutManager;
    private Parcelable savedLayoutState;

    public ListControllerImpl(Context context, RecyclerView recyclerView, UserListAdapter adapter,
                              UserListAdapterDelegate delegate, Parcelable savedLayoutState) {
        this.adapter = adapter;
        this.delegate = delegate;
        this.savedLayoutState = savedLayoutState;
        this.layoutManager = new GridLayoutManager(context, UserListColumnType.GRID_SMALL.getDefaultColumnCount());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void setColumnType(UserListColumnType columnType, Context context) {
        layoutManager.setSpanCount(columnType.getDefaultColumnCount());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showSortDialog(FragmentManager fragmentManager) {
    }

    @Override
    public void stopLoading() {
        // The rows come all at once (no loading row is appended), so there is nothing to remove.
    }

    @Override
    public void setItems(List<RadarItem> items, boolean append) {
        delegate.setItems(items, append);
        if (savedLayoutState != null) {
            layoutManager.onRestoreInstanceState(savedLayoutState);
            savedLayoutState = null;
        }
    }
}
