/*
 * Contract for an analytics backend: set user properties, log named events with a payload, switch
 * tracking on or off, and record screen names.
 */
package com.evberio.android.app.core.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public interface AnalyticsBackend {
    void setUserProperty(Context context, String key, String value);
    void logEvent(Context context, String event, Map<String, ? extends Object> payload);
    void setTrackingEnabled(Context context, boolean enable);
    void setScreenName(Activity activity, String screenName);
}
