/*
 * Binds the rows of the popup list that PRMenuBar opens, one PRMenuItem per row. Each row's title,
 * icon, typeface, text color and selected state come from the item at that position, and its
 * minimum height is the bar height passed in. A divider is shown above row 0 only when the flag is
 * set, and a separate marker view is shown on row 0 only. Recycled rows are reused, so getView
 * sets every bound property on both branches.
 */
package com.evberio.android.app.core.ui.components.prmenubar;

import androidx.appcompat.content.res.AppCompatResources;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class PRMenuAdapter extends BaseAdapter {
    /**
     * Minimum row height in pixels; PRMenuBar passes its barHeight.
     */
    private final int minHeight;
    private final List<PRMenuItem> items;
    private final Context context;
    /**
     * Set by PRMenuBar.setSubMenuFirstItemDivider and copied in when the popup is built.
     */
    private boolean showFirstDivider;

    PRMenuAdapter(Context context, int minHeight, boolean showFirstDivider, List<PRMenuItem> list) {
        this.context = context;
        this.minHeight = minHeight;
        this.items = list;
        this.showFirstDivider = showFirstDivider;
    }

    @Override
    public PRMenuItem getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        // Counts only items whose visible flag is set; for example, three items with one hidden
        // give 2.
        int count = 0;
        for (PRMenuItem item : this.items) {
            if (!item.visible) continue;
            ++count;
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated only when no recycled view is offered. Because rows are reused,
        // each property below is set in both branches; otherwise a row would keep the previous
        // item's text or icon.
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(this.context);
            view = layoutInflater.inflate(2131558742, viewGroup, false);
        }
        TextView textView = view.findViewById(2131363164);
        ImageView imageView = view.findViewById(2131362406);
        View dividerView = view.findViewById(2131362050);
        int visibility = position == 0 && this.showFirstDivider ? View.VISIBLE : View.GONE;
        dividerView.setVisibility(visibility);
        View firstItemView = view.findViewById(2131362233);
        PRMenuItem item = this.getItem(position);
        int titleResId = item.titleResId;
        // Only positive ids count as titles: PRMenuItem's default constructor uses -1 and the more
        // button item uses 0, and both give an empty label.
        if (titleResId > 0) {
            textView.setText(titleResId);
        } else {
            textView.setText(null);
        }
        Drawable drawable = item.icon;
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageDrawable(null);
        }
        if (item.selected) {
            // Selected rows are bold.
            textView.setTypeface(null, Typeface.BOLD);
        } else {
            textView.setTypeface(null, Typeface.NORMAL);
        }
        // Resolved as a color state list, so the color can vary with the selected state set on the
        // views just below.
        textView.setTextColor(AppCompatResources.getColorStateList(this.context, item.textColorResId));
        imageView.setSelected(item.selected);
        textView.setSelected(item.selected);
        // Hidden rows keep their space.
        visibility = item.visible ? View.VISIBLE : View.INVISIBLE;
        view.setVisibility(visibility);
        view.setMinimumHeight(this.minHeight);
        // The marker is reset on every bind because a recycled view can move from row 0 to another
        // row.
        visibility = position != 0 ? View.GONE : View.VISIBLE;
        firstItemView.setVisibility(visibility);
        return view;
    }
}
