/*
 * Stores app settings, counters and small cached objects as key/value pairs in one
 * SharedPreferences file, reached through static get and put helpers. Most instance methods are
 * thin wrappers over those helpers with a fixed key and a default. Objects are saved as JSON
 * strings through JsonHelper and read back with a TypeToken, so generic maps keep their element
 * types. Missing keys resolve to each setting's default at read time. Two RxJava wrappers read and
 * write the authenticity thresholds only when subscribed.
 */
package com.evberio.android.app.core.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.evberio.android.app.R;
import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.core.data.preferences.model.CookieConsentEntry;
import com.evberio.android.app.core.notification.data.model.PushMessage;
import com.evberio.android.app.core.notification.data.model.PushMessageChat;
import com.evberio.android.app.core.notification.data.model.PushMessageFootprint;
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType;
import com.evberio.android.app.location.address.data.model.UserAddress;
import com.evberio.android.app.location.data.model.UserLocation;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import java.util.LinkedHashMap;
import java.util.Map;

import app.core.support.JsonHelper;

import kotlin.Pair;

/**
 * Reads and writes one private SharedPreferences file named "evberio". The put* methods use
 * commit(), which blocks and returns whether the write was stored. The *Async methods and putInt
 * use apply(), which returns at once and gives no result.
 */
public class EvbeRioPreferences {
    private static final String PREF_LAST_LOGGED_IN_ACCOUNT_ID = "pref_last_logged_in_account_id";
    private static final String PREF_CURRENT_LOCATION_ADDRESS_OBJECT = "pref_current_location_address_object";
    private static final String PREF_FOOTPRINT_NOTIFICATION_ENABLED = "footprint_notification_enabled";
    private static final String PREF_LIKE_NOTIFICATION_ID = "like_notification_id";
    private static final String PREF_CACHED_LOCATION_ADDRESS_OBJECTS = "pref_cached_location_address_objects";
    private static final String PREF_LAST_UPDATE_TIME = "PREF_LAST_UPDATE_TIME";
    private static final String KEY_TEST_BED = "KEY_TEST_BED";
    private static final String PREF_PUSH_NOTIFICATIONS = "PREF_PUSH_NOTIFICATIONS";
    private static final String PREF_PUSH_SOUND = "PREF_PUSH_SOUND";
    private static final String PREF_PUSH_MESSAGE_STYLE = "PREF_PUSH_MESSAGE_STYLE";
    private static final String PREF_PUSH_FOOTPRINT_STYLE = "PREF_PUSH_FOOTPRINT_STYLE";
    public static final String SETTINGS_VALUE_PUSH_NOTIFICATIONS_SOUND = "PREF_PUSH_NOTIFICATIONS_SOUND";


    /**
     * Prefix only: the list-mode key is this prefix plus "plus" or "nonplus", while the bare
     * prefix key is read as a boolean fallback.
     */
    private static final String PREF_TAB_LIST_MODE = "PREF_TAB_LIST_MODE_";
    private static final String KEY_AUTHENTICITY_BOUND_LAST_REFRESH = "KEY_AUTHENTICITY_BOUND_LAST_REFRESH";
    private static final String KEY_AUTHENTICITY_THRESHOLD_LOWER = "KEY_AUTHENTICITY_THRESHOLD_LOWER";
    private static final String KEY_AUTHENTICITY_THRESHOLD_UPPER = "KEY_AUTHENTICITY_THRESHOLD_UPPER";
    private static final String COOKIE_CONSENT_DEVICE_LEVEL = "cookie_consent_device_level";

    private static final String PREF_APPRATER_LAUNCH_TIMES = "pref_apprater_launch_count";
    private static final String PREF_APPRATER_LAUNCH_FIRST_TIME = "pref_apprater_launch_first_time";
    private static final String PREF_LIKE_PUSH_SETTINGS = "like_push_settings";
    private static final String PREF_VISITOR_PUSH_SETTINGS = "visitor_push_settings";
    private static final String PREF_SETTINGS_METRIC_OR_IMPERIAL = "pref_settings_metric_or_imperial";
    private static final String PREF_LAST_UNREAD_MESSAGES_TIMESTAMP = "PREF_LAST_UNREAD_MESSAGES_TIMESTAMP";
    private static final String PREF_UNCUT_UPDATE_DOWNLOAD_ID = "pref_uncut_update_download_id";
    private static final String PREF_PICTURE_FORMAT = "PREF_PICTURE_FORMAT";
    private static final String PREF_LAST_PICTURE_FORMAT_UPDATE = "LAST_PICTURE_FORMAT_UPDATE";
    private static final String SOUND_EFFECTS_KEY = "pref_sound_preference_sound_effects";
    private static final String VIBRATE_KEY = "pref_sound_preference_vibrate";
    private static final String PREF_MESSAGES_NOTIFICATION_ENABLED = "messages_notification_enabled";
    private static final String PREF_LIKES_NOTIFICATION_ENABLED = "likes_notification_enabled";
    private static final String PREF_VISITORS_NOTIFICATION_ENABLED = "visitors_notification_enabled";
    private static final TypeToken<CookieConsentEntry> cookieConsentType = new TypeToken<CookieConsentEntry>() {
    };
    /**
     * The anonymous subclasses capture the full generic type, so JSON parsing rebuilds a
     * LinkedHashMap of UserAddress rather than untyped maps.
     */
    private final TypeToken<LinkedHashMap<String, UserAddress>> addressMapType = new TypeToken<LinkedHashMap<String, UserAddress>>() {
    };
    private static EvbeRioPreferences instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards. All stored
     * values live in SharedPreferences, so the instance holds only the address type token.
     */
    public static EvbeRioPreferences getInstance() {
        if (instance == null) {
            instance = new EvbeRioPreferences();
        }
        return instance;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    /**
     * The default parameter is an int and is widened to long before the lookup.
     */
    public static long getLong(String key, int defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static boolean putString(String key, String value) {
        return edit().putString(key, value).commit();
    }

    public static void putStringAsync(String key, String value) {
        edit().putString(key, value).apply();
    }

    public static void putLongAsync(String key, long value) {
        edit().putLong(key, value).apply();
    }

    public static boolean putBoolean(String key, boolean value) {
        return edit().putBoolean(key, value).commit();
    }

    public static void putBooleanAsync(String key, boolean value) {
        edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        edit().remove(key).apply();
    }

    public String getTestBed() {
        return getString(KEY_TEST_BED, "");
    }

    public void setTestBed(String value) {
        putString(KEY_TEST_BED, value);
    }

    public static void putInt(String key, int value) {
        edit().putInt(key, value).apply();
    }

    /**
     * The TypeToken keeps generic element types in the JSON. saveImmediately picks the blocking
     * commit path, but its result is dropped here.
     */
    public static void putObject(Object value, String key, TypeToken type, boolean saveImmediately) {
        String jsonString = JsonHelper.toJsonWithType(value, type);
        if (saveImmediately) {
            putString(key, jsonString);
        } else {
            putStringAsync(key, jsonString);
        }
    }

    /**
     * A null value is stored as an empty string, which getObject turns back into null, so null
     * survives the round trip. Non-null values are serialised without a type token.
     */
    public static void putNullableObject(Object value, String key, boolean saveImmediately) {
        if (value == null) {
            putString(key, "");
        } else {
            String jsonString = JsonHelper.toJson(value);
            if (saveImmediately) {
                putString(key, jsonString);
            } else {
                putStringAsync(key, jsonString);
            }
        }
    }

    /**
     * A missing key and an empty string both give null. Otherwise the JSON is parsed to the
     * token's type and cast unchecked to whatever T the caller assigns.
     */
    public static <T> T getObject(String key, TypeToken type) {
        String value = getString(key, "");

        if (value.isEmpty()) {
            return null;
        } else {
            return JsonHelper.fromJsonType(value, type.getType());
        }
    }

    /**
     * Each call gives a fresh Editor, so writes that must land together have to go through one
     * editor, as saveAuthenticityThresholds does.
     */
    private static SharedPreferences.Editor edit() {
        return getPreferences().edit();
    }

    private static SharedPreferences getPreferences() {
        return EvbeRioApplication.getInstance().getSharedPreferences("evberio", Context.MODE_PRIVATE);
    }

    public static boolean isPushNotificationsEnabled() {
        return getBoolean(PREF_PUSH_NOTIFICATIONS, false);
    }

    public static void setPushNotificationsEnabled(boolean enabled) {
        putBooleanAsync(PREF_PUSH_NOTIFICATIONS, enabled);
    }

    /**
     * The default is element 12 of the push_sound_values array. It is looked up on every call,
     * even when a value is stored, and an array shorter than 13 entries makes the lookup throw.
     */
    public static String getPushSound() {
        return getString(PREF_PUSH_SOUND, EvbeRioApplication.getInstance().getResources().getStringArray(R.array.push_sound_values)[12]);
    }

    public static boolean isSoundEffectsEnabled() {
        return getBoolean(SOUND_EFFECTS_KEY, true);
    }

    public static boolean isVibrateEnabled() {
        return getBoolean(VIBRATE_KEY, true);
    }

    /**
     * Read-modify-write: a missing count reads as 0 and stores 1, and a stored 4 becomes 5. apply
     * updates the in-memory values at once, so the next read sees the new count.
     */
    public void incrementAppraterLaunchCount() {
        putInt(PREF_APPRATER_LAUNCH_TIMES, getAppraterLaunchCount() + 1);
    }

    public int getAppraterLaunchCount() {
        return getInt(PREF_APPRATER_LAUNCH_TIMES, 0);
    }

    public void setAppraterLaunchFirstTime(long time) {
        putLongAsync(PREF_APPRATER_LAUNCH_FIRST_TIME, time);
    }

    public long getAppraterLaunchFirstTime() {
        return getLong(PREF_APPRATER_LAUNCH_FIRST_TIME, 0);
    }

    public static boolean isLikePushEnabled() {
        return getBoolean(PREF_LIKE_PUSH_SETTINGS, true);
    }

    public static boolean isVisitorPushEnabled() {
        return getBoolean(PREF_VISITOR_PUSH_SETTINGS, true);
    }

    /**
     * Styles are stored as enum ordinals, so reordering MESSAGE_STYLE or FOOTPRINT_STYLE changes
     * what the saved values mean.
     */
    public static int getPushMessageStyle() {
        return getInt(PREF_PUSH_MESSAGE_STYLE, PushMessageChat.MESSAGE_STYLE.NORMAL.ordinal());
    }

    public static int getPushFootprintStyle() {
        return getInt(PREF_PUSH_FOOTPRINT_STYLE, PushMessageFootprint.FOOTPRINT_STYLE.NORMAL.ordinal());
    }

    /**
     * Reads the constant name under PREF_TAB_LIST_MODE_plus or PREF_TAB_LIST_MODE_nonplus, with
     * GRID_SMALL as the default. A stored name that matches no constant throws
     * IllegalArgumentException, which is not caught here.
     */
    public UserListColumnType getUserListColumnType(boolean isPlus) {
        try {
            return UserListColumnType.valueOf(EvbeRioPreferences.getString(PREF_TAB_LIST_MODE + (isPlus ? "plus" : "nonplus"), UserListColumnType.GRID_SMALL.name()));
        } catch (ClassCastException exc) {
            if (EvbeRioPreferences.getPreferences().getBoolean(PREF_TAB_LIST_MODE, false)) {
                return UserListColumnType.LIST;
            } else {
                return UserListColumnType.GRID_SMALL;
            }
        }
    }

    public int getMetricOrImperial() {
        return getInt(PREF_SETTINGS_METRIC_OR_IMPERIAL, 0);
    }

    public void setMetricOrImperial(int v) {
        putInt(PREF_SETTINGS_METRIC_OR_IMPERIAL, v);
    }

    /**
     * Null when no format has been stored.
     */
    public String getPictureFormat() {
        return getString(PREF_PICTURE_FORMAT, null);
    }

    public void setPictureFormat(String pictureFormat) {
        putStringAsync(PREF_PICTURE_FORMAT, pictureFormat);
    }

    public long getLastPictureFormatUpdate() {
        return getLong(PREF_LAST_PICTURE_FORMAT_UPDATE, 0);
    }

    public void setLastPictureFormatUpdate(long time) {
        putLongAsync(PREF_LAST_PICTURE_FORMAT_UPDATE, time);
    }

    public void setAuthenticityBoundLastRefresh(long time) {
        putLongAsync(KEY_AUTHENTICITY_BOUND_LAST_REFRESH, time);
    }

    /**
     * -1 marks an unset value, so both keys must hold a value. Lower 30 and upper 70 emit Pair(30,
     * 70), while a missing value or a stored -1 on either side emits NotFoundException.
     */
    private void loadAuthenticityThresholds(SingleEmitter<Pair<Integer, Integer>> emitter) throws Throwable {
        int lower = getIntValue(KEY_AUTHENTICITY_THRESHOLD_LOWER, -1);
        int upper = getIntValue(KEY_AUTHENTICITY_THRESHOLD_UPPER, -1);

        if (lower != -1 && upper != -1) {
            emitter.onSuccess(new Pair<>(lower, upper));
        } else {
            emitter.onError(new android.content.res.Resources.NotFoundException());
        }
    }

    /**
     * Single.create defers the read until subscription, and each subscriber reads the stored
     * values again.
     */
    public Single<Pair<Integer, Integer>> observeAuthenticityThresholds() {
        return Single.create(this::loadAuthenticityThresholds);
    }

    /**
     * Returns a boxed Long that is 0 when no refresh time is stored.
     */
    public Long getAuthenticityBoundLastRefresh() {
        return getLong(KEY_AUTHENTICITY_BOUND_LAST_REFRESH, 0);
    }

    public String getLastUnreadMessagesTimestamp() {
        return getString(PREF_LAST_UNREAD_MESSAGES_TIMESTAMP, null);
    }

    public void setLastUnreadMessagesTimestamp(String timestamp) {
        putStringAsync(PREF_LAST_UNREAD_MESSAGES_TIMESTAMP, timestamp);
    }

    public long getLastUpdateTime() {
        return getLong(PREF_LAST_UPDATE_TIME, 0);
    }

    public void setLastUpdateTime(long time) {
        putLongAsync(PREF_LAST_UPDATE_TIME, time);
    }

    public long getUncutUpdateDownloadId() {
        return getLong(PREF_UNCUT_UPDATE_DOWNLOAD_ID, 0);
    }

    public void setUncutUpdateDownloadId(long downloadId) {
        EvbeRioPreferences.putLongAsync(PREF_UNCUT_UPDATE_DOWNLOAD_ID, downloadId);
    }

    /**
     * When unset, counting starts from the NEW_PICTURE_LIKE id, so the first result is that id
     * plus one. Each call stores the next value and returns it.
     */
    public int nextLikeNotificationId() {
        int lastId = getInt(PREF_LIKE_NOTIFICATION_ID, PushMessage.EVENT_NAME.NEW_PICTURE_LIKE.getId());
        int nextId = lastId + 1;
        putInt(PREF_LIKE_NOTIFICATION_ID, nextId);

        return nextId;
    }

    /**
     * Stores 50, so the next nextLikeNotificationId call returns 51.
     */
    public void resetLikeNotificationId() {
        putInt(PREF_LIKE_NOTIFICATION_ID, 50);
    }

    /**
     * Reads the whole map, adds or replaces the entry for the coordinate key, and writes it all
     * back with apply. The capacity of 20 is only an initial size, and nothing here removes
     * entries. A replaced key keeps its first insertion position.
     */
    public void cacheAddress(UserLocation userLocation, UserAddress userAddress, String prefKey) {
        LinkedHashMap<String, UserAddress> map = getObject(prefKey, addressMapType);

        if (map == null) {
            map = new LinkedHashMap<>(20);
        }

        map.put(userLocation.getCoordinateKey(), userAddress);
        putObject(map, prefKey, addressMapType, false);
    }

    /**
     * Null when no map is stored or when the coordinates have no entry.
     */
    public UserAddress getAddress(UserLocation userLocation, String prefKey) {
        LinkedHashMap<String, UserAddress> locationAddress = getObject(prefKey, addressMapType);

        if (locationAddress == null) {
            return null;
        } else {
            return locationAddress.get(userLocation.getCoordinateKey());
        }
    }

    public void clearCachedAddresses() {
        clearAddressMap(PREF_CURRENT_LOCATION_ADDRESS_OBJECT);
        clearAddressMap(PREF_CACHED_LOCATION_ADDRESS_OBJECTS);
    }

    /**
     * An existing map is cleared and saved empty; with no stored map, the empty string is written
     * instead. Either way, getAddress on this key returns null afterwards.
     */
    public void clearAddressMap(String preferenceName) {
        Map<String, UserAddress> addressMap = getObject(preferenceName, addressMapType);

        if (addressMap != null) {
            addressMap.clear();
        }

        putNullableObject(addressMap, preferenceName, false);
    }

    public String getAccountId() {
        return getString(PREF_LAST_LOGGED_IN_ACCOUNT_ID, null);
    }

    public boolean isNotificationEnabled() {
        return getBoolean(PREF_MESSAGES_NOTIFICATION_ENABLED, true);
    }

    public boolean isLikesNotificationEnabled() {
        return getBoolean(PREF_LIKES_NOTIFICATION_ENABLED, true);
    }

    public boolean isVisitorsNotificationEnabled() {
        return getBoolean(PREF_VISITORS_NOTIFICATION_ENABLED, true);
    }

    /**
     * Delegates to the static getInt. The next two methods wrap getBoolean and putBooleanAsync the
     * same way.
     */
    public int getIntValue(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        putBooleanAsync(key, value);
    }

    public CookieConsentEntry getCookieConsent() {
        return getObject(COOKIE_CONSENT_DEVICE_LEVEL, cookieConsentType);
    }

    public void setCookieConsent(CookieConsentEntry cookieConsentEntry) {
        putObject(cookieConsentEntry, COOKIE_CONSENT_DEVICE_LEVEL, cookieConsentType, true);
    }

    /**
     * Nothing is written until subscription, and the write then runs on the subscribing thread.
     */
    public Completable saveAuthenticityThresholdsAsync(int lower, int upper) {
        return Completable.create(emitter -> saveAuthenticityThresholds(lower, upper, emitter));
    }

    /**
     * Both thresholds go through one editor and one commit, so they are stored together. The
     * commit result is ignored, and the Completable completes even when it returns false.
     */
    private static void saveAuthenticityThresholds(int lower, int upper, CompletableEmitter emitter) throws Throwable {
        SharedPreferences.Editor editor = edit();

        editor.putInt(KEY_AUTHENTICITY_THRESHOLD_LOWER, lower);
        editor.putInt(KEY_AUTHENTICITY_THRESHOLD_UPPER, upper);
        editor.commit();

        emitter.onComplete();
    }

    /**
     * Like the three setters below, this blocks for commit and returns its result, which is false
     * if the write was not stored.
     */
    public boolean setFootprintNotificationEnabled(boolean enabled) {
        return putBoolean(PREF_FOOTPRINT_NOTIFICATION_ENABLED, enabled);
    }

    public boolean isFootprintNotificationEnabled() {
        return getBoolean(PREF_FOOTPRINT_NOTIFICATION_ENABLED, true);
    }

    public boolean setVisitorsNotificationEnabled(boolean enabled) {
        return putBoolean(PREF_VISITORS_NOTIFICATION_ENABLED, enabled);
    }

    public boolean setLikesNotificationEnabled(boolean enabled) {
        return putBoolean(PREF_LIKES_NOTIFICATION_ENABLED, enabled);
    }

    public boolean setMessagesNotificationEnabled(boolean enabled) {
        return putBoolean(PREF_MESSAGES_NOTIFICATION_ENABLED, enabled);
    }

    /**
     * Reads the public key directly with a default of true, the same result getBoolean would give.
     */
    public boolean isPushSoundNotificationEnabled() {
        return getPreferences().getBoolean(SETTINGS_VALUE_PUSH_NOTIFICATIONS_SOUND, true);
    }

    public boolean setPushSoundNotificationEnabled(boolean enabled) {
        return getPreferences().edit().putBoolean(SETTINGS_VALUE_PUSH_NOTIFICATIONS_SOUND, enabled).commit();
    }

    public boolean setLastLoggedInAccountId(String accountId) {
        return putString(PREF_LAST_LOGGED_IN_ACCOUNT_ID, accountId);
    }
}
