/*
 * Holds interstitial ad settings that Gson maps from JSON: one top-level object whose five keyed
 * entries each carry a frequency and an interval.
 */
package com.evberio.android.app.content.model;

import com.google.gson.annotations.SerializedName;

/**
 * Configuration wrapper for ads configuration.
 */
public class AdConfig {

    @SerializedName("interstitial_ads")
    public InterstitialAds mInterstitialAds;

    public static class InterstitialAds {
        @SerializedName("logout")
        public Config mLogout;
        @SerializedName("profile_blocked_unblocked")
        public Config mProfileBlockedUnblocked;
        @SerializedName("profile_saved")
        public Config mProfileSaved;
        @SerializedName("profiles_scrolled")
        public Config mProfilesScrolled;
        @SerializedName("profile_closed")
        public Config mProfileClosed;
    }

    /**
     * Shared by all five entries; a key absent from the JSON leaves its reference null, and absent
     * numbers stay zero.
     */
    public static class Config {
        @SerializedName("frequency")
        public int mFrequency;
        @SerializedName("interval")
        public int mIntervalInSec;
    }
}
