/*
 * Destinations an analytics event can be routed to; Firebase is the only constant.
 */
package com.evberio.android.app.core.analytics;

public enum AnalyticsReceiver {
    Firebase
}
