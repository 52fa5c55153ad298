/*
 * Hands every broadcast this receiver gets to this app's GCMIntentService class for handling.
 */
package com.evberio.android.app;

import android.content.Context;

public class GCMBroadcastReceiver extends com.google.android.gcm.GCMBroadcastReceiver {
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return GCMIntentService.class.getCanonicalName();
    }
}
