package com.evberio.android.app.core.data.settings;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import com.evberio.android.app.core.data.settings.model.ImageFormatsResponse;
import com.evberio.android.app.core.data.settings.model.PushSettings;

import e7.a_2;
import e7.y_2;

/**
 * This interface wraps the calls to the settings service.
 */
public interface SettingsService {

    /**
     * Creates or updates the push registration for this device and returns the settings as the
     * server stored them.
     */
    @POST("v4/settings/push")
    y_2<PushSettings> registerPush(@Body PushSettings pushSettings);

    /**
     * The token is sent as a path segment, which Retrofit encodes by default.
     */
    @DELETE("v4/settings/push/{token}")
    a_2 unregisterPush(@Path("token") String token);

    @GET("v4/settings/interface/image-formats")
    y_2<ImageFormatsResponse> getImageFormats();
}
