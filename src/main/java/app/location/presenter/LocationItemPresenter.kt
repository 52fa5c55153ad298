package app.location.presenter

import com.evberio.android.app.location.data.model.UserLocation

/**
 * Binds one recent location to its [LocationView].
 */
interface LocationItemPresenter {
    fun bind(location: UserLocation, isChecked: Boolean)
}
