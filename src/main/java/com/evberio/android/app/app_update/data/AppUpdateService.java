/*
 * Declares one Retrofit endpoint that fetches app update information for the given device SDK
 * version, emitted once as an RxJava Single.
 */
package com.evberio.android.app.app_update.data;


import com.evberio.android.app.app_update.data.model.AppUpdateResponse;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AppUpdateService {
    @GET("v4/apps/update")
    Single<AppUpdateResponse> fetchAppUpdate(@Query("device_sdk_version") String deviceSdkVersion);
}
