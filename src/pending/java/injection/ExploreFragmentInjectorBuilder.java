/*
 * Extends dagger.android b_2 for ExploreFragment and declares no members of its own.
 */
package injection;

import com.evberio.android.app.travel.explore.ui.ExploreFragment;

import dagger.android.b_2;

public interface ExploreFragmentInjectorBuilder extends b_2<ExploreFragment> {
}
