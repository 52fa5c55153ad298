/*
 * Chat-style push parsed by PushMessageChat, then retagged with the QUICKSHAREREQUEST event.
 */
package com.evberio.android.app.fcm.models;

import java.util.Map;

public class PushQuickShareRequest extends PushMessageChat {
    public PushQuickShareRequest(Map<String, String> map) {
        super(map);
        this.eventName = PushMessage.EVENT_NAME.QUICKSHAREREQUEST;
    }
}
