// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not served): the
// defaults map that the app sets, plus values a test may put in as "fetched" (setFetchedValues);
// fetchAndActivate() activates those. The getters follow Remote Config's conversions and its
// static defaults ("" / false / 0) for unknown keys.
package com.google.firebase.remoteconfig;

import com.evberio.android.stubs.sdk.StandInTask;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    public static final double DEFAULT_VALUE_FOR_DOUBLE = 0D;
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** Forgets defaults and values (for tests). */
    public static synchronized void resetForTests() {
        instance = null;
    }

    /** Test hook: the values a fetch would bring; fetchAndActivate() or activate() applies them. */
    public synchronized void setFetchedValues(Map<String, ?> values) {
        fetched.clear();
        values.forEach((k, v) -> fetched.put(k, String.valueOf(v)));
    }

    public synchronized StandInTask<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return StandInTask.forResult(null);
    }

    public synchronized FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }

    public synchronized StandInTask<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.clear();
        defaults.forEach((k, v) -> this.defaults.put(k, v instanceof byte[] ? new String((byte[]) v) : String.valueOf(v)));
        return StandInTask.forResult(null);
    }

    /** Activates the fetched values; true when that changed the active set. */
    public synchronized StandInTask<Boolean> fetchAndActivate() {
        return activate();
    }

    /**
     * Does nothing in this stub, unlike the SDK, which downloads values; only setFetchedValues
     * fills what activate() applies.
     */
    public synchronized StandInTask<Void> fetch() {
        return StandInTask.forResult(null);
    }

    public synchronized StandInTask<Boolean> activate() {
        boolean changed = !active.equals(fetched);
        active.clear();
        active.putAll(fetched);
        return StandInTask.forResult(changed);
    }

    private String raw(String key) {
        if (active.containsKey(key)) return active.get(key);
        return defaults.get(key);
    }

    public synchronized String getString(String key) {
        String v = raw(key);
        return v == null ? DEFAULT_VALUE_FOR_STRING : v;
    }

    public synchronized boolean getBoolean(String key) {
        String v = raw(key);
        if (v == null) return DEFAULT_VALUE_FOR_BOOLEAN;
        if (TRUE.matcher(v).matches()) return true;
        if (FALSE.matcher(v).matches()) return false;
        // Throws in this stub, and an active value never falls back to its default, whereas the
        // SDK tries the active value, then the default, then returns false without throwing.
        throw new IllegalArgumentException("[Value: " + v + "] cannot be converted to a boolean.");
    }

    public synchronized long getLong(String key) {
        String v = raw(key);
        if (v == null) return DEFAULT_VALUE_FOR_LONG;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            // Throws in this stub where the SDK would fall back to the default value and then to
            // 0.
            throw new IllegalArgumentException("[Value: " + v + "] cannot be converted to a long.", e);
        }
    }

    public synchronized double getDouble(String key) {
        String v = raw(key);
        if (v == null) return DEFAULT_VALUE_FOR_DOUBLE;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("[Value: " + v + "] cannot be converted to a double.", e);
        }
    }

    public synchronized Map<String, String> getAll() {
        Map<String, String> all = new HashMap<>(defaults);
        all.putAll(active);
        return Collections.unmodifiableMap(all);
    }
}
