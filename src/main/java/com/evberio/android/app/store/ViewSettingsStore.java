package com.evberio.android.app.store;

import com.evberio.android.app.core.data.preferences.EvbeRioPreferences;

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
}
