package app.logout;

import io.reactivex.rxjava3.core.Completable;

/**
 * Ends the session of the account in use. start clears the local state only; logout also ends
 * the session on the server first.
 */
public interface RouteController {
    void start();

    Completable logout();
}
