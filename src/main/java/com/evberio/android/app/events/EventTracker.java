package com.evberio.android.app.events;

import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.core.notification.data.model.PushMessage;

/**
 * Reports that the user met an event of the kind a push message names (a footprint, a visit ...),
 * as an analytics event of that name.
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static void track(PushMessage.EVENT_NAME eventName) {
        EvbeRioApplication.getInstance().getAnalyticsManager().get().sendEvent(eventName.getName());
    }
}
