/*
 * Sends cruise analytics events through the injected AnalyticsSender, one method per user action
 * or error. Each method builds a fixed event id and a parameter map that always has event_category
 * "cruise" and a screen_name, then hands both to sendEvent in a single call. No state is kept
 * between calls, and no call order is required. Only the two like methods, the like-list method
 * and the two backend error methods take input from the caller; every other value is a literal.
 */
package app.cruise.likes

import com.evberio.android.app.core.analytics.AnalyticsSender
import javax.inject.Inject

/**
 * The sender is the only dependency and is used for every event.
 */
class CruiseLikesTracker @Inject constructor(private var analyticsManager: AnalyticsSender) {

    /**
     * screenName is sent unchanged as screen_name, so one event id can be split by calling screen
     * in reports.
     */
    fun trackAddLike(screenName: String) {
        analyticsManager.sendEvent(
                "pl_add_like",
                mapOf(
                        "event_category" to "cruise",
                        "screen_name" to screenName))
    }

    fun trackLikeListShown(screenName: String) {
        analyticsManager.sendEvent(
                "pl_like_list",
                mapOf(
                        "event_category" to "cruise",
                        "screen_name" to screenName))
    }

    /**
     * Counterpart of trackAddLike with id "pl_remove_like"; the caller again supplies the screen.
     */
    fun trackRemoveLike(screenName: String) {
        analyticsManager.sendEvent(
                "pl_remove_like",
                mapOf(
                        "event_category" to "cruise",
                        "screen_name" to screenName))
    }

    /**
     * Shares the id "pictureReported" with the full-screen variant below. Only screen_name
     * ("mediaViewerFeed" here, "mediaViewerFullScreen" there) tells the two apart.
     */
    fun trackFeedPictureReported() {
        analyticsManager.sendEvent(
                "pictureReported",
                mapOf(
                        "event_category" to "cruise",
                        "screen_name" to "mediaViewerFeed"))
    }

    fun trackFullScreenPictureReported() {
        analyticsManager.sendEvent(
                "pictureReported",
                mapOf(
                        "event_category" to "cruise",
                        "screen_name" to "mediaViewerFullScreen"))
    }

    fun trackCaptionAdded() {
        analyticsManager.sendEvent(
                "captionAdded",
                mapOf(
                        "event_category" to "cruise",
                        "screen_name" to "mediaViewerFeed"))
    }

    fun trackCaptionDeleted() {
        analyticsManager.sendEvent(
                "captionDeleted",
                mapOf(
                        "event_category" to "cruise",
                        "screen_name" to "mediaViewerFeed"))
    }

    /**
     * Has its own id, so it can be counted apart from captionAdded and captionDeleted, which use
     * the same feed screen.
     */
    fun trackCaptionEditedNotEmpty() {
        analyticsManager.sendEvent(
                "captionEditedButNotLeftEmpty",
                mapOf(
                        "event_category" to "cruise",
                        "screen_name" to "mediaViewerFeed"))
    }

    fun trackPictureDeleted() {
        analyticsManager.sendEvent(
                "pictureDeleted",
                mapOf(
                        "event_category" to "cruise",
                        "screen_name" to "mediaViewerFeed"))
    }

    fun trackFullScreenFromFeedTapped() {
        analyticsManager.sendEvent(
                "fullScreenFromFeedTapped",
                mapOf(
                        "event_category" to "cruise",
                        "screen_name" to "mediaViewerFeed"))
    }

    fun trackRejectedPictureDeleted() {
        analyticsManager.sendEvent(
                "rejectedPictureDeleted",
                mapOf(
                        "event_category" to "cruise",
                        "screen_name" to "mediaViewerFeed"))
    }

    fun trackPictureSetAsMainProfilePicture() {
        analyticsManager.sendEvent(
                "pictureSetAsMainProfilePicture",
                mapOf(
                        "event_category" to "cruise",
                        "screen_name" to "mediaViewerFeed"))
    }

    /**
     * Fixed to "elreNixList", unlike the like methods, which take the screen from the caller.
     */
    fun trackProfileTappedFromLikesList() {
        analyticsManager.sendEvent(
                "profileTappedFromLikesList",
                mapOf(
                        "event_category" to "cruise",
                        "screen_name" to "elreNixList"))
    }

    /**
     * Shares the id "backendError" with the list variant below. This one adds event_label
     * "loadingLikes" and reports screen "mediaViewerFeed". The caller's error code is sent as
     * error_details.
     */
    fun trackBackendLikesError(errorCodeFromBackendException: String) {
        analyticsManager.sendEvent(
                "backendError",
                mapOf(
                        "event_label" to "loadingLikes",
                        "event_category" to "cruise",
                        "screen_name" to "mediaViewerFeed",
                        "error_details" to errorCodeFromBackendException
                ))
    }

    /**
     * Has no event_label. It is distinguished from the feed variant by screen_name
     * "elreNixList". The error code is passed through unchanged.
     */
    fun trackBackendLikesListError(errorCodeFromBackendException: String) {
        analyticsManager.sendEvent(
                "backendError",
                mapOf(
                        "event_category" to "cruise",
                        "screen_name" to "elreNixList",
                        "error_details" to errorCodeFromBackendException
                ))
    }
}
