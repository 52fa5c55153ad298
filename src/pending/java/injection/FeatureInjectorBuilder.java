/*
 * Extends dagger.android b_2 for TravelMapFragment and declares no members of its own.
 */
package injection;

import app.travel.map.TravelMapFragment;

import dagger.android.b_2;

public interface FeatureInjectorBuilder extends b_2<TravelMapFragment> {
}
