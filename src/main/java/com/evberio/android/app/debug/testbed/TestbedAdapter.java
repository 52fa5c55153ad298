/*
 * Shows each string of a list as a TextView row and passes the tapped string to a listener.
 * onCreateViewHolder inflates one row layout per holder. onBindViewHolder sets the text and
 * attaches a click handler that looks the string up again by position.
 */
package com.evberio.android.app.debug.testbed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TestbedAdapter extends RecyclerView.Adapter<TestbedAdapter.TestbedViewHolder> {

    private final List<String> items;
    private final OnItemClickListener listener;

    public TestbedAdapter(List<String> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public TestbedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of the inflated layout must be a TextView, or the cast throws
        // ClassCastException.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131558596, parent, false);
        return new TestbedViewHolder((TextView) view);
    }

    @Override
    public void onBindViewHolder(TestbedViewHolder holder, int position) {
        holder.bindText(items.get(position));
        // The lambda captures the bound position, and items.get(position) runs only at click time.
        // If the list changes without a rebind, the click can return another string or go out of
        // bounds.
        holder.getLabel().setOnClickListener(v -> this.handleItemClick(position, v));
    }

    private void handleItemClick(int position, View v) {
        listener.onItemClick(items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no row is ever bound from it.
        return items != null ? items.size() : 0;
    }

    public static class TestbedViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public TestbedViewHolder(TextView itemView) {
            super(itemView);
            label = itemView;
        }

        void bindText(String text) {
            label.setText(text);
        }

        TextView getLabel() {
            return label;
        }

    }

    public interface OnItemClickListener {
        void onItemClick(String item);
    }

}
