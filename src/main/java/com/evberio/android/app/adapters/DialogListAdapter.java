/*
 * Backs a ListDialog's list with the given entries. Positions index the list directly, and the
 * item id is the position. Each row is a recycled or freshly inflated platform one-line TextView.
 */
package com.evberio.android.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evberio.android.app.widget.ListDialog;

import java.util.List;

/**
 * The rows of a {@link ListDialog}: each entry's label (with its icon, if it has one) in a plain
 * list row. A click listener, when given, is set on every row.
 */
public class DialogListAdapter extends BaseAdapter {
    private final Context context;
    private final List<DialogEntry> entries;
    private final View.OnClickListener itemClickListener;

    public DialogListAdapter(Context context, List<DialogEntry> entries, ListDialog.DIALOG_THEME theme,
                             View.OnClickListener itemClickListener) {
        this.context = context;
        this.entries = entries;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public DialogEntry getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; the cast holds because the root of simple_list_item_1
        // is a TextView.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        DialogEntry entry = getItem(position);
        row.setText(entry.getLabel());
        Integer icon = entry.getIcon();
        // Resource id 0 clears any left icon that a recycled row still carries from an earlier
        // entry.
        row.setCompoundDrawablesWithIntrinsicBounds(icon != null ? icon : 0, 0, 0, 0);
        // The entry is set as the row's tag, so the shared click listener can tell from the view
        // it gets which entry was clicked.
        row.setTag(entry);
        if (itemClickListener != null) {
            row.setOnClickListener(itemClickListener);
        }
        return row;
    }
}
