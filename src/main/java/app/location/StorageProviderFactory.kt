package app.location

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import javax.inject.Inject

/**
 * Creates the device location tracker: the fused provider when Google Play services are available,
 * the platform LocationManager otherwise.
 */
class StorageProviderFactory @Inject constructor() {

    fun create(context: Context): LocationTracker =
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            FusedLocationTracker(context)
        } else {
            LegacyLocationTracker(context)
        }
}
