package com.evberio.android.app.signup;

/**
 * An error the server reports for a sign-up field: its error code and the name of the field
 * ("name", "email", "password", "birthdate").
 */
public class ServiceError {

    public final String code;
    public final String field;

    public ServiceError(String code, String field) {
        this.code = code;
        this.field = field;
    }
}
