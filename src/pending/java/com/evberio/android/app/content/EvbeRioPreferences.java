/*
 * Stores app settings in one private SharedPreferences file named "evberio", reached through the
 * application instance on every call. Static save and get helpers do the key-value work: apply
 * writes in the background, while the Commit variants write at once and return whether it
 * succeeded. Objects are kept as JSON strings, where an empty string stands for no object, and the
 * address maps keyed by location key build on that. Named getters and setters wrap fixed keys and
 * defaults, and the authenticity thresholds are offered through emitter-based wrappers.
 */
package com.evberio.android.app.content;

import json.JsonUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.google.gson.reflect.TypeToken;
import com.evberio.android.app.EvbeRioApplication;
import com.evberio.android.app.R;
import com.evberio.android.app.fcm.models.PushMessage;
import com.evberio.android.app.fcm.models.PushMessageChat;
import com.evberio.android.app.fcm.models.PushMessageFootprint;
import com.evberio.android.app.location.UserLocation;
import com.evberio.android.app.location.address.UserAddress;
import com.evberio.android.app.radar.usecases.UserListColumnType;

import java.util.LinkedHashMap;

import n0.e_2;

import r6.a_2;
import r6.b_2;
import r6.y_2;
import r6.z_2;

/**
 * A class wrapping {@link SharedPreferences}.
 */
public class EvbeRioPreferences {

    /**
     * Type token for the stored address map, passed to the JSON helpers so the generic
     * LinkedHashMap of UserAddress type is known when writing and reading.
     */
    private final TypeToken<LinkedHashMap<String, UserAddress>> userAddressMapType = new TypeToken<LinkedHashMap<String, UserAddress>>() {
    };


    /**
     * Shared instance, created by getInstance; the settings themselves live in the preferences
     * file, not in this object.
     */
    private static EvbeRioPreferences instance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static EvbeRioPreferences getInstance() {
        if (instance == null) {
            instance = new EvbeRioPreferences();
        }

        return instance;
    }

    /**
     * Each call fetches the private "evberio" file through the application instance, so the
     * application must already be created.
     */
    private static SharedPreferences getPreferences() {
        return EvbeRioApplication.getInstance().getSharedPreferences("evberio", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    /**
     * Queues the write with apply, so it returns before the value reaches disk, while reads
     * through getPreferences already see the new value.
     */
    public static void saveString(final String key, final String value) {
        final SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Writes synchronously with commit and returns true only if the value was saved to storage.
     */
    public static boolean saveStringCommit(final String key, final String value) {
        final SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value);
        return editor.commit();
    }

    public static boolean saveBooleanCommit(final String key, boolean value) {
        final SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static void saveBoolean(final String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    public static void saveInt(final String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public static void saveLong(final String key, long value) {
        final SharedPreferences.Editor editor = getEditor();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Serializes with the given type token so generic types keep their element types; the commit
     * flag picks the synchronous or the background write.
     */
    public static void saveObject(Object object, final String key, final TypeToken<?> type, boolean commit) {
        String objectString = JsonUtils.toTypedJson(object, type);
        if (commit) {
            saveStringCommit(key, objectString);
        } else {
            saveString(key, objectString);
        }
    }

    /**
     * A null object is stored as an empty string, always by a synchronous commit whatever the
     * commit flag says, and getObject reads that empty string back as null. Non-null objects are
     * serialized without a type token.
     */
    public static void saveNullableObject(Object object, final String key, boolean commit) {
        if (object == null) {
            saveStringCommit(key, "");
        } else {
            String objectString = JsonUtils.toJson(object);
            if (commit) {
                saveStringCommit(key, objectString);
            } else {
                saveString(key, objectString);
            }
        }
    }

    /**
     * A missing key defaults to the empty string, so both an absent key and one saved as null by
     * saveNullableObject give null; any other text is parsed with the token's type and cast
     * unchecked to the caller's T.
     */
    public static <T> T getObject(final String key, TypeToken<?> type) {
        String rawObject = getString(key, "");
        if (rawObject.isEmpty()) {
            return null;
        }
        return JsonUtils.fromJson(rawObject, type.getType());
    }

    public static String getString(final String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    /**
     * The int default widens to long; a key written with saveInt instead of saveLong makes the
     * platform getter throw ClassCastException.
     */
    public static long getLong(final String key, int defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }

    public static int getInt(final String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public static boolean getBoolean(final String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public static void remove(final String key) {
        getEditor().remove(key).apply();
    }

    /**
     * Loads the stored map, empties it and writes it back in the background; when nothing was
     * stored, the null map is saved as an empty string by a synchronous commit instead. Either way
     * getAddress then finds no entry.
     */
    public void clearAddress(final String key) {
        LinkedHashMap<String, UserAddress> userAddressMap = getObject(key, userAddressMapType);
        if (userAddressMap != null) {
            userAddressMap.clear();
        }
        saveNullableObject(userAddressMap, key, false);
    }

    /**
     * clear all stored address locations
     */
    public void clearAddresses() {
        clearAddress("pref_current_location_address_object");
        clearAddress("pref_cached_location_address_objects");
    }

    /**
     * update an stored address location
     *
     * @param value    UserAddress
     */
    public void saveAddress(final UserLocation location, final UserAddress value, final String key) {
        LinkedHashMap<String, UserAddress> userAddressMap = getObject(key, userAddressMapType);
        if (null == userAddressMap) {
            // Starting capacity of a new map only; it does not limit how many addresses are kept.
            int mapCount = 20;
            userAddressMap = new LinkedHashMap<>(mapCount);
        }

        // Entries are keyed by the location's key, so saving again for the same location replaces
        // the old address and keeps its place in the insertion order.
        userAddressMap.put(location.getKey(), value);
        saveObject(userAddressMap, key, userAddressMapType, false);
    }

    /**
     * get stored address location, could be null
     *
     * @return UserAddress
     */
    public UserAddress getAddress(final UserLocation location, final String key) {
        // Gives null both when no map is stored and when the map has no entry for this location's
        // key.
        LinkedHashMap<String, UserAddress> userAddressMap = getObject(key, userAddressMapType);
        return null == userAddressMap ? null : userAddressMap.get(location.getKey());
    }

    /**
     * Instance wrappers over the static helpers, using the same keys and defaults.
     */
    public void setBoolean(String key, boolean value) {
        EvbeRioPreferences.saveBoolean(key, value);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public int getIntValue(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    /**
     * Both thresholds default to -1, which marks a value as not stored.
     */
    private void loadAuthenticityThresholds(z_2<e_2<Integer, Integer>> emitter) throws Throwable {
        int lower = getIntValue("KEY_AUTHENTICITY_THRESHOLD_LOWER", -1);
        int upper = getIntValue("KEY_AUTHENTICITY_THRESHOLD_UPPER", -1);

        // Both values must be present; with only one stored the emitter gets a NotFoundException
        // just as with none. Example: lower 30 and upper -1 gives the error, not a partial result.
        if (lower != -1 && upper != -1) {
            emitter.onSuccess(new e_2<>(lower, upper));
        } else {
            emitter.onError(new Resources.NotFoundException());
        }
    }

    /**
     * Passes loadAuthenticityThresholds to y_2.e as the emitter callback; the preferences are read
     * each time that callback runs.
     */
    public y_2<e_2<Integer, Integer>> observeAuthenticityThresholds() {
        return y_2.e(this::loadAuthenticityThresholds);
    }

    /**
     * Puts both values in one editor so a single commit writes them together, and onComplete is
     * signalled only after that synchronous commit has returned.
     */
    private static void saveAuthenticityThresholds(int lowerThreshold, int upperThreshold, b_2 emitter) throws Throwable {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt("KEY_AUTHENTICITY_THRESHOLD_LOWER", lowerThreshold);
        editor.putInt("KEY_AUTHENTICITY_THRESHOLD_UPPER", upperThreshold);
        editor.commit();

        emitter.onComplete();
    }

    /**
     * Captures the two thresholds in a lambda handed to a_2.h; the write happens only when that
     * lambda runs.
     */
    public a_2 createAuthenticityThresholdsCompletable(int lowerThreshold, int upperThreshold) {
        return a_2.h(emitter -> {
            saveAuthenticityThresholds(lowerThreshold, upperThreshold, emitter);
        });
    }

    /**
     * The master push flag defaults to false, while the per-type notification flags below default
     * to true.
     */
    public static boolean isPushNotificationsEnabled() {
        return getBoolean("PREF_PUSH_NOTIFICATIONS", false);
    }

    public static void setPushNotificationsEnabled(boolean pushNotificationsEnabled) {
        saveBoolean("PREF_PUSH_NOTIFICATIONS", pushNotificationsEnabled);
    }


    /**
     * Reads, adds one and writes back: with 4 stored the count becomes 5, and a missing key counts
     * as 0, so the first call stores 1.
     */
    public void incrementAppraterLaunchCount() {
        int count = getAppraterLaunchCount();
        saveInt("pref_apprater_launch_count", ++count);
    }

    public int getAppraterLaunchCount() {
        return getInt("pref_apprater_launch_count", 0);
    }

    public void setAppraterLaunchFirstTime(long time) {
        saveLong("pref_apprater_launch_first_time", time);
    }

    public long getAppraterLaunchFirstTime() {
        return getLong("pref_apprater_launch_first_time", 0);
    }

    public void setMetricOrImperial(int metricOrImperial) {
        saveInt("pref_settings_metric_or_imperial", metricOrImperial);
    }

    public int getMetricOrImperial() {
        return getInt("pref_settings_metric_or_imperial", 0);
    }

    public boolean isPushNotificationsSoundEnabled() {
        return getBoolean("PREF_PUSH_NOTIFICATIONS_SOUND", true);
    }

    /**
     * The notification flag setters commit synchronously and return whether the write succeeded.
     */
    public boolean setPushNotificationsSoundEnabled(boolean pushNotificationsEnabled) {
        return saveBooleanCommit("PREF_PUSH_NOTIFICATIONS_SOUND", pushNotificationsEnabled);
    }

    public boolean isLikesNotificationEnabled() {
        return getBoolean("likes_notification_enabled", true);
    }

    public boolean setLikesNotificationEnabled(boolean likesNotificationEnabled) {
        return saveBooleanCommit("likes_notification_enabled", likesNotificationEnabled);
    }

    public boolean isFootprintNotificationEnabled() {
        return getBoolean("footprint_notification_enabled", true);
    }

    public boolean setFootprintNotificationEnabled(boolean footprintNotificationEnabled) {
        return saveBooleanCommit("footprint_notification_enabled", footprintNotificationEnabled);
    }

    public boolean isMessagesNotificationEnabled() {
        return getBoolean("messages_notification_enabled", true);
    }

    public boolean setMessagesNotificationEnabled(boolean messagesNotificationEnabled) {
        return saveBooleanCommit("messages_notification_enabled", messagesNotificationEnabled);
    }

    public boolean isVisitorsNotificationEnabled() {
        return getBoolean("visitors_notification_enabled", true);
    }

    public boolean setVisitorsNotificationEnabled(boolean visitorsNotificationEnabled) {
        return saveBooleanCommit("visitors_notification_enabled", visitorsNotificationEnabled);
    }

    public void setPictureFormat(String pictureFormat) {
        saveString("PREF_PICTURE_FORMAT", pictureFormat);
    }

    public String getPictureFormat() {
        return getString("PREF_PICTURE_FORMAT", null);
    }

    public long getLastUpdateTime() {
        return getLong("PREF_LAST_UPDATE_TIME", 0);
    }

    public void setLastUpdateTime(long timeStamp) {
        saveLong("PREF_LAST_UPDATE_TIME", timeStamp);
    }

    public long getLastPictureFormatUpdate() {
        return getLong("LAST_PICTURE_FORMAT_UPDATE", 0);
    }

    public void setLastPictureFormatUpdate(long lastTimestamp) {
        saveLong("LAST_PICTURE_FORMAT_UPDATE", lastTimestamp);
    }

    public void setLastUnreadMessagesTimestamp(String pref) {
        saveString("PREF_LAST_UNREAD_MESSAGES_TIMESTAMP", pref);
    }

    public String getLastUnreadMessagesTimestamp() {
        return getString("PREF_LAST_UNREAD_MESSAGES_TIMESTAMP", null);
    }

    /**
     * Boxes the stored long, so the result is never null; a missing key gives 0.
     */
    public Long getAuthenticityBoundLastRefresh() {
        return getLong("KEY_AUTHENTICITY_BOUND_LAST_REFRESH", 0);
    }

    public void setAuthenticityBoundLastRefresh(long timestamp) {
        saveLong("KEY_AUTHENTICITY_BOUND_LAST_REFRESH", timestamp);
    }

    public boolean setLastLoggedInAccountId(String accountId) {
        return saveStringCommit("pref_last_logged_in_account_id", accountId);
    }

    public String getLastLoggedInAccountId() {
        return getString("pref_last_logged_in_account_id", null);
    }

    /**
     * Defaults to the empty string; the setter commits synchronously and drops the commit result.
     */
    public String getTestBed() {
        return getString("KEY_TEST_BED", "");
    }

    public void setTestBed(String testBed) {
        saveStringCommit("KEY_TEST_BED", testBed);
    }

    public long getUncutUpdateDownloadId() {
        return getLong("pref_uncut_update_download_id", 0);
    }

    public void setUncutUpdateDownloadId(long updateId) {
        saveLong("pref_uncut_update_download_id", updateId);
    }

    /**
     * The mode is kept per plan under PREF_TAB_LIST_MODE_plus or PREF_TAB_LIST_MODE_nonplus as an
     * enum constant name, with GRID_SMALL when nothing is stored.
     */
    public UserListColumnType getUserListColumnType(boolean plus) {
        // a boolean stored under the old key makes getString throw; fall back to the old boolean preference then
        final String suffix = plus ? "plus" : "nonplus";
        UserListColumnType columnType;
        try {
            // Stored text that is no UserListColumnType name makes valueOf throw
            // IllegalArgumentException, which this catch does not handle.
            columnType = UserListColumnType.valueOf(getString(
                    "PREF_TAB_LIST_MODE_" + suffix,
                    UserListColumnType.GRID_SMALL.name()));
        } catch (ClassCastException exc) {
            // The fallback reads the key without a suffix: true gives LIST, false or missing gives
            // GRID_SMALL.
            columnType = EvbeRioPreferences.getBoolean("PREF_TAB_LIST_MODE_", false) ? UserListColumnType.LIST : UserListColumnType.GRID_SMALL;
        }
        return columnType;

    }

    /**
     * Sets the counter to 50, so the next call to nextLikeNotificationId returns 51.
     */
    public void resetLikeNotificationId() {
        saveInt("like_notification_id", 50);
    }

    public int nextLikeNotificationId() {
        // Before any save, the default is NEW_PICTURE_LIKE's id, so the first id given out is that
        // id plus one; each call then stores and returns the next number. Example: stored 57 gives
        // 58, which is saved for the next call.
        final int next = getInt("like_notification_id", PushMessage.EVENT_NAME.NEW_PICTURE_LIKE.getId()) + 1;
        saveInt("like_notification_id", next);
        return next;
    }

    public static boolean isLikePushEnabled() {
        return EvbeRioPreferences.getBoolean("like_push_settings", true);
    }

    public static String getPushSound() {
        // The default is the entry at index 12 of settings_push_tones_values, so that array needs
        // at least 13 entries; the array is read from resources on every call, even when a sound
        // is stored.
        String pushSound = EvbeRioPreferences.getString("PREF_PUSH_SOUND", EvbeRioApplication.getInstance().getResources().getStringArray(R.array.settings_push_tones_values)[12]);

        return pushSound;
    }

    public static boolean isSoundEffectsEnabled() {
        return EvbeRioPreferences.getBoolean("pref_sound_preference_sound_effects", true);
    }

    public static boolean isVibrateEnabled() {
        return EvbeRioPreferences.getBoolean("pref_sound_preference_vibrate", true);
    }

    public static boolean isVisitorPushEnabled() {
        return EvbeRioPreferences.getBoolean("visitor_push_settings", true);
    }

    public static int getPushMessageStyle() {
        // Stored values are enum ordinals, so reordering the MESSAGE_STYLE constants changes what
        // saved settings mean; the default is NORMAL's ordinal.
        return EvbeRioPreferences.getInt("PREF_PUSH_MESSAGE_STYLE", PushMessageChat.MESSAGE_STYLE.NORMAL.ordinal());
    }

    public static int getPushFootprintStyle() {
        // Footprint style is likewise kept as an ordinal, defaulting to NORMAL.
        return EvbeRioPreferences.getInt("PREF_PUSH_FOOTPRINT_STYLE", PushMessageFootprint.FOOTPRINT_STYLE.NORMAL.ordinal());
    }

}
