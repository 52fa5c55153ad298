/*
 * Contract for sending screen views, labelled events and payload events to a chosen list of
 * receivers.
 */
package com.evberio.android.app.core.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface AnalyticsSender {

    void sendScreenEvent(
            Activity activity,
            List<? extends AnalyticsReceiver> receivers,
            String eventName);

    void sendEventWithLabel(
            Context context,
            List<? extends AnalyticsReceiver> receivers,
            String category,
            String label);

    void sendEvent(
            String event,
            List<? extends AnalyticsReceiver> receivers,
            Map<String, ? extends Object> payload);

    /**
     * Both default forms route into the three-argument sendEvent with a single-element Firebase
     * receiver list. This one passes an empty payload, and the next passes the caller's payload
     * through unchanged.
     */
    default void sendEvent(String event) {
        sendEvent(event, Collections.singletonList(AnalyticsReceiver.Firebase), Collections.emptyMap());
    }

    default void sendEvent(String event, Map<String, ? extends Object> payload) {
        sendEvent(event, Collections.singletonList(AnalyticsReceiver.Firebase), payload);
    }
}
