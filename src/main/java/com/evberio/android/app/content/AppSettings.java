package com.evberio.android.app.content;

import android.content.Context;

import com.evberio.android.app.content.model.PRHeartbeat;
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The settings of the older screens and
 * services. The push and sound settings are the ones the EvbeRioPreferences keeps; the other
 * values are stored in the same preferences under the keys the callers name.
 */
public final class AppSettings {

    private static final String PREF_HEARTBEAT = "PREF_HEARTBEAT";
    private static final String PREF_LOGGED_IN = "PREF_LOGGED_IN";

    /**
     * The file in the app's files folder that exportSettings writes and importSettings reads
     * (TransferAppDataService packs the files folder into its backup).
     */
    private static final String EXPORT_FILE = "shared.preferences";

    private AppSettings() {
    }

    public static String getString(String key, String defaultValue) {
        return EvbeRioPreferences.getString(key, defaultValue);
    }

    public static boolean putString(String key, String value) {
        return EvbeRioPreferences.putString(key, value);
    }

    public static boolean setBoolean(String key, boolean value) {
        return EvbeRioPreferences.putBoolean(key, value);
    }

    public static boolean isNotificationEnabled() {
        return EvbeRioPreferences.getInstance().isNotificationEnabled();
    }

    public static boolean isPushEnabled() {
        return EvbeRioPreferences.isPushNotificationsEnabled();
    }

    public static boolean isSoundEnabled() {
        return EvbeRioPreferences.getInstance().isPushSoundNotificationEnabled();
    }

    public static boolean isNotificationSoundEnabled() {
        return isSoundEnabled();
    }

    public static boolean isVibrationEnabled() {
        return EvbeRioPreferences.isVibrateEnabled();
    }

    public static boolean isNotificationVibrationEnabled() {
        return isVibrationEnabled();
    }

    /**
     * The name of the raw sound resource played for a notification.
     */
    public static String getNotificationSound() {
        return EvbeRioPreferences.getPushSound();
    }

    /**
     * The ordinal of the chosen PushMessageChat.MESSAGE_STYLE.
     */
    public static int getMessageNotificationStyle() {
        return EvbeRioPreferences.getPushMessageStyle();
    }

    /**
     * The ordinal of the chosen PushMessageFootprint.FOOTPRINT_STYLE.
     */
    public static int getFootprintNotificationStyle() {
        return EvbeRioPreferences.getPushFootprintStyle();
    }

    /**
     * Keeps the last heartbeat (as its JSON); null forgets it.
     */
    public static void setHeartbeat(PRHeartbeat heartbeat) {
        if (heartbeat == null) {
            EvbeRioPreferences.remove(PREF_HEARTBEAT);
        } else {
            EvbeRioPreferences.putString(PREF_HEARTBEAT, heartbeat.toJson());
        }
    }

    /**
     * Applies a received heartbeat: it becomes the kept one.
     */
    public static void update(PRHeartbeat heartbeat) {
        setHeartbeat(heartbeat);
    }

    public static void setLoggedIn(boolean loggedIn) {
        EvbeRioPreferences.putBoolean(PREF_LOGGED_IN, loggedIn);
    }

    /**
     * Writes the app's preferences to the file that a backup carries.
     */
    public static void exportSettings(Context context) throws IOException {
        Map<String, ?> all = context.getSharedPreferences("evberio", Context.MODE_PRIVATE).getAll();
        try (ObjectOutputStream out = new ObjectOutputStream(
                new FileOutputStream(new File(context.getFilesDir(), EXPORT_FILE)))) {
            out.writeObject(new HashMap<String, Object>(all));
        }
    }

    /**
     * Reads back the preferences written by exportSettings, as restored from a backup.
     */
    @SuppressWarnings("unchecked")
    public static void importSettings(Context context) throws IOException, ClassNotFoundException {
        Map<String, Object> all;
        try (ObjectInputStream in = new ObjectInputStream(
                new FileInputStream(new File(context.getFilesDir(), EXPORT_FILE)))) {
            all = (Map<String, Object>) in.readObject();
        }
        android.content.SharedPreferences.Editor editor =
                context.getSharedPreferences("evberio", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : all.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else if (value instanceof String) {
                editor.putString(entry.getKey(), (String) value);
            }
        }
        editor.commit();
    }
}
