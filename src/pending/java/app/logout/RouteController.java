package app.logout;

/**
 * This interface places no constraint on the order of calls to start and getRouteBounds.
 */
public interface RouteController {
    void start();

    e7.a_2 getRouteBounds();
}
