package com.evberio.android.app.advertisement;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands the screens the controller of the
 * interstitial ads.
 */
@Singleton
public class AdManager {

    private final AdController adController;

    @Inject
    public AdManager(AdController adController) {
        this.adController = adController;
    }

    public AdController getAdController() {
        return adController;
    }
}
