/*
 * Extends dagger.android b_2 for TravelLocationDeleteDialog and declares no members of its own.
 */
package injection;

import app.travel.overview.TravelLocationDeleteDialog;

import dagger.android.b_2;

public interface ServiceInjectorBuilder extends b_2<TravelLocationDeleteDialog> {
}
