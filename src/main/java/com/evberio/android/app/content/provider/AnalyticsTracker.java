package com.evberio.android.app.content.provider;

import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.core.analytics.AnalyticsReceiver;
import com.evberio.android.app.net.piwik.TrackingEvent;

import java.util.Collections;

/**
 * Used by its callers (HeartbeatService and
 * TransferAppDataService use it): the older services' analytics, on the app's AnalyticsSender.
 * A page view goes to Firebase as an event of its category labelled with the page; the sender
 * delivers each event when it is sent, so dispatch() has nothing left to send. The older sign-up
 * makes an event first (createEvent) and has it tracked once the account is logged in.
 */
public final class AnalyticsTracker {

    private static AnalyticsTracker instance;

    private AnalyticsTracker() {
    }

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void trackPageView(String page, String category) {
        EvbeRioApplication app = EvbeRioApplication.getInstance();
        app.getAnalyticsManager().get().sendEventWithLabel(app,
                Collections.singletonList(AnalyticsReceiver.Firebase), category, page);
    }

    /**
     * Sends what was tracked and not yet sent: with the sender, nothing waits.
     */
    public void dispatch() {
    }

    /**
     * An event of the page (url) in the category, to be tracked later.
     */
    public TrackingEvent createEvent(String url, String category) {
        return new TrackingEvent(url, category);
    }

    /**
     * Tracks the event as a page view of its category.
     */
    public void track(TrackingEvent event) {
        trackPageView(event.getUrl(), event.getCategory());
    }
}
