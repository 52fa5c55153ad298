/*
 * Fetches the authenticity thresholds as one AuthenticityConfigResponse and takes no arguments.
 */
package com.evberio.android.app.network.api.services;

import com.evberio.android.app.profile.model.data.AuthenticityConfigResponse;

import j7.f_2;

import r6.y_2;

public interface ConfigService {
    @f_2("v4/config/authenticity")
    y_2<AuthenticityConfigResponse> fetchAuthenticityThresholds();
}
