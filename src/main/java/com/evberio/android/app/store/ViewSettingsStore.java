package com.evberio.android.app.store;

import com.evberio.android.app.core.data.preferences.EvbeRioPreferences;
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType;

/**
 * The user's view settings, kept in the app's preferences.
 */
public class ViewSettingsStore {

    private static final String PREF_VIDEO_CHAT_ENABLED = "PREF_VIDEO_CHAT_ENABLED";

    private static ViewSettingsStore instance;

    public static synchronized ViewSettingsStore getInstance() {
        if (instance == null) {
            instance = new ViewSettingsStore();
        }
        return instance;
    }

    /** Video calls are allowed until the user switches them off. */
    public boolean isVideoChatEnabled() {
        return EvbeRioPreferences.getBoolean(PREF_VIDEO_CHAT_ENABLED, true);
    }

    public void setVideoChatEnabled(boolean enabled) {
        EvbeRioPreferences.putBoolean(PREF_VIDEO_CHAT_ENABLED, enabled);
    }

    /*
     * For the older visits list (visits.ViewSettingsImpl): the column type of a list, kept per list
     * key and apart for Plus and other accounts. Without a stored one a list shows the small grid.
     */

    public UserListColumnType getColumnType(int storeKey, boolean premium) {
        String name = EvbeRioPreferences.getString(columnTypeKey(storeKey, premium), UserListColumnType.GRID_SMALL.name());
        try {
            return UserListColumnType.valueOf(name);
        } catch (IllegalArgumentException e) {
            return UserListColumnType.GRID_SMALL;
        }
    }

    public void saveColumnType(int storeKey, UserListColumnType columnType, boolean premium) {
        EvbeRioPreferences.putStringAsync(columnTypeKey(storeKey, premium), columnType.name());
    }

    private static String columnTypeKey(int storeKey, boolean premium) {
        return "PREF_COLUMN_TYPE_" + storeKey + (premium ? "_PLUS" : "");
    }
}
