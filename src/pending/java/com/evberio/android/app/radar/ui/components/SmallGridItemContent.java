/*
 * Captures every argument of one RadarBigGridItemKt.RadarSmallGridItem call and replays it when
 * invoked with a Composer and an Integer, so the call can travel as a two-argument function. The
 * fields match those of BigGridItemContent plus compact, itemSize and columnCount, but the target
 * is a different function, RadarSmallGridItem rather than RadarListView.
 */
package com.evberio.android.app.radar.ui.components;

import androidx.compose.runtime.Composer;

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;
import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.profile.data.model.ProfileDom;

import java.util.List;

import app.pool.IntStringPair;

import app.functional.Function1;
import app.functional.Function2;

public final class SmallGridItemContent implements Function2 {
    public final PictureDom picture;
    public final OnlineStatus onlineStatus;
    public final boolean showOnlineStatus;
    public final String name;
    public final boolean highlighted;
    public final Integer badgeCount;
    public final IntStringPair pair;
    public final String subtitle;
    public final List items;
    public final ProfileDom profile;
    public final boolean blurred;
    /**
     * These three values have no counterpart in BigGridItemContent; they reach RadarSmallGridItem
     * directly after blurred and before onClick, in exactly this order.
     */
    public final boolean compact;
    public final float itemSize;
    public final int columnCount;
    public final Function1 onClick;
    /**
     * changed and defaults are stored as given and passed as the last two ints before the
     * Composer, so their order in the call must match RadarSmallGridItem's signature.
     */
    public final int changed;
    public final int defaults;

    public SmallGridItemContent(PictureDom picture,
                                OnlineStatus onlineStatus,
                                boolean showOnlineStatus,
                                String name,
                                boolean highlighted,
                                Integer badgeCount,
                                IntStringPair pair,
                                String subtitle,
                                List items,
                                ProfileDom profile,
                                boolean blurred,
                                boolean compact,
                                float itemSize,
                                int columnCount,
                                Function1 onClick,
                                int changed,
                                int defaults) {
        this.picture = picture;
        this.onlineStatus = onlineStatus;
        this.showOnlineStatus = showOnlineStatus;
        this.name = name;
        this.highlighted = highlighted;
        this.badgeCount = badgeCount;
        this.pair = pair;
        this.subtitle = subtitle;
        this.items = items;
        this.profile = profile;
        this.blurred = blurred;
        this.compact = compact;
        this.itemSize = itemSize;
        this.columnCount = columnCount;
        this.onClick = onClick;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * obj must be a Composer and obj2 an Integer, since both are cast directly and anything else
     * throws ClassCastException; the result of RadarSmallGridItem is returned untouched, and the
     * captured fields are reused on every replay.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return RadarBigGridItemKt.RadarSmallGridItem(this.picture, this.onlineStatus, this.showOnlineStatus, this.name, this.highlighted, this.badgeCount, this.pair, this.subtitle, this.items, this.profile, this.blurred, this.compact, this.itemSize, this.columnCount, this.onClick, this.changed, this.defaults, (Composer) obj, (Integer) obj2);
    }

}
