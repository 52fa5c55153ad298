/*
 * Captures one RadarListComponentKt.renderItem call for a single profile cell, covering its column
 * type, size, position, enabled, visible and selected flags and its two click callbacks, and
 * replays it when given a Composer and an Integer.
 */
package com.evberio.android.app.radar.ui.components;

import androidx.compose.runtime.Composer;

import com.evberio.android.app.talvotia.core.data.model.UserListColumnType;

import item.ProfileItem;

import app.functional.Action;
import app.functional.Function2;

public final class RadarListItemContent implements Function2 {
    public final ProfileItem profileItem;
    public final UserListColumnType columnType;
    public final float itemSize;
    /**
     * Passed through unchanged to renderItem; this class does no bounds checking on position.
     */
    public final int position;
    public final boolean enabled;
    public final boolean visible;
    public final boolean selected;
    public final Action onClick;
    public final Action onLongClick;
    /**
     * There is no defaults field here, unlike the list and grid holders, so renderItem receives
     * only this single int ahead of the Composer.
     */
    public final int changed;

    public RadarListItemContent(ProfileItem profileItem,
                        UserListColumnType columnType,
                        float itemSize,
                        int position,
                        boolean enabled,
                        boolean visible,
                        boolean selected,
                        Action onClick,
                        Action onLongClick,
                        int changed) {
        this.profileItem = profileItem;
        this.columnType = columnType;
        this.itemSize = itemSize;
        this.position = position;
        this.enabled = enabled;
        this.visible = visible;
        this.selected = selected;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.changed = changed;
    }

    /**
     * Casts obj to Composer and obj2 to Integer, so mismatched arguments fail with
     * ClassCastException; renderItem's result is returned as is.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return RadarListComponentKt.renderItem(this.profileItem, this.columnType, this.itemSize, this.position, this.enabled, this.visible, this.selected, this.onClick, this.onLongClick, this.changed, (Composer) obj, (Integer) obj2);
    }
}
