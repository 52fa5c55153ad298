package com.evberio.android.app.content.model;

import kotlin.enums.a_2;

public enum AccessPolicy {
  PRIVATE,
  PUBLIC,
  SHARED;

  /**
   * Built once from values(); getEntries hands out this same shared instance.
   */
  private static final F6.a_2 $ENTRIES = a_2.a(values());

  public static F6.a_2<AccessPolicy> getEntries() {
    return $ENTRIES;
  }
}
