/*
 * Fetches update details for the app, sending the device SDK version as a string.
 */
package com.evberio.android.app.network.api.services;

import com.evberio.android.app.appupdate.AppUpdateResponse;

import j7.f_2;
import j7.t_2;

import r6.y_2;

public interface AppUpdateService {
    @f_2("v4/apps/update")
    y_2<AppUpdateResponse> fetchAppUpdate(@t_2("device_sdk_version") String deviceSdkVersion);
}
