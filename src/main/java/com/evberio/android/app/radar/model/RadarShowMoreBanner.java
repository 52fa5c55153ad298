/*
 * Value holder for a show-more banner: two resource ids, an excluded item count and a tracking
 * source, compared field by field.
 */
package com.evberio.android.app.radar.model;

import com.evberio.android.app.core.analytics.TrackingSource;

import java.util.Objects;

public final class RadarShowMoreBanner {
    private int titleResId;
    private int subtitleResId;
    private int excludedItemCount;
    private TrackingSource trackingSource;


    @Override
    public boolean equals(Object item) {
        if (this == item) return true;
        if (!(item instanceof RadarShowMoreBanner)) return false;
        RadarShowMoreBanner other = (RadarShowMoreBanner) item;
        // Objects.equals lets two null tracking sources count as equal without a
        // NullPointerException.
        return titleResId == other.titleResId
                && subtitleResId == other.subtitleResId
                && excludedItemCount == other.excludedItemCount
                && Objects.equals(trackingSource, other.trackingSource);
    }

    @Override
    public int hashCode() {
        // Hashes only the two resource ids, so objects that are equal under equals still hash
        // alike; titleResId 1 and subtitleResId 2 give 1*31+2 = 33.
        return Integer.hashCode(titleResId) * 31 + Integer.hashCode(subtitleResId);
    }

}
