/*
 * Extends dagger.android b_2 for UserListFragment and declares no members of its own.
 */
package injection;

import app.userlist.UserListFragment;

import dagger.android.b_2;

public interface TravelInjectorBuilder extends b_2<UserListFragment> {

}
