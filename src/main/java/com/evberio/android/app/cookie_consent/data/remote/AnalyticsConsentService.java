/*
 * Retrofit endpoints that post a consent body, either to the path ending in me or to the anonymous
 * path, each returning a Completable.
 */
package com.evberio.android.app.cookie_consent.data.remote;

import retrofit2.http.Body;
import retrofit2.http.POST;

import app.consent.api.ConsentRequestBody;

import io.reactivex.rxjava3.core.Completable;

public interface AnalyticsConsentService {
    @POST("v4/analytics-consent/me")
    Completable sendConsent(@Body ConsentRequestBody body);

    @POST("v4/analytics-consent")
    Completable sendConsentAnonymous(@Body ConsentRequestBody body);
}
