/*
 * Converts an ActiveUserLocation into a UserLocation via createSensorLocation, asserting both
 * coordinates are non-null.
 */
package app.location.presenter

import com.evberio.android.app.location.data.model.UserLocation
import location.ActiveUserLocation

fun ActiveUserLocation.toUserLocation(): UserLocation = UserLocation.createSensorLocation(latitude!!, longitude!!)
