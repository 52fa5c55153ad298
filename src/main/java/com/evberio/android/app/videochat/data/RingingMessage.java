/*
 * Payload of type "Ringing" that carries only a call id and has no fields of its own.
 */
package com.evberio.android.app.videochat.data;

public class RingingMessage extends PayloadMessage {

  public RingingMessage(String callId) {
    super("Ringing", callId);
  }

  @Override
  public String toString() {
    return "RingingMessage{" +
        "type='" + type + '\'' +
        ", callId='" + callId + '\'' +
        '}';
  }
}
