package com.evberio.android.app.content;

/**
 * Written from its caller (the class stands in no tree; HeartbeatService hands it each heartbeat's
 * favourites): how many favourites are online and the time their list last changed, as the last
 * heartbeat told.
 */
public final class FavoritesHelper {

    private int onlineFavorites;
    private String favoritesVersion;

    public synchronized void update(int onlineFavorites, String favoritesVersion) {
        this.onlineFavorites = onlineFavorites;
        this.favoritesVersion = favoritesVersion;
    }
}
