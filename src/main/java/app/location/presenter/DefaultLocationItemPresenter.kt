/*
 * Drives one row of the recent-locations list. bind stores the location and chooses between the
 * sensor rendering (unknown name plus GPS icon) and the named rendering, then sets the check state
 * and the address. onItemClick later reads that stored location, so bind must run before any
 * click.
 */
package app.location.presenter

import android.view.View
import com.evberio.android.app.location.data.model.UserLocation

internal class DefaultLocationItemPresenter(
    private val onClickCallback: (UserLocation) -> Unit,
    private val view: LocationView
) :
    LocationItemPresenter {

    /**
     * Set only by bind. Reading it in onItemClick before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var location: UserLocation

    private fun updateAddress(isChecked: Boolean) {
        val address = location.address
        if (address.isDelivered) {
            val addressString = address.addressString
            view.setAddress(addressString)
            // The address group is VISIBLE only when the address is delivered and the row is
            // checked. A delivered but unchecked row gets GONE.
            view.setGroupVisibility(if (isChecked) View.VISIBLE else View.GONE)
        } else {
            view.hideAddress()
            view.setGroupVisibility(View.GONE)
        }
    }

    override fun bind(location: UserLocation, isChecked: Boolean) {
        this.location = location
        when {
            location.isSensor -> {
                view.showUnknownName()
                view.showGpsIcon()
            }
            else -> {
                view.hideGpsIcon()
                view.setName(location.locationName)
            }
        }
        view.setChecked(isChecked)
        updateAddress(isChecked)
    }

    fun onItemClick() {
        // Sensor rows are not checked here, but the callback still fires for them.
        if (!location.isSensor) {
            view.setChecked(true)
        }
        onClickCallback(location)
    }
}
