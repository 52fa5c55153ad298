/*
 * Handles a tap on one option row of the selection adapter. It finds the row's option through the
 * ViewHolder stored as the view's tag and flips its selected flag. It then refreshes the list and
 * the select-all box.
 */
package com.evberio.android.app.utils;

import android.view.View;

import com.evberio.android.app.content.model.SelectableOption;

/**
 * A tapped option row toggles its option; in single selection mode the other options are cleared
 * first.
 */
class SelectionItemClickListener implements View.OnClickListener {
    private final WidgetHelper.SelectionAdapter adapter;

    SelectionItemClickListener(WidgetHelper.SelectionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Each row view must carry its ViewHolder as its tag, or this cast fails.
        WidgetHelper.SelectionAdapter.ViewHolder holder = (WidgetHelper.SelectionAdapter.ViewHolder) view.getTag();
        SelectableOption option = adapter.getItemAt(holder.position);
        if (option == null) {
            return;
        }
        // The new state is taken before clearing, so in single mode tapping the already selected
        // option leaves it unselected: true becomes false after all options are cleared.
        boolean selected = !option.selected;
        if (adapter.mode == WidgetHelper.SELECTION_MODE.SINGLE) {
            adapter.setAllSelected(false);
        }
        option.selected = selected;
        adapter.notifyDataSetChanged();
        // Keeps the select-all check box in step with the changed selection.
        adapter.updateSelectAllState();
    }
}
