/*
 * Turns a push data map that carries a call signal into a StartCallMessage. parseStartCallMessage
 * reads the sender id, the sender device uuid and a JSON payload from the map. It reads the
 * payload twice: once as a JSONObject to get its "type" field, and once mapped into an SdpMessage
 * by JsonHelper. The resulting message keeps the whole map for the PushMessage base and marks
 * itself as a FORWARDSIGNAL event.
 */
package com.evberio.android.app.fcm.models;

import androidx.annotation.NonNull;

import com.evberio.android.app.videochat.data.SdpMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.support.JsonHelper;
import com.evberio.android.app.core.notification.data.model.PushMessage;
import com.evberio.android.app.core.notification.data.model.PushSender;

public class PushParser {
  private static final String KEY_SENDER_ID = "sender_id";

  private static final String KEY_USER_UUID = "sender_device_uuid";

  private static final String KEY_PAYLOAD = "payload";

  private static final String KEY_TYPE = "type";

  public StartCallMessage parseStartCallMessage(Map<String, String> data) throws JSONException {
    String senderId = data.get(KEY_SENDER_ID);
    String senderDeviceUuid = data.get(KEY_USER_UUID);
    String payload = data.get(KEY_PAYLOAD);
    // If the payload is not a JSON object, this throws JSONException, which the method passes on
    // to its caller; a missing "type" key yields an empty string.
    String type = new JSONObject(payload).optString(KEY_TYPE);
    SdpMessage sdpMessage = JsonHelper.fromJson(payload, SdpMessage.class);
    return new StartCallMessage(data, sdpMessage, senderId, type, senderDeviceUuid);
  }

  /**
   * Push message carrying an incoming video call signal.
   */
  public static class StartCallMessage extends PushMessage {
    public final SdpMessage mSdp;
    public final String mPeerId;
    public final String mType;
    public String mPeerUuId;

    /**
     * The whole map goes to the base class first, so the null check on mSender below sees what the
     * base constructor set up.
     */
    public StartCallMessage(Map<String, String> extras,
                            SdpMessage sdpMessage,
                            String peerId,
                            String type,
                            String senderUuId) {
      super(extras);
      this.eventName = EVENT_NAME.FORWARDSIGNAL;
      mSdp = sdpMessage;
      mPeerId = peerId;
      mPeerUuId = senderUuId;
      mType = type;
      // When the base constructor left no sender, one is built from the peer id, and senderId gets
      // the same id, so later code always finds a sender.
      if (mSender == null) {
        mSender = new PushSender();
        mSender.id = peerId;
        this.senderId = peerId;
      }
    }

    @NonNull
    @Override
    public String toString() {
      // Only the four call fields appear here; the base-class data from the map is not printed.
      return "StartCallMessage{" +
               ", mPeerId='" + mPeerId + '\'' +
               ", mType='" + mType + '\'' +
               ", senderUuId='" + mPeerUuId + '\'' +
               "mSdp=" + mSdp +
               '}';
    }
  }
}
