package com.evberio.android.app.content;

/**
 * Used by its caller (HeartbeatService hands it each heartbeat's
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
