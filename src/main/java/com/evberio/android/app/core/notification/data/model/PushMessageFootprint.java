/*
 * Footprint push message: sets eventName to FOOTPRINT and parses footprintId and creationTime from
 * the payload as integers.
 */
package com.evberio.android.app.core.notification.data.model;

import java.util.Map;

public class PushMessageFootprint extends PushMessage {
    public enum FOOTPRINT_STYLE { NONE, SIMPLE, NORMAL }
    private final String LOG_TAG = PushMessageChat.class.getSimpleName();
    public static final String FOOTPRINT_ID = "footprintId";
    public static final String CREATION_TIME = "creationTime";
    public int footprintId;
    public int creationTime;

    public PushMessageFootprint(Map<String, String> data) throws NumberFormatException {
        super(data);

        eventName = EVENT_NAME.FOOTPRINT;
        // A missing or non-numeric value throws NumberFormatException, so the whole message fails
        // to build.
        footprintId = Integer.valueOf(data.get(FOOTPRINT_ID));
        creationTime = Integer.valueOf(data.get(CREATION_TIME));
    }
}
