/*
 * Two-value tag telling whether data came from the database or remote.
 */
package com.evberio.android.app.data;

public enum DataSource {
    IS_DATABASE,
    IS_REMOTE
}
