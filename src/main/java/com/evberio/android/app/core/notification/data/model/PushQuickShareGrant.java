/*
 * Chat-based push message that only switches the event name to QUICKSHAREGRANT.
 */
package com.evberio.android.app.core.notification.data.model;

import java.util.Map;

public class PushQuickShareGrant extends PushMessageChat {

    public PushQuickShareGrant(Map<String, String> data) {
        super(data);

        eventName = EVENT_NAME.QUICKSHAREGRANT;
    }
}
