/*
 * Contract every message attachment meets: report one of four kinds and write itself as JSON,
 * besides being Parcelable.
 */
package com.evberio.android.app.content.model;

import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public interface PRAttachment extends Parcelable {

    enum Type {

        IMAGE, COMMAND, LOCATION, MISSED_CALL
    }

    Type getType();

    JSONObject toJson() throws JSONException;
}
