package com.evberio.android.app.app_update.data;

import Y7.f_2;
import Y7.t_2;

import com.evberio.android.app.app_update.data.model.AppUpdateResponse;

import e7.y_2;

/**
 * Requests update information for the device SDK version passed as a string.
 */
public interface AppUpdateService {
    @f_2("v4/apps/update")
    y_2<AppUpdateResponse> fetchAppUpdate(@t_2("device_sdk_version") String deviceSdkVersion);
}
