/*
 * Footprint push: the parent fills the common fields, then eventName becomes FOOTPRINT and the
 * numeric footprint id and creation time are read from the map.
 */
package com.evberio.android.app.fcm.models;

import java.util.Map;

public class PushMessageFootprint extends PushMessage {
    public static final String CREATION_TIME = "creationTime";
    public static final String FOOTPRINT_ID = "footprintId";
    private final String LOG_TAG;
    public int creationTime;
    public int footprintId;

    public enum FOOTPRINT_STYLE {
        NONE,
        SIMPLE,
        NORMAL
    }

    public PushMessageFootprint(Map<String, String> map) throws NumberFormatException {
        super(map);
        this.LOG_TAG = PushMessageChat.class.getSimpleName();
        this.eventName = PushMessage.EVENT_NAME.FOOTPRINT;
        // Both keys must hold decimal int text; a missing key or a non-numeric value throws
        // NumberFormatException out of the constructor.
        this.footprintId = Integer.valueOf(map.get(FOOTPRINT_ID)).intValue();
        this.creationTime = Integer.valueOf(map.get(CREATION_TIME)).intValue();
    }
}
