package com.evberio.android.app.cookie_consent.data.remote;

import Y7.o_2;

import app.consent.api.ConsentRequestBody;

import e7.a_2;

/**
 * The two calls send the same body type and differ only in the relative path.
 */
public interface AnalyticsConsentService {
    @o_2("v4/analytics-consent/me")
    a_2 sendConsent(@Y7.a_2 ConsentRequestBody body);

    @o_2("v4/analytics-consent")
    a_2 sendConsentAnonymous(@Y7.a_2 ConsentRequestBody body);
}
