/*
 * Empty interface with no members, so it declares nothing by itself.
 */
package com.evberio.android.app.radar.filter.di;

public interface EditRadarSettingsModule {}
