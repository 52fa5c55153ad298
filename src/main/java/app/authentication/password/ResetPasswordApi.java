/*
 * Two password reset calls, one keyed by username and one by email, each signalling only
 * completion or error through an RxJava Completable.
 */
package app.authentication.password;

import io.reactivex.rxjava3.core.Completable;

public interface ResetPasswordApi {
    Completable resetPasswordByUsername(String username);

    Completable resetPasswordByEmail(String email);
}
