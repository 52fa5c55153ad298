package diff

import androidx.recyclerview.widget.DiffUtil
import com.evberio.android.app.authentication.signup.choose_location.location_picker.LocationAddressAdapterItem

/**
 * Compares the rows of the sign-up address search: an address by its coordinates, "no address" with itself.
 */
class LocationAddressDiffCallback : DiffUtil.ItemCallback<LocationAddressAdapterItem>() {

    override fun areItemsTheSame(oldItem: LocationAddressAdapterItem, newItem: LocationAddressAdapterItem): Boolean =
        if (oldItem is LocationAddressAdapterItem.Address && newItem is LocationAddressAdapterItem.Address) {
            oldItem.latitude == newItem.latitude && oldItem.longitude == newItem.longitude
        } else {
            oldItem == newItem
        }

    override fun areContentsTheSame(oldItem: LocationAddressAdapterItem, newItem: LocationAddressAdapterItem): Boolean =
        oldItem == newItem
}
