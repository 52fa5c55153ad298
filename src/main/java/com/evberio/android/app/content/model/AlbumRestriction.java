/*
 * Three album restriction values; the enum carries no data or behavior.
 */
package com.evberio.android.app.content.model;

public enum AlbumRestriction {
    TOO_HOT, NON_PLUS, NOT_SHARED
}
