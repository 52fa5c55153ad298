package com.evberio.android.app.network.api.services;

import com.evberio.android.app.content.model.Capabilities;

import ia.GET;

import z8.Single;

public interface CapabilitiesService {
  /**
   * Fetches Capabilities from v4/capabilities. The call takes no parameters.
   */
  @GET("v4/capabilities")
  Single<Capabilities> getCapabilities();
}
