/*
 * Turns a buy-Plus dialog description into a popup object that reports that dialog's lifecycle to
 * analytics, and holds every such popup type. The caller passes a ValdaZoDialogDom to createPopup
 * and gets back either a popup chosen by its trackingSource or null. The caller then calls start,
 * stop or reset on that popup, and each call sends one event through the injected AnalyticsSender
 * and does nothing else. The popups differ only in their label and in how they fill screen_name: a
 * fixed literal, the dialog's screenName with a default, or the screenName only when it is
 * present. The sender is the only state the popups share.
 */
package valdazo.popup

import com.evberio.android.app.core.analytics.AnalyticsSender
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import javax.inject.Inject

/**
 * Maps a buy-Plus dialog's tracking source to a ValdaZoPopup whose lifecycle calls each send one analytics
 * event: start() sends "plusPopUpMaybeLater", stop() sends "plusPopUpShown" and reset() sends
 * "plusPopUpUpgrade". Every event carries event_category "valdaZo" and the popup's getName() as
 * event_label. The popups are inner classes so they reach analyticsManager through this tracker
 * instance.
 */
class ValdaZoPopupTracker @Inject constructor(private val analyticsManager: AnalyticsSender) {

    /**
     * Returns null for any trackingSource not listed in the when, so callers must handle the case
     * where nothing is tracked. Only ContactsLimitPopup, QuickSharePopup, RadarTilePopup and
     * UnlimitedPhotosPopup take anything from dialogInfo; the rest ignore it.
     */
    fun createPopup(dialogInfo: ValdaZoDialogDom): ValdaZoPopup? {
        var popup: ValdaZoPopup? = null
        when (dialogInfo.trackingSource) {
            TrackingSource.EASY_SEARCH -> popup = SearchPopup()
            TrackingSource.INVISIBLE_STATUS -> popup = InvisibleModePopup()
            TrackingSource.PICTURE_EXCEEDED -> popup = UnlimitedPhotosPopup(dialogInfo.screenName)
            TrackingSource.HIDE_VISIT -> popup = HideVisitPopup()
            // ADD_CONTACT_EXCEEDED, BLOCK_EXCEEDED and ACCEPT_CONTACT_EXCEEDED all map to
            // ContactsLimitPopup, so their events share the label unlimitedContacts and differ
            // only through dialogInfo.screenName.
            TrackingSource.ADD_CONTACT_EXCEEDED -> popup = ContactsLimitPopup(dialogInfo)
            TrackingSource.BLOCK_EXCEEDED -> popup = ContactsLimitPopup(dialogInfo)
            TrackingSource.ACCEPT_CONTACT_EXCEEDED -> popup = ContactsLimitPopup(dialogInfo)
            // Constructed with no argument, so the default parameter makes screen_name the literal
            // travel instead of a value taken from dialogInfo.
            TrackingSource.TRAVEL -> popup = TravelPopup()
            TrackingSource.QUICKSHARE -> popup = QuickSharePopup(dialogInfo)
            TrackingSource.SAVE_PHRASES -> popup = SavedPhrasesPopup()
            // RadarTilePopup dereferences screenName with !! on every send, so here
            // dialogInfo.screenName must be non-null or each lifecycle call throws
            // NullPointerException.
            TrackingSource.RADAR_SCROLL -> popup = RadarTilePopup(dialogInfo.screenName)
            TrackingSource.VISITORS -> popup = VisitorsPopup()
            TrackingSource.TOO_HOT_PICTURE -> popup = TooHotPicturePopup()
            else -> {}
        }
        return popup
    }

    /**
     * Reports with the fixed screen_name search; each lifecycle method builds a new map per call,
     * so repeated calls send equal but separate maps.
     */
    inner class SearchPopup : ValdaZoPopup() {
        private var eventName = "search"
        override fun getName(): String {
            return eventName
        }

        override fun start() {
            analyticsManager.sendEvent(
                "plusPopUpMaybeLater",
                mapOf(
                    "screen_name" to "search",
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )

        }

        override fun stop() {
            analyticsManager.sendEvent(
                "plusPopUpShown",
                mapOf(
                    "screen_name" to "search",
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }

        override fun reset() {
            analyticsManager.sendEvent(
                "plusPopUpUpgrade",
                mapOf(
                    "screen_name" to "search",
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }
    }

    /**
     * The screen_name here is visitors while the label is visitorsTile, so the two values differ
     * within the same event.
     */
    inner class VisitorsPopup : ValdaZoPopup() {
        private var eventName = "visitorsTile"
        override fun getName(): String {
            return eventName
        }

        override fun start() {
            analyticsManager.sendEvent(
                "plusPopUpMaybeLater",
                mapOf(
                    "screen_name" to "visitors",
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )

        }

        override fun stop() {
            analyticsManager.sendEvent(
                "plusPopUpShown",
                mapOf(
                    "screen_name" to "visitors",
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }

        override fun reset() {
            analyticsManager.sendEvent(
                "plusPopUpUpgrade",
                mapOf(
                    "screen_name" to "visitors",
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }
    }

    /**
     * Reports under the settings screen whatever the dialog carried.
     */
    inner class InvisibleModePopup : ValdaZoPopup() {
        private var eventName = "invisibleMode"
        override fun getName(): String {
            return eventName
        }

        override fun start() {
            analyticsManager.sendEvent(
                "plusPopUpMaybeLater",
                mapOf(
                    "screen_name" to "settings",
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }

        override fun stop() {
            analyticsManager.sendEvent(
                "plusPopUpShown",
                mapOf(
                    "screen_name" to "settings",
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }

        override fun reset() {
            analyticsManager.sendEvent(
                "plusPopUpUpgrade",
                mapOf(
                    "screen_name" to "settings",
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }
    }

    inner class ContactsLimitPopup(dialogInfo: ValdaZoDialogDom) : ValdaZoPopup() {
        private var eventName = "unlimitedContacts"
        /**
         * Resolved once at construction, and a null becomes block. For example, BLOCK_EXCEEDED or
         * ACCEPT_CONTACT_EXCEEDED with no screen name both report screen_name block. Later changes
         * to dialogInfo.screenName are not picked up by this popup.
         */
        private val screenName = dialogInfo.screenName ?: "block"
        override fun getName(): String {
            return eventName
        }

        override fun start() {
            analyticsManager.sendEvent(
                "plusPopUpMaybeLater", mapOf(
                    "screen_name" to screenName,
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )

        }

        override fun stop() {
            analyticsManager.sendEvent(
                "plusPopUpShown",
                mapOf(
                    "screen_name" to screenName,
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }

        override fun reset() {
            analyticsManager.sendEvent(
                "plusPopUpUpgrade",
                mapOf(
                    "screen_name" to screenName,
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }
    }

    inner class QuickSharePopup(dialogInfo: ValdaZoDialogDom) : ValdaZoPopup() {
        private var eventName = "unlimitedQuickshare"
        /**
         * Same pattern as ContactsLimitPopup, but it falls back to profile when the dialog carries
         * no screen name.
         */
        private val screenName = dialogInfo.screenName ?: "profile"
        override fun getName(): String {
            return eventName
        }

        override fun start() {
            analyticsManager.sendEvent(
                "plusPopUpMaybeLater",
                mapOf(
                    "screen_name" to screenName,
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )

        }

        override fun stop() {
            analyticsManager.sendEvent(
                "plusPopUpShown",
                mapOf(
                    "screen_name" to screenName,
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }

        override fun reset() {
            analyticsManager.sendEvent(
                "plusPopUpUpgrade",
                mapOf(
                    "screen_name" to screenName,
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }
    }

    /**
     * Uses the fixed screen_name profile, the same value QuickSharePopup falls back to, so events
     * from the two can then be told apart only by event_label.
     */
    inner class HideVisitPopup : ValdaZoPopup() {
        private var eventName = "hideVisit"
        override fun getName(): String {
            return eventName
        }

        override fun start() {
            analyticsManager.sendEvent(
                "plusPopUpMaybeLater",
                mapOf(
                    "screen_name" to "profile",
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }

        override fun stop() {
            analyticsManager.sendEvent(
                "plusPopUpShown",
                mapOf(
                    "screen_name" to "profile",
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )

        }

        override fun reset() {
            analyticsManager.sendEvent(
                "plusPopUpUpgrade",
                mapOf(
                    "screen_name" to "profile",
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }
    }

    /**
     * The event parameter only feeds screen_name; passing null leaves the key out of params
     * entirely instead of sending a null value.
     */
    inner class TravelPopup(event: String? = "travel") : ValdaZoPopup() {

        private var eventName = "travel"
        /**
         * Built once during construction and reused by all three lifecycle calls, so every event
         * from one instance carries the same entries.
         */
        private val params = HashMap<String, String>().apply {
            put("event_category", "valdaZo")
            // getName() runs during construction here and returns travel only because eventName is
            // declared above params and so is initialized first. Moving eventName below params
            // would make this read the field before its initializer has run.
            put("event_label", getName())
            event?.let {
                put("screen_name", it)
            }
        }

        override fun getName(): String {
            return eventName
        }

        override fun start() {
            analyticsManager.sendEvent("plusPopUpMaybeLater", params)
        }

        override fun stop() {
            analyticsManager.sendEvent("plusPopUpShown", params)
        }

        override fun reset() {
            analyticsManager.sendEvent("plusPopUpUpgrade", params)
        }
    }

    /**
     * Reports under the chat screen with the label savedPhrases.
     */
    inner class SavedPhrasesPopup : ValdaZoPopup() {
        private var eventName = "savedPhrases"

        override fun getName(): String {
            return eventName
        }

        override fun start() {
            analyticsManager.sendEvent(
                "plusPopUpMaybeLater",
                mapOf(
                    "screen_name" to "chat",
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }

        override fun stop() {
            analyticsManager.sendEvent(
                "plusPopUpShown",
                mapOf(
                    "screen_name" to "chat",
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }

        override fun reset() {
            analyticsManager.sendEvent(
                "plusPopUpUpgrade",
                mapOf(
                    "screen_name" to "chat",
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }
    }

    /**
     * Stores screenName as given, null included, with no default. A null is only noticed when a
     * lifecycle method runs and the !! dereference throws.
     */
    inner class RadarTilePopup(private val screenName: String?) : ValdaZoPopup() {
        private var eventName = "unlimitedRadarTile"

        override fun getName(): String {
            return eventName
        }

        override fun start() {
            analyticsManager.sendEvent(
                "plusPopUpMaybeLater",
                mapOf(
                    "screen_name" to screenName!!,
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }

        override fun stop() {
           analyticsManager.sendEvent(
                "plusPopUpShown",
                mapOf(
                    "screen_name" to screenName!!,
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }

        override fun reset() {
            analyticsManager.sendEvent(
                "plusPopUpUpgrade",
                mapOf(
                    "screen_name" to screenName!!,
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }
    }

    /**
     * Reports under singlePicture with the label tooHot.
     */
    inner class TooHotPicturePopup : ValdaZoPopup() {
        private var eventName = "tooHot"

        override fun getName(): String {
            return eventName
        }

        override fun start() {
            analyticsManager.sendEvent(
                "plusPopUpMaybeLater",
                mapOf(
                    "screen_name" to "singlePicture",
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }

        override fun stop() {
            analyticsManager.sendEvent(
                "plusPopUpShown",
                mapOf(
                    "screen_name" to "singlePicture",
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }

        override fun reset() {
            analyticsManager.sendEvent(
                "plusPopUpUpgrade",
                mapOf(
                    "screen_name" to "singlePicture",
                    "event_category" to "valdaZo",
                    "event_label" to getName()
                )
            )
        }
    }

    /**
     * Like TravelPopup, it builds its params once at construction, but screenName has no default.
     * A null from dialogInfo leaves screen_name out, so events then carry only event_category and
     * event_label.
     */
    inner class UnlimitedPhotosPopup(screenName: String?) : ValdaZoPopup() {
        private var eventName = "unlimitedPhotos"
        private val params = HashMap<String, String>().apply {
            put("event_category", "valdaZo")
            // Reads eventName through getName() while the object is still being constructed; this
            // works because eventName is declared, and so initialized, before params.
            put("event_label", getName())
            screenName?.let { put("screen_name", it) }
        }

        override fun getName(): String {
            return eventName
        }

        override fun start() {
            analyticsManager.sendEvent("plusPopUpMaybeLater", params)
        }

        override fun stop() {
            analyticsManager.sendEvent("plusPopUpShown", params)
        }

        override fun reset() {
            analyticsManager.sendEvent("plusPopUpUpgrade", params)
        }
    }
}
