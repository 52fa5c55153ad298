/*
 * Final class with no members; it holds nothing and cannot be subclassed.
 */
package com.evberio.android.app.core.notification.data.model;

public final class PushMessageUtils {
}
