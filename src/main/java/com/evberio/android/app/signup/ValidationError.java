/*
 * Names the sign-up inputs that a validation failure can refer to.
 */
package com.evberio.android.app.signup;

public enum ValidationError {
    NAME,
    EMAIL,
    PASSWORD,
    CAPTCHA,
    BIRTHDAY,
    TERMS,
    ;
}
