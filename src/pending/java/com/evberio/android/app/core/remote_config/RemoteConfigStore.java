package com.evberio.android.app.core.remote_config;

import java.util.Map;

import app.functional.BackPressedAction;
import unsigned.s_2;

/**
 * Typed reads of remote configuration values by key, plus fetch and event operations.
 */
public interface RemoteConfigStore {
    boolean getBoolean(String key);
    double getDouble(String key);
    long getLong(String key);
    String getString4(String key);

    void fetchAndActivate();
    void fetchRemoteConfig(BackPressedAction<s_2> callback, long fetchTime, long minimumFetchInterval);
    void recordEvent(long ts, long daysBeforeForceUpdate, long daysBetweenForceUpdates, Map<String, ?> extras);

}
