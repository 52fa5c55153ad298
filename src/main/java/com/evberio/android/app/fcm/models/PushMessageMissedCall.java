/*
 * Push message for a missed video call: it passes the data map to PushMessage and then sets the
 * event name to VCMISSEDCALL.
 */
package com.evberio.android.app.fcm.models;

import com.evberio.android.app.core.notification.data.model.PushMessage;

import java.util.Map;

public class PushMessageMissedCall extends PushMessage {

  public enum MESSAGE_STYLE {
    NONE,
    SIMPLE,
    NORMAL,
    EXTENDED
  }

  public PushMessageMissedCall(Map<String, String> extras) {
    super(extras);
    eventName = EVENT_NAME.VCMISSEDCALL;
  }
}
