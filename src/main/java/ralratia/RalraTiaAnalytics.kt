/*
 * Turns each user action on the screen into one analytics event. Every method pairs a fixed action
 * name from the companion with the shared category and screen properties and hands the result to
 * the injected AnalyticsSender. The class keeps no state, so its methods may be called in any
 * order and any number of times. A new event needs a new constant and a method that repeats the
 * same two properties.
 */
package ralratia

import javax.inject.Inject

import com.evberio.android.app.core.analytics.AnalyticsSender

/**
 * Sends events for the who-likes-me screen. Every event carries event_category "cruise" and
 * screen_name "ralraTia", and only trackBackendError adds a third property. Each call builds a
 * new property map, so changing one method's properties does not affect the others.
 */
class RalraTiaAnalytics @Inject constructor(private val analyticsManager: AnalyticsSender) {

    /**
     * The three "check who's around" events differ only in their action name, which records which
     * list the user started from: visited, visitors, or this screen.
     */
    fun trackCheckWhosAroundFromVisited() {
        analyticsManager.sendEvent(ACTION_CHECK_WHOS_AROUND_FROM_VISITED, mapOf("event_category" to EVENT_CATEGORY_CRUISE, "screen_name" to SCREEN_NAME_RALRATIA))
    }

    fun trackCheckWhosAroundFromVisitors() {
        analyticsManager.sendEvent(ACTION_CHECK_WHOS_AROUND_FROM_VISITORS, mapOf("event_category" to EVENT_CATEGORY_CRUISE, "screen_name" to SCREEN_NAME_RALRATIA))
    }

    fun trackCheckWhosAroundFromRalraTia() {
        analyticsManager.sendEvent(ACTION_CHECK_WHOS_AROUND_FROM_WHO_LIKES_ME, mapOf("event_category" to EVENT_CATEGORY_CRUISE, "screen_name" to SCREEN_NAME_RALRATIA))
    }

    /**
     * The clear-list events also differ only in their action name, so each list that is cleared
     * shows up as its own event.
     */
    fun trackClearListVisited() {
        analyticsManager.sendEvent(ACTION_CLEAR_LIST_VISITED, mapOf("event_category" to EVENT_CATEGORY_CRUISE, "screen_name" to SCREEN_NAME_RALRATIA))
    }

    fun trackClearListVisitors() {
        analyticsManager.sendEvent(ACTION_CLEAR_LIST_VISITORS, mapOf("event_category" to EVENT_CATEGORY_CRUISE, "screen_name" to SCREEN_NAME_RALRATIA))
    }

    fun trackClearListRalraTia() {
        analyticsManager.sendEvent(ACTION_CLEAR_LIST_WHO_LIKES_ME, mapOf("event_category" to EVENT_CATEGORY_CRUISE, "screen_name" to SCREEN_NAME_RALRATIA))
    }

    /**
     * Tap events on the three cruise entries use the same shape, with one action name for each
     * entry.
     */
    fun trackCruiseVisitedTapped() {
        analyticsManager.sendEvent(ACTION_CRUISE_VISITED_TAPPED, mapOf("event_category" to EVENT_CATEGORY_CRUISE, "screen_name" to SCREEN_NAME_RALRATIA))
    }

    fun trackCruiseVisitorsTapped() {
        analyticsManager.sendEvent(ACTION_CRUISE_VISITORS_TAPPED, mapOf("event_category" to EVENT_CATEGORY_CRUISE, "screen_name" to SCREEN_NAME_RALRATIA))
    }

    fun trackCruiseRalraTiaTapped() {
        analyticsManager.sendEvent(ACTION_CRUISE_WHO_LIKES_ME_TAPPED, mapOf("event_category" to EVENT_CATEGORY_CRUISE, "screen_name" to SCREEN_NAME_RALRATIA))
    }

    /**
     * errorCode is sent unchanged under "error_details", with no check on its content; it is the
     * only value here that comes from the caller.
     */
    fun trackBackendError(errorCode: String) {
        analyticsManager.sendEvent(ACTION_BACKEND_ERROR, mapOf("event_category" to EVENT_CATEGORY_CRUISE, "screen_name" to SCREEN_NAME_RALRATIA, "error_details" to errorCode))
    }

    /**
     * Marking the list as read sends its own action, so it can be counted apart from clearing the
     * list.
     */
    fun trackMarkRalraTiaAsRead() {
        analyticsManager.sendEvent(ACTION_MARK_WHO_LIKES_ME_AS_READ, mapOf("event_category" to EVENT_CATEGORY_CRUISE, "screen_name" to SCREEN_NAME_RALRATIA))
    }

    fun trackPicturesTappedFromRalraTia() {
        analyticsManager.sendEvent(ACTION_PICTURES_TAPPED_FROM_WHO_LIKES_ME, mapOf("event_category" to EVENT_CATEGORY_CRUISE, "screen_name" to SCREEN_NAME_RALRATIA))
    }

    /**
     * The profile-tap and picture-tap events are kept separate, so analytics can tell which part
     * of an entry the user opened.
     */
    fun trackProfileTappedFromRalraTia() {
        analyticsManager.sendEvent(ACTION_PROFILE_TAPPED_FROM_WHO_LIKES_ME, mapOf("event_category" to EVENT_CATEGORY_CRUISE, "screen_name" to SCREEN_NAME_RALRATIA))
    }

    fun trackTappedMyPictureFromRalraTia() {
        analyticsManager.sendEvent(ACTION_TAPPED_MY_PICTURE_FROM_WHO_LIKES_ME, mapOf("event_category" to EVENT_CATEGORY_CRUISE, "screen_name" to SCREEN_NAME_RALRATIA))
    }

    companion object {
        /**
         * Every method sends this value and the category below, so changing either one renames the
         * screen or category for all events at once.
         */
        const val SCREEN_NAME_RALRATIA = "ralraTia"

        const val EVENT_CATEGORY_CRUISE = "cruise"

        const val ACTION_CHECK_WHOS_AROUND_FROM_VISITED = "checkWhosAroundFromVisited"
        const val ACTION_CHECK_WHOS_AROUND_FROM_VISITORS = "checkWhosAroundFromVisitors"
        /**
         * Constants whose names say WHO_LIKES_ME send values spelled with "RalraTia", and these
         * string values are what reach analytics.
         */
        const val ACTION_CHECK_WHOS_AROUND_FROM_WHO_LIKES_ME = "checkWhosAroundFromRalraTia"
        const val ACTION_CLEAR_LIST_VISITED = "clearListVisited"
        const val ACTION_CLEAR_LIST_VISITORS = "clearListVisitors"
        const val ACTION_CLEAR_LIST_WHO_LIKES_ME = "clearListRalraTia"
        const val ACTION_CRUISE_VISITED_TAPPED = "cruiseVisitedTapped"
        const val ACTION_CRUISE_VISITORS_TAPPED = "cruiseVisitorsTapped"
        const val ACTION_CRUISE_WHO_LIKES_ME_TAPPED = "cruiseRalraTiaTapped"
        /**
         * This is the only action that is sent with an extra property.
         */
        const val ACTION_BACKEND_ERROR = "backendError"
        const val ACTION_MARK_WHO_LIKES_ME_AS_READ = "markRalraTiaAsRead"
        const val ACTION_PICTURES_TAPPED_FROM_WHO_LIKES_ME = "picturesTappedFromRalraTia"
        const val ACTION_PROFILE_TAPPED_FROM_WHO_LIKES_ME = "profileTappedFromRalraTia"
        const val ACTION_TAPPED_MY_PICTURE_FROM_WHO_LIKES_ME = "tappedMyPictureFromRalraTia"
    }
}
