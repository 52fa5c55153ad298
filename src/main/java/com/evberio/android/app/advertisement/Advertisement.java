package com.evberio.android.app.advertisement;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's advertising parts as the
 * application component hands them out (the older account settings ask it whether the ad consent
 * has to be asked).
 */
@Singleton
public class Advertisement {

    private final ConsentManager consentManager;

    @Inject
    public Advertisement(ConsentManager consentManager) {
        this.consentManager = consentManager;
    }

    public ConsentManager getConsentManager() {
        return consentManager;
    }
}
