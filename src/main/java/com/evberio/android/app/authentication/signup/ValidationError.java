package com.evberio.android.app.authentication.signup;

public enum ValidationError {
    NAME,
    EMAIL,
    PASSWORD,
    CAPTCHA,
    BIRTHDAY,
    TERMS
}
