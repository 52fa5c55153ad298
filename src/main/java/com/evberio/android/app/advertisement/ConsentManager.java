package com.evberio.android.app.advertisement;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Whether the user has to be asked for
 * the ad consent before ads are shown. The ad SDK is a stand-in here (stubs/com/mopub) that serves
 * no ads, so no ad network needs the consent and it is never required.
 */
@Singleton
public class ConsentManager {

    @Inject
    public ConsentManager() {
    }

    public boolean isRequired() {
        return false;
    }
}
