/*
 * Value object for a banner holding title and subtitle resource ids, a tracking source and an
 * excluded item count; equality compares all four fields, so equal banners always share a hash.
 */
package com.evberio.android.app.talvotia.core.data.model;

import com.evberio.android.app.core.analytics.TrackingSource;

import java.util.Objects;

/**
 * Holds the show-more banner data; hashCode combines only the two resource ids.
 */
public final class RadarShowMoreBanner {
    public static final int $stable = 8;

    private int titleResId;
    private int subtitleResId;
    private TrackingSource trackingSource;
    private int excludedItemCount;

    @Override
    public int hashCode() {
        // Example: titleResId 2 and subtitleResId 3 give 31 * 2 + 3 = 65.
        int result = titleResId;
        result = 31 * result + subtitleResId;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Rejects null and other types; the class is final, so no subclass can break symmetry.
        if (!(o instanceof RadarShowMoreBanner)) return false;
        RadarShowMoreBanner that = (RadarShowMoreBanner) o;
        // Banners with the same ids but different counts are unequal yet hash alike.
        return titleResId == that.titleResId
                && subtitleResId == that.subtitleResId
                && excludedItemCount == that.excludedItemCount
                && Objects.equals(trackingSource, that.trackingSource);
    }
}
