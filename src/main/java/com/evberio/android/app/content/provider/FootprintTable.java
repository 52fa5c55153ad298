package com.evberio.android.app.content.provider;

import android.database.Cursor;

import com.evberio.android.app.content.model.PRFootprint;
import com.evberio.android.app.core.data.db.EvbeRioDB;

/**
 * Used by its callers (EvbeRioHelper.getFootprint reads through
 * it): reads the footprint of the cursor's current row as the older PRFootprint. The columns are
 * the footprint's own: _id, title, group_title, internal_state (the ordinal of the state) and
 * internal_order; a column the cursor lacks leaves the field as it is.
 */
public final class FootprintTable {

    private FootprintTable() {
    }

    public static PRFootprint fromCursor(Cursor cursor) {
        PRFootprint footprint = new PRFootprint(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
        int index = cursor.getColumnIndex("title");
        if (index >= 0) {
            footprint.title = cursor.getString(index);
        }
        index = cursor.getColumnIndex("group_title");
        if (index >= 0) {
            footprint.groupTitle = cursor.getString(index);
        }
        index = cursor.getColumnIndex("internal_state");
        if (index >= 0) {
            int state = cursor.getInt(index);
            if (state >= 0 && state < EvbeRioDB.MSG_DB_STATE.values().length) {
                footprint.state = EvbeRioDB.MSG_DB_STATE.values()[state];
            }
        }
        index = cursor.getColumnIndex("internal_order");
        if (index >= 0) {
            footprint.order = cursor.getInt(index);
        }
        return footprint;
    }
}
