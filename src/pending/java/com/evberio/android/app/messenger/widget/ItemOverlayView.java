/*
 * Shows a horizontal strip of action icons tied to one item. addItemView inflates one icon per
 * action, and a click on an icon passes that action and the bound item to the listener. bind
 * stores the listener and item and registers for a local "HIDE_ITEM_OVERLAY" broadcast. When that
 * broadcast arrives, the strip is hidden, its icons are cleared and the receiver unregisters
 * itself. Detaching from the window also unregisters the receiver and drops the listener and item.
 */
package com.evberio.android.app.messenger.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evberio.android.app.R;
import com.evberio.android.app.messenger.MessengerOverlay;
import com.evberio.android.app.widget.StaticImageView;

public class ItemOverlayView<T> extends LinearLayout {

    private MessengerOverlay.ClickListener<T> listener;

    private T item;

    /**
     * The receiver unregisters itself after hiding, so each registration handles at most one hide
     * broadcast.
     */
    private final BroadcastReceiver hideReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hide();
            LocalBroadcastManager.getInstance(ItemOverlayView.this.getContext()).unregisterReceiver(ItemOverlayView.this.hideReceiver);
        }
    };

    public ItemOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Clicks are ignored when no listener is set, for example after the view is detached.
     */
    private void onItemClicked(OverlayAction action, View view) {
        if (null != listener) {
            listener.onOverlayActionClicked(action, item);
        }
    }

    public void addItemView(OverlayAction action) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.item_overlay_image_item, null, false);
        // If the icon view is not found, the row is still added but gets no click handling.
        if (null != item) {
            StaticImageView iconImageView = item.findViewById(R.id.image_item);
            if (null != iconImageView) {
                iconImageView.setImageDrawable(AppCompatResources.getDrawable(getContext(), action.getDrawableResId()));
                item.setOnClickListener((view) -> onItemClicked(action, view));
            }
            // Index -1 appends the row at the end, and weight 1 gives every icon an equal share of
            // the width. addViewInLayout does not request a layout, so requestLayout follows
            // explicitly.
            addViewInLayout(item, -1, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
            requestLayout();
        }
    }

    public void bind(MessengerOverlay.ClickListener<T> listener, T item) {
        this.listener = listener;
        this.item = item;
        register();
    }

    public void register() {
        IntentFilter hideFilter = new IntentFilter("HIDE_ITEM_OVERLAY");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(hideReceiver, hideFilter);
    }

    //region animated view visibility
    public void show() {
        setAlpha(0f);
        setVisibility(View.VISIBLE);
        animate().alpha(1f).setDuration(200L).setListener(null);
    }

    /**
     * All icons are removed here, so actions must be added again with addItemView before the next
     * show.
     */
    public void hide() {
        setAlpha(1f);
        animate().alpha(0f).setDuration(200L).setListener(null);
        setVisibility(View.GONE);
        removeAllViews();
    }
    //endregion

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the listener and item means no click can reach them after detach.
        listener = null;
        item = null;
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(hideReceiver);
        super.onDetachedFromWindow();
    }

    public void setListener(MessengerOverlay.ClickListener<T> listener) {
        this.listener = listener;
    }
}
