/*
 * Declares an empty interface with no members, state or behavior.
 */
package com.evberio.android.app.radar.search.di;

public interface UserSearchModule {

}
