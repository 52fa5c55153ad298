/*
 * Declares no fields or methods, so it carries no behavior.
 */
package com.evberio.android.app.footprints.data.remote.model;

public final class FootprintGroupResponseKt {
}
