/*
 * Chat-based push message that only switches the event name to QUICKSHAREREQUEST.
 */
package com.evberio.android.app.core.notification.data.model;

import java.util.Map;

public class PushQuickShareRequest extends PushMessageChat {

    public PushQuickShareRequest(Map<String, String> data) {
        super(data);

        eventName = EVENT_NAME.QUICKSHAREREQUEST;
    }
}
