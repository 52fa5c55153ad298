/*
 * Sends fixed analytics events for taps and backend errors on album and profile screens through
 * the injected sender. Each method builds a new map with event_category "cruise" and a
 * screen_name, and passes it with an event name to sendEvent. The class holds no other state, and
 * no call order is needed. Some event names repeat, so screen_name is what tells their origin
 * apart.
 */
package app.analytics.album

import com.evberio.android.app.core.analytics.AnalyticsSender
import javax.inject.Inject

class AlbumAnalytics @Inject constructor(private val analyticsManager: AnalyticsSender) {

    /**
     * Shares the event name "albumTapped" with trackAlbumTappedFromProfile, so only screen_name
     * ("allAlbums" here) separates the two in reports.
     */
    fun trackAlbumTappedFromAllAlbums() {
        analyticsManager.sendEvent("albumTapped", mapOf(
            "event_category" to "cruise",
            "screen_name" to "allAlbums"
        ))
    }

    fun trackPictureThumbnailTapped() {
        analyticsManager.sendEvent("pictureThumbnailTapped", mapOf(
            "event_category" to "cruise",
            "screen_name" to "allAlbums"
        ))
    }

    fun trackQuickshareAlbumTapped() {
        analyticsManager.sendEvent("quickshareAlbumTapped", mapOf(
            "event_category" to "cruise",
            "screen_name" to "allAlbums"
        ))
    }

    fun trackAllAlbumsTappedFromProfile() {
        analyticsManager.sendEvent("allAlbumsTapped", mapOf(
            "event_category" to "cruise",
            "screen_name" to "profile"
        ))
    }

    fun trackAlbumTappedFromProfile() {
        analyticsManager.sendEvent("albumTapped", mapOf(
            "event_category" to "cruise",
            "screen_name" to "profile"
        ))
    }

    /**
     * Uses the same event name as trackQuickshareAlbumTapped and is told apart from it only by
     * screen_name "profile".
     */
    fun trackQuickshareAlbumTappedFromProfile() {
        analyticsManager.sendEvent("quickshareAlbumTapped", mapOf(
            "event_category" to "cruise",
            "screen_name" to "profile"
        ))
    }

    fun trackProfilePictureTapped() {
        analyticsManager.sendEvent("profilePictureTapped", mapOf(
            "event_category" to "cruise",
            "screen_name" to "profile"
        ))
    }

    fun trackProfileCarouselTapped() {
        analyticsManager.sendEvent("profileCarouselTapped", mapOf(
            "event_category" to "cruise",
            "screen_name" to "profile"
        ))
    }

    /**
     * The event name has a profile prefix, but this event is reported with screen_name
     * "allAlbums".
     */
    fun trackProfileAlbumTapped() {
        analyticsManager.sendEvent("profileAlbumTapped", mapOf(
            "event_category" to "cruise",
            "screen_name" to "allAlbums"
        ))
    }

    /**
     * errorCode goes into error_details as given. This method shares the event name "backendError"
     * with trackLoadingPictureError, so event_label ("loadingAlbums" vs "loadingPicture") and
     * screen_name tell the two apart.
     */
    fun trackLoadingAlbumsError(errorCode: String) {
        analyticsManager.sendEvent("backendError", mapOf(
            "event_label" to "loadingAlbums",
            "event_category" to "cruise",
            "screen_name" to "allAlbums",
            "error_details" to errorCode
        ))
    }

    fun trackLoadingPictureError(errorCode: String) {
        analyticsManager.sendEvent("backendError", mapOf(
            "event_label" to "loadingPicture",
            "event_category" to "cruise",
            "screen_name" to "album",
            "error_details" to errorCode
        ))
    }

    fun trackRequestQuickshareFromAlbums() {
        analyticsManager.sendEvent("requestQuickshareFromAlbums", mapOf(
            "event_category" to "cruise",
            "screen_name" to "allAlbums"
        ))
    }
}
