/*
 * Parses the string map of a push payload into the fields shared by every push type and maps wire
 * event names to EVENT_NAME constants. The constructor copies sender id, sender name, user id and
 * language, and turns the JSON in the sender entry into a PushSender. eventName is not set here;
 * subclasses assign it after super(map).
 */
package com.evberio.android.app.fcm.models;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import timber.log.Timber;

import json.JsonUtils;

import java.util.Map;

public abstract class PushMessage {
    private static final String EXTRA_LANGUAGE = "language";
    public static final String EXTRA_RECEIVER_ID = "receiver_id";
    private static final String EXTRA_SENDER_ID = "senderId";
    private static final String EXTRA_SENDER_NAME = "senderName";
    public static final String EXTRA_USER = "sender";
    public static final String EXTRA_USER_ID = "userId";
    public static final String TYPE = "type";
    public EVENT_NAME eventName;
    public JsonObject user;
    public String language;
    public PushSender mSender;
    public String senderId;
    public String senderName;
    public String userId;

    public static final String EXTRA_EVENT_NAME = "eventName";

    /**
     * Each constant pairs the event string used on the wire with a numeric id; the ids skip values
     * such as 2, 5 and 7.
     */
    public static enum EVENT_NAME {
        UNKNOWN("unknown", -1),
        MESSAGE("NewMessage", 0),
        FOOTPRINT("NewFootprint", 1),
        QUICKSHAREREQUEST("QuickShareRequest", 3),
        QUICKSHAREGRANT("QuickShareGrant", 4),
        FORWARDSIGNAL("ForwardSignal", 6),
        VISIT("ProfileVisit", 8),
        REENGAGEMENT_MISSED_VISIT_COUNT("NewVisitorsCount", 9),
        FIREBASEMESSAGE("FirebaseMessage", 10),
        PLUS_STATUS_CHANGED("PaymentStatusChanged", 11),
        NEW_PICTURE_LIKE("NewPictureLike", 50);

        private final String name;
        private final int id;

        EVENT_NAME(String str, int id) {
            this.name = str;
            this.id = id;
        }

        /**
         * Does an exact, case-sensitive match on the wire name: NewMessage gives MESSAGE, but
         * newmessage gives UNKNOWN. Null, empty or unmatched input returns UNKNOWN and is passed
         * to Timber under the enum's simple name. The result is never null.
         */
        public static EVENT_NAME fromString(String str) throws IllegalArgumentException {
            EVENT_NAME result = UNKNOWN;
            if (!TextUtils.isEmpty(str)) {
                for (EVENT_NAME value : values()) {
                    if (str.equals(value.getName())) {
                        result = value;
                    }
                }
            }
            if (result == UNKNOWN) {
                Timber.tag(EVENT_NAME.class.getSimpleName()).r("Invalid event name: %s", str);
            }
            return result;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * Absent keys leave their fields null, and mSender stays null unless the sender entry is
     * present.
     */
    public PushMessage(Map<String, String> map) {
        this.senderId = map.get(EXTRA_SENDER_ID);
        this.senderName = map.get(EXTRA_SENDER_NAME);
        this.userId = map.get(EXTRA_USER_ID);
        this.language = map.get("language");
        String str = map.get(EXTRA_USER);
        if (str != null) {
            this.mSender = JsonUtils.fromJson(str, PushSender.class);
        }
    }
}
