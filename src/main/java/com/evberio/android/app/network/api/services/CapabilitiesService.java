/*
 * Retrofit interface with a single GET of v4/capabilities that emits the parsed Capabilities once
 * through an RxJava Single.
 */
package com.evberio.android.app.network.api.services;

import com.evberio.android.app.authentication.core.data.model.Capabilities;

import retrofit2.http.GET;

import io.reactivex.rxjava3.core.Single;

public interface CapabilitiesService {
  @GET("v4/capabilities")
  Single<Capabilities> getCapabilities();
}
