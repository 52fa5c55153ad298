package com.evberio.android.app.userlist;

import com.evberio.android.app.talvotia.core.data.model.RadarItem;

import java.util.ArrayList;
import java.util.List;

import app.userlist.UserListAdapter;

/**
 * Keeps the items of an older user list and hands them to the list adapter, replacing them or
 * appending a further page.
 */
public class UserListAdapterDelegate {

    private final UserListAdapter adapter;
    private final List<RadarItem> items = new ArrayList<>();

    public UserListAdapterDelegate(UserListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setItems(List<RadarItem> newItems, boolean append) {
        if (!append) {
            items.clear();
        }
        if (newItems != null) {
            items.addAll(newItems);
        }
        adapter.setItems(new ArrayList<>(items));
    }
}
