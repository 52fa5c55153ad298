/*
 * A horizontal LinearLayout that shows one PRMenuItem in the bar. It inflates the given layout
 * into itself, takes the item's id as its view id so PRMenuBar can find it with findViewById, and
 * binds the icon and title. invalidate is overridden to rebind both, so setChecked and
 * setTitleResId show at once.
 */
package com.evberio.android.app.core.ui.components.prmenubar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class PRMenuItemView extends LinearLayout {
    private PRMenuItem item;

    public PRMenuItemView(Context context, PRMenuItem item, int layoutResId) {
        super(context);
        this.item = item;
        this.initViews(layoutResId);
    }

    private void initViews(int layoutResId) {
        PRMenuItemView.inflate(this.getContext(), layoutResId, this);
        float density = this.getContext().getResources().getDisplayMetrics().density;
        // Only a left padding of 5dp in pixels is set.
        this.setPadding((int)(5.0f * density), 0, 0, 0);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setId(this.item.id);
        // At construction the icon and title are bound only when present. Later invalidate calls
        // bind both unconditionally, so the image view is then hidden for an icon-less item.
        if (this.item.icon != null) {
            this.bindIcon();
        }
        if (this.item.titleResId > 0) {
            this.bindTitle();
        }
    }

    private void bindIcon() {
        ImageView imageView = this.findViewById(2131362406);
        if (imageView != null) {
            if (this.item.icon != null) {
                imageView.setImageDrawable(this.item.icon);
                imageView.setSelected(this.item.selected);
            } else {
                imageView.setVisibility(View.GONE);
            }
            // Icon padding is applied on each bind.
            if (this.item.iconPadded) {
                int iconPadding = this.getResources().getDimensionPixelSize(2131165843);
                imageView.setPadding(iconPadding, 0, iconPadding, 0);
            }
        }
    }

    private void bindTitle() {
        TextView textView = this.findViewById(2131363164);
        if (textView != null) {
            // The title shows only for MENU_LEFT items with a positive title id; right and submenu
            // entries stay icon-only.
            if (this.item.titleResId > 0 && this.item.position != PRMenuItem.ENTRY_POSITION.MENU_RIGHT && this.item.position != PRMenuItem.ENTRY_POSITION.SUBMENU_RIGHT) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(this.getResources().getString(this.item.titleResId));
                textView.setSelected(this.item.selected);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    public PRMenuItem getItem() {
        return this.item;
    }

    public void setChecked(boolean checked) {
        this.item.selected = checked;
        this.invalidate();
    }

    /**
     * Changes neither the view id nor the bound views; PRMenuBar.updateMoreButton sets the id and
     * calls invalidate itself.
     */
    public void setItem(PRMenuItem item) {
        this.item = item;
    }

    public void setTitleResId(int titleResId) {
        this.item.titleResId = titleResId;
        this.invalidate();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        this.bindTitle();
        this.bindIcon();
    }
}
