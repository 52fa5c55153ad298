/*
 * Declares a single operation whose implementers refresh a token on request.
 */
package com.evberio.android.app.fcm;

public interface FcmUtils {
    void refreshToken();
}
