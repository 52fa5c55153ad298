/*
 * Declares an empty interface with no methods or constants.
 */
package com.evberio.android.app.fcm.di;

public interface FcmModule {
}
