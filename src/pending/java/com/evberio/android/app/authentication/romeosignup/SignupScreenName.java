/*
 * Eight constants naming sign-up screens, from LETS_START through CREATE_PROFILE.
 */
package com.evberio.android.app.authentication.romeosignup;

public enum SignupScreenName {
    LETS_START,
    DESCRIBE_YOURSELF,
    CHOOSE_LOCATION,
    LIFESTYLE,
    GO_DEEPER,
    CHOOSE_USERNAME,
    ADD_PROFILE_PHOTO,
    CREATE_PROFILE
}
