package com.evberio.android.app.profile.authenticity.data;

import Y7.f_2;

import com.evberio.android.app.profile.authenticity.data.model.AuthenticityConfigResponse;

import e7.y_2;

/**
 * Service to retrieve to config data.
 */
public interface ConfigService {

    /**
     * Reads the authenticity threshold config from v4/config/authenticity.
     */
    @f_2("v4/config/authenticity")
    y_2<AuthenticityConfigResponse> fetchAuthenticityThresholds();

}
