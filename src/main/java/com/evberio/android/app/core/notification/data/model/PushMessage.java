/*
 * Base type for messages parsed from a push payload map. The constructor copies the sender, user
 * and language strings and decodes the JSON under "sender" into a PushSender, while subclasses set
 * eventName. EVENT_NAME maps each event's wire name to a constant with a fixed numeric id.
 */
package com.evberio.android.app.core.notification.data.model;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.Map;

import app.core.support.JsonHelper;
import timber.log.Timber;

/**
 * base class for messages which are received by push notifications
 */

public abstract class PushMessage {

    public static final String EXTRA_EVENT_NAME = "eventName";
    public static final String EXTRA_USER = "sender";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_RECEIVER_ID = "receiver_id";
    public static final String TYPE = "type";
    public EVENT_NAME eventName;
    private static final String EXTRA_SENDER_NAME = "senderName";
    private static final String EXTRA_SENDER_ID = "senderId";
    private static final String EXTRA_LANGUAGE = "language";
    public String userId;
    public String senderName;
    public String senderId;
    public String language;
    public JsonObject user;
    public PushSender mSender;

    /**
     * Missing keys leave their fields null. mSender stays null when there is no "sender" entry;
     * otherwise JsonHelper decodes the JSON into it.
     */
    public PushMessage(Map<String, String> data) {
        senderId = data.get(EXTRA_SENDER_ID);
        senderName = data.get(EXTRA_SENDER_NAME);
        userId = data.get(EXTRA_USER_ID);
        language = data.get(EXTRA_LANGUAGE);
        final String user = data.get(EXTRA_USER);
        if (user != null) {
            mSender = JsonHelper.fromJson(user, PushSender.class);
        }
    }

    public enum EVENT_NAME {
        /**
         * Ids are fixed per constant and skip values, so use getId rather than ordinal.
         */
        UNKNOWN("unknown", -1),
        MESSAGE("NewMessage", 0),
        FOOTPRINT("NewFootprint", 1),
        QUICKSHAREREQUEST("QuickShareRequest", 3),
        QUICKSHAREGRANT("QuickShareGrant", 4),
        FORWARDSIGNAL("ForwardSignal", 6),
        VCMISSEDCALL("VideoCallMissed", 7),
        VISIT("ProfileVisit", 8),
        REENGAGEMENT_MISSED_VISIT_COUNT("NewVisitorsCount", 9),
        FIREBASEMESSAGE("FirebaseMessage", 10),
        PLUS_STATUS_CHANGED("PaymentStatusChanged", 11),
        NEW_PICTURE_LIKE("NewPictureLike", 50);

        private final String name;
        private final int id;

        EVENT_NAME(String name, int id) {
            this.name = name;
            this.id = id;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
        /**
         * Returning the wire name makes string formatting and logging print, for example,
         * "NewFootprint" instead of FOOTPRINT.
         */
        public String toString() {
            return this.name;
        }

        /**
         * Does a case-sensitive linear scan over the wire names. "NewFootprint" yields FOOTPRINT,
         * while "newfootprint", null or "" yield UNKNOWN and log a warning. The string "unknown"
         * also matches UNKNOWN and still logs the warning.
         */
        public static EVENT_NAME fromString(String eventName) throws IllegalArgumentException {
            EVENT_NAME retVal = UNKNOWN;

            if (!TextUtils.isEmpty(eventName)) {
                for (EVENT_NAME name : EVENT_NAME.values()) {
                    if (eventName.equals(name.getName())) {
                        retVal = name;
                    }
                }
            }

            if (retVal == UNKNOWN)
                Timber.tag(EVENT_NAME.class.getSimpleName()).w("Invalid event name: %s", eventName);

            return retVal;
        }
    }
}
