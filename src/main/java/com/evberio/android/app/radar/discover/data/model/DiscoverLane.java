/*
 * Lists the discover lanes, each paired with an optional integer title that the constructor stores
 * and getTitle returns.
 */
package com.evberio.android.app.radar.discover.data.model;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum DiscoverLane {
	BLOG(null),
	NEW(2132019599),
	TRAVELLERS_ARRIVING(2132017375),
	EYECANDY(2132017373),
	CALVOTO(2132018296);

	private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
	/**
	 * BLOG is the only constant built with null, so callers of getTitle must handle a null title.
	 */
	private final Integer title;

	DiscoverLane(Integer title) {
		this.title = title;
	}

	public static EnumEntries<DiscoverLane> getEntries() {
		return entries;
	}

	public final Integer getTitle() {
		return title;
	}
}
