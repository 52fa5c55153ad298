/*
 * Declares one Retrofit GET that fetches the authenticity configuration and delivers it as an
 * RxJava Single.
 */
package com.evberio.android.app.profile.authenticity.data;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.GET;

import com.evberio.android.app.profile.authenticity.data.model.AuthenticityConfigResponse;


/**
 * Service to retrieve to config data.
 */
public interface ConfigService {

    /**
     * The relative path resolves against the Retrofit base URL; the Single emits one parsed
     * response or an error.
     */
    @GET("v4/config/authenticity")
    Single<AuthenticityConfigResponse> fetchAuthenticityThresholds();

}
