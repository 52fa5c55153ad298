package app.vellarel

import app.profile.navigation.ProfileStat

/**
 * Told by a stat editing view when its stat got a new value, or when a selection is refused with a
 * message for the user.
 */
interface StatChangeListener {

    fun onStatChanged(profileStat: ProfileStat)

    fun showError(errorString: String)
}
