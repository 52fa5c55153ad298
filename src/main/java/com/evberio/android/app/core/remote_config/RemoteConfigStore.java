package com.evberio.android.app.core.remote_config;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Typed reads of remote configuration values by key, plus setup and refresh operations.
 */
public interface RemoteConfigStore {
    boolean getBoolean(String key);
    double getDouble(String key);
    long getLong(String key);
    String getString(String key);

    void forceRefresh();
    void refreshIfStale(Function0<Unit> listener, long refreshIntervalMillis, long now);
    void initializeRemoteConfig(long fetchTimeoutSeconds, long minimumFetchIntervalSeconds, long defaultTimeoutSec, Map<String, Object> firebaseDefaultMap);

}
