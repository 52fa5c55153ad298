/*
 * Lists the seven kinds of radar search request, from distance and activity through three
 * text-search modes.
 */
package com.evberio.android.app.radar.data.repository.radar_paging;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum RadarSearchRequestType {
	DISTANCE,
	ACTIVITY,
	NEW,
	TRAVEL,
	SEARCH_USERNAME,
	SEARCH_HASH_TAG,
	SEARCH_PROFILE_TEXT;

	/**
	 * Built once from values(), so the list order is declaration order and cannot diverge from
	 * values().
	 */
	private static final EnumEntries<RadarSearchRequestType> entries = EnumEntriesKt.enumEntries(values());

	public static EnumEntries<RadarSearchRequestType> getEntries() {
		return entries;
	}
}
