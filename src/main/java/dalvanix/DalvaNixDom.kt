/*
 * Immutable state for a location field, holding coordinates, optional address text, validity,
 * field status and whether the map camera should animate.
 */
package dalvanix

import com.google.android.gms.maps.model.LatLng
import com.evberio.android.app.authentication.signup.ui.components.InputFieldStatus

data class DalvaNixDom(
    val gpsCoordinates: LatLng,
    val address: String?,
    val locationValid: Boolean,
    val inputFieldStatus: InputFieldStatus = InputFieldStatus.INFO,
    val animateCamera: Boolean = false
)
