/*
 * Three access levels, PRIVATE, PUBLIC and SHARED; getEntries returns one EnumEntries view built
 * once from values() when the enum loads.
 */
package com.evberio.android.app.media_viewer.picture_management.albums.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AccessPolicy {
  PRIVATE,
  PUBLIC,
  SHARED;

  private static final EnumEntries<AccessPolicy> $ENTRIES = EnumEntriesKt.enumEntries(values());

  public static EnumEntries<AccessPolicy> getEntries() {
    return $ENTRIES;
  }
}
