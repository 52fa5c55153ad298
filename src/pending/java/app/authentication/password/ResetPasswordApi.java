package app.authentication.password;

import e7.a_2;

/**
 * Two lookups for the same reset, one keyed by username and one by email.
 */
public interface ResetPasswordApi {
    a_2 resetPasswordByUsername(String username);

    a_2 resetPasswordByEmail(String email);
}
