/*
 * Sign-up failure kinds: field errors, username taken, connectivity and service availability.
 */
package com.evberio.android.app.authentication.romeosignup.utils;

public enum SignupValidationErrorType {
    PASSWORD_ERROR, USERNAME_ERROR, ACCOUNT_USERNAME_IN_USE, BIRTHDATE_ERROR, GENERAL_ERROR, NO_CONNECTION, SERVICE_UNAVAILABLE
}
