package com.evberio.android.app.list;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.evberio.android.app.talvotia.core.data.model.RadarItem;
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType;

import java.util.List;

/**
 * The older user lists' control of their list: its layout (columns), its sorting, its loading
 * state and its items.
 */
public interface ListController {

    void setColumnType(UserListColumnType columnType, Context context);

    void showSortDialog(FragmentManager fragmentManager);

    void stopLoading();

    void setItems(List<RadarItem> items, boolean append);
}
