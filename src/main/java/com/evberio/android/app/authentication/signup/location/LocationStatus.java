/*
 * Two outcomes of picking a location: chosen, or GPS error.
 */
package com.evberio.android.app.authentication.signup.location;

public enum LocationStatus {
    LOCATION_CHOSEN,
    GPS_LOCATION_ERROR,
}
