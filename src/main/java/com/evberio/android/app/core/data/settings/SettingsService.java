/*
 * Declares the Retrofit endpoints for push registration and interface settings, relative to the
 * client's base URL. Each call returns an RxJava type that sends its request only when subscribed.
 */
package com.evberio.android.app.core.data.settings;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import com.evberio.android.app.core.data.settings.model.ImageFormatsResponse;
import com.evberio.android.app.core.data.settings.model.PushSettings;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * This interface wraps the calls to the settings service.
 */
public interface SettingsService {

    @POST("v4/settings/push")
    Single<PushSettings> registerPush(@Body PushSettings pushSettings);

    /**
     * The token is placed in the URL path, and success carries no response body.
     */
    @DELETE("v4/settings/push/{token}")
    Completable unregisterPush(@Path("token") String token);

    @GET("v4/settings/interface/image-formats")
    Single<ImageFormatsResponse> getImageFormats();
}
