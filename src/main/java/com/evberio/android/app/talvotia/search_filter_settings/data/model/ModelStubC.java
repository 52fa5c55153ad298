/*
 * Declares an empty final class with no fields or methods.
 */
package com.evberio.android.app.talvotia.search_filter_settings.data.model;

public final class ModelStubC {
}
