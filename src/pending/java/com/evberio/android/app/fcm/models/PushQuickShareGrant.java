/*
 * Chat-style push parsed by PushMessageChat, then retagged with the QUICKSHAREGRANT event.
 */
package com.evberio.android.app.fcm.models;

import java.util.Map;

public class PushQuickShareGrant extends PushMessageChat {
    public PushQuickShareGrant(Map<String, String> map) {
        super(map);
        this.eventName = PushMessage.EVENT_NAME.QUICKSHAREGRANT;
    }
}
