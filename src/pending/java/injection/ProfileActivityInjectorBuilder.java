/*
 * Extends dagger.android b_2 for TravelFormFragment and declares no members of its own.
 */
package injection;

import app.travel.date.TravelFormFragment;

import dagger.android.b_2;

public interface ProfileActivityInjectorBuilder extends b_2<TravelFormFragment> {
}
