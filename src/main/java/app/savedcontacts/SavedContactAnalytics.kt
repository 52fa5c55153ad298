/*
 * Maps saved-contact actions to analytics events. Each method forwards one fixed event name to
 * AnalyticsSender.sendEvent and does nothing else, so calling a method twice sends its event
 * twice.
 */
package app.savedcontacts

import com.evberio.android.app.core.analytics.AnalyticsSender
import javax.inject.Inject

class SavedContactAnalytics @Inject constructor(private val analytics: AnalyticsSender) {

    fun trackSavedContact() {
        analytics.sendEvent("saved_contact")
    }

    fun trackSavedContactWithNote() {
        analytics.sendEvent("saved_contact_with_note")
    }

    fun trackSavedContactWithoutToggle() {
        analytics.sendEvent("saved_contact_without_toggle")
    }

    fun trackSavedContactFavorite() {
        analytics.sendEvent("saved_contact_favorite")
    }

    fun trackSavedContactKnownPersonally() {
        analytics.sendEvent("saved_contact_known_personally")
    }

    fun trackSavedContactPublicly() {
        analytics.sendEvent("saved_contact_publicly")
    }
}
