/*
 * Empty final class that declares no members, so there is nothing to call.
 */
package com.evberio.android.app.dataremote.footprints;

public final class FootprintGroupResponseKt {
}
