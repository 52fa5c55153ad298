/*
 * Names the account field a check applies to: username, password, retyped password.
 */
package com.evberio.android.app.authentication.romeosignup.chooseusername;

public enum AccountFieldValidationEnum {
    USERNAME, PASSWORD, RETYPED_PASSWORD;
}
