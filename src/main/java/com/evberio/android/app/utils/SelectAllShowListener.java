package com.evberio.android.app.utils;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evberio.android.app.R;

/**
 * When the multi-select dialog shows, its header row becomes "select all": its check box follows
 * whether every option is selected, and a tap on it selects or clears them all.
 */
class SelectAllShowListener implements DialogInterface.OnShowListener {
    private final View headerView;
    private final WidgetHelper.SelectionAdapter adapter;

    SelectAllShowListener(View headerView, WidgetHelper.SelectionAdapter adapter) {
        this.headerView = headerView;
        this.adapter = adapter;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        TextView label = headerView.findViewById(R.id.enum_dialog_list_item_value);
        final CheckBox checkBox = headerView.findViewById(R.id.enum_dialog_list_item_check);
        label.setText(R.string.select_all);
        adapter.setSelectAllBox(checkBox);
        headerView.setOnClickListener(v -> {
            boolean selectAll = !checkBox.isChecked();
            adapter.setAllSelected(selectAll);
            checkBox.setChecked(selectAll);
        });
    }
}
