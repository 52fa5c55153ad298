/*
 * Captures all arguments of one RadarListComponentKt.radarListComponentEntry call, including the
 * paging items, grid state, layout values and callbacks, and replays that call when invoked with a
 * Composer and an Integer. The captured references are shared with the caller, so changes made
 * through items or gridState after construction are seen when the call is replayed.
 */
package com.evberio.android.app.radar.ui.components;

import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.runtime.Composer;
import androidx.paging.compose.LazyPagingItems;

import com.evberio.android.app.talvotia.core.data.model.UserListColumnType;

import valdazo.popup.ValdaZoPopupTracker;

import app.functional.Action;
import app.functional.Function2;

public final class RadarListContent implements Function2 {
    public final LazyPagingItems items;
    public final LazyGridState gridState;
    public final int columnCount;
    public final float itemSize;
    public final UserListColumnType columnType;
    public final boolean enabled;
    public final boolean visible;
    public final ValdaZoPopupTracker popupTracker;
    /**
     * Forwarded as is to radarListComponentEntry; this class never calls itemContent or action
     * itself.
     */
    public final Function2 itemContent;
    public final Action action;
    /**
     * changed and defaults pass through unmodified as the two int arguments ahead of the Composer.
     */
    public final int changed;
    public final int defaults;

    public RadarListContent(LazyPagingItems items,
                     LazyGridState gridState,
                     int columnCount,
                     float itemSize,
                     UserListColumnType columnType,
                     boolean enabled,
                     boolean visible,
                     ValdaZoPopupTracker popupTracker,
                     Function2 itemContent,
                     Action action,
                     int changed,
                     int defaults) {
        this.items = items;
        this.gridState = gridState;
        this.columnCount = columnCount;
        this.itemSize = itemSize;
        this.columnType = columnType;
        this.enabled = enabled;
        this.visible = visible;
        this.popupTracker = popupTracker;
        this.itemContent = itemContent;
        this.action = action;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * obj must be a Composer and obj2 an Integer, or the casts throw ClassCastException; the entry
     * function's result is returned unchanged, and every field is read fresh from this instance on
     * each call.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return RadarListComponentKt.radarListComponentEntry(this.items, this.gridState, this.columnCount, this.itemSize, this.columnType, this.enabled, this.visible, this.popupTracker, this.itemContent, this.action, this.changed, this.defaults, (Composer) obj, (Integer) obj2);
    }
}
