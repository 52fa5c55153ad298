package com.evberio.android.app.content.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Address;

import com.evberio.android.app.content.model.PRUserLocation;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Used by its callers (LocationActivity uses it): turns a row of
 * the provider's saved locations (ProviderUris.LOCATIONS) into a location, and an address to be
 * saved into the values of such a row. The columns are named like the keys of
 * PRUserLocation.toJson(); "zoom" holds the zoom levels as a JSON object.
 */
public final class LocationCursors {

    private LocationCursors() {
    }

    /**
     * The location of the cursor's current row.
     */
    public static PRUserLocation fromCursor(Cursor cursor) {
        PRUserLocation location = new PRUserLocation(string(cursor, "id"));
        location.name = string(cursor, "name");
        location.created = string(cursor, "created");
        location.regionId = string(cursor, "region_id");
        location.latitude = number(cursor, "lat");
        location.longitude = number(cursor, "long");
        location.radar = flag(cursor, "radar");
        location.activated = flag(cursor, "activated");
        location.sensor = flag(cursor, "sensor");
        location.zoomLevels = zoomLevels(string(cursor, "zoom"));
        return location;
    }

    /**
     * The values of a new saved location for the address: its name (the premises the user typed)
     * and its position.
     */
    public static ContentValues toContentValues(Address address) {
        ContentValues values = new ContentValues();
        values.put("name", address.getPremises());
        values.put("lat", (float) address.getLatitude());
        values.put("long", (float) address.getLongitude());
        return values;
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static float number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0f : cursor.getFloat(index);
    }

    private static boolean flag(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) && cursor.getInt(index) != 0;
    }

    private static Map<String, Integer> zoomLevels(String json) {
        if (json == null) {
            return null;
        }
        Map<String, Integer> levels = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                levels.put(key, object.getInt(key));
            }
        } catch (JSONException e) {
            return null;
        }
        return levels;
    }
}
