// Stand-in for MapActivity of the old Google Maps add-on (com.google.android.maps, part of the
// Google APIs add-on, not served by any registry): the activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    /** Whether the map shows a route; the add-on asks this of every map activity. */
    protected abstract boolean isRouteDisplayed();
}
