/*
 * Reports user actions in the More menu and its settings, support, about-us and online-status
 * screens to an injected analytics sender. Each public method builds a small string map with a
 * fixed event name and fixed parameters, then hands both to AnalyticsSender.sendEvent in one call.
 * The class keeps no state besides the sender, so methods can be called in any order and any
 * number of times, and each call makes exactly one sendEvent call. Methods differ only in the
 * event name, the screen_name value and, in one method, a missing event_label key.
 */
package app.analytics.moremenu

import com.evberio.android.app.core.analytics.AnalyticsSender
import javax.inject.Inject

/**
 * Built by dependency injection. analyticsManager is the only field and nothing writes to it after
 * construction, so one instance can serve every caller that reports these events.
 */
class MoreMenuAnalytics @Inject constructor(private val analyticsManager: AnalyticsSender) {

    /**
     * Sent when favourite stats are chosen in preferences. The three keys here (event_label,
     * screen_name, event_category) are the shape that nearly every method below repeats, with only
     * the event name and screen_name changing.
     */
    fun trackFavouriteStatsChosen() {
        // Event names are literal strings, so renaming a method does not change what is reported,
        // and editing this string does.
        val eventName = "favouriteStatsChosen"
        // buildMap returns a read-only map that keeps insertion order, so the entries iterate in
        // the order of the put calls. A fresh map is built on every call, so nothing is shared
        // between events.
        val values = buildMap {
            put("event_label", "moreMenu")
            put("screen_name", "settingsPreferences")
            put("event_category", "newNavigation")
        }
        // The method returns nothing and does not inspect any result from sendEvent.
        analyticsManager.sendEvent(eventName, values)
    }

    /**
     * Counterpart to trackFavouriteStatsChosen for when no favourite stats are picked. It sends
     * the same three parameters, and only the event name differs.
     */
    fun trackFavouriteStatsNoneChosen() {
        val eventName = "favouriteStatsNoneChosen"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "settingsPreferences")
                put("event_category", "newNavigation")
            }
        analyticsManager.sendEvent(eventName, values)
    }

    /**
     * The radar layout choice is split over three methods (list view, small grid, big grid). Each
     * has its own event name rather than one event carrying the choice as a parameter.
     */
    fun trackRadarListViewChosen() {
        val eventName = "radarListViewChosen"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "settingsPreferences")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    /**
     * Toggles come as On/Off pairs with one method per state, so the caller picks the method from
     * the new toggle value. Off is reported here, and On by the method below.
     */
    fun trackSeeHeadlinesBigGridOff() {
        val eventName = "seeHeadlinesBigGridOff"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "settingsPreferences")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    fun trackSeeHeadlinesBigGridOn() {
        val eventName = "seeHeadlinesBigGridOn"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "settingsPreferences")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    /**
     * Same On/Off pair for the favourite stats big grid. These sent names use Favorite, while the
     * stats-chosen events above use Favourite, so a search across events must cover both
     * spellings.
     */
    fun trackShowFavoriteStatsBigGridOff() {
        val eventName = "showFavoriteStatsBigGridOff"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "settingsPreferences")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    fun trackShowFavoriteStatsBigGridOn() {
        val eventName = "showFavoriteStatsBigGridOn"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "settingsPreferences")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    fun trackRadarSmallGridChosen() {
        val eventName = "radarSmallGridChosen"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "settingsPreferences")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    /**
     * Events from the top-level settings entries use screen_name settings. This is distinct from
     * the settingsPreferences and settingsAccount values used elsewhere in this class.
     */
    fun trackNotificationsTapped() {
        val eventName = "notificationsTapped"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "settings")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    fun trackPreferencesTapped() {
        val eventName = "preferencesTapped"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "settings")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    /**
     * The beta tester, get support and rate-the-app events share screen_name support.
     */
    fun trackBecomeBetaTesterTapped() {
        val eventName = "becomeBetaTesterTapped"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "support")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    fun trackGetSupportTapped() {
        val eventName = "getSupportTapped"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "support")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    fun trackRateTheAppTapped() {
        val eventName = "rateTheAppTapped"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "support")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    /**
     * The community, jobs and foundation events share screen_name aboutUs.
     */
    fun trackCommunityTapped() {
        val eventName = "communityTapped"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "aboutUs")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    fun trackJobsTapped() {
        val eventName = "jobsTapped"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "aboutUs")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    fun trackFoundationTapped() {
        // The sent name differs from the method name, so look this event up by this string rather
        // than by trackFoundationTapped.
        val eventName = "evbeRioFoundationTapped"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "aboutUs")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    /**
     * The online-status events (date, invisible, now, offline, online) all report screen_name
     * moreMenu rather than a settings screen.
     */
    fun trackDateOnlineStatusTapped() {
        val eventName = "dateOnlineStatusTapped"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "moreMenu")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    /**
     * The account events (this one and trackPasswordChanged) use screen_name settingsAccount. They
     * only report that a change happened and carry no details of it.
     */
    fun trackEmailAddressChanged() {
        val eventName = "emailAddressChanged"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "settingsAccount")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    fun trackInvisibleOnlineStatusTapped() {
        val eventName = "invisibleOnlineStatusTapped"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "moreMenu")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }


    /**
     * Nav-menu events put screen_name before event_label. Their keys and values match the other
     * moreMenu events, and only the map's iteration order differs.
     */
    fun trackAboutUsNavMenuTapped() {
        // The sent string has a capital US, so its casing does not match the method name.
        val eventName = "aboutUSNavMenuTapped"
        val values =
            buildMap {
                put("screen_name", "moreMenu")
                put("event_label", "moreMenu")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    /**
     * This is the only method without an event_label key, so the event goes out with two
     * parameters instead of three.
     */
    fun trackDeleteAccountTapped() {
        val eventName = "deleteAccountTapped"
        val values =
            buildMap {
                put("screen_name", "moreMenu")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    /**
     * Like the other NavMenuTapped methods, this sends both screen_name and event_label as
     * moreMenu.
     */
    fun trackGetVerifiedNavMenuTapped() {
        val eventName = "getVerifiedNavMenuTapped"
        val values =
            buildMap {
                put("screen_name", "moreMenu")
                put("event_label", "moreMenu")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    fun trackGroupsNavMenuTapped() {
        val eventName = "groupsNavMenuTapped"
        val values =
            buildMap {
                put("screen_name", "moreMenu")
                put("event_label", "moreMenu")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    fun trackMyLocationNavMenuTapped() {
        val eventName = "myLocationNavMenuTapped"
        val values =
            buildMap {
                put("screen_name", "moreMenu")
                put("event_label", "moreMenu")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    fun trackLogOutNavMenuTapped() {
        val eventName = "logOutNavMenuTapped"
        val values =
            buildMap {
                put("screen_name", "moreMenu")
                put("event_label", "moreMenu")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    /**
     * Plus membership and upgrade-to-Plus taps are reported as separate events, so the caller must
     * pick one based on which menu entry was tapped.
     */
    fun trackMyPlusMembershipNavMenuTapped() {
        val eventName = "myPlusMembershipNavMenuTapped"
        val values =
            buildMap {
                put("screen_name", "moreMenu")
                put("event_label", "moreMenu")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    fun trackManagePicturesNavMenuTapped() {
        val eventName = "managePicturesNavMenuTapped"
        val values =
            buildMap {
                put("screen_name", "moreMenu")
                put("event_label", "moreMenu")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    fun trackMyOnlineStatusNavMenuTapped() {
        val eventName = "myOnlineStatusNavMenuTapped"
        val values =
            buildMap {
                put("screen_name", "moreMenu")
                put("event_label", "moreMenu")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    fun trackPrivacyStatementNavMenuTapped() {
        val eventName = "privacyStatementNavMenuTapped"
        val values =
            buildMap {
                put("screen_name", "moreMenu")
                put("event_label", "moreMenu")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    fun trackMyProfileNavMenuTapped() {
        val eventName = "myProfileNavMenuTapped"
        val values =
            buildMap {
                put("screen_name", "moreMenu")
                put("event_label", "moreMenu")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    fun trackSettingsNavMenuTapped() {
        val eventName = "settingsNavMenuTapped"
        val values =
            buildMap {
                put("screen_name", "moreMenu")
                put("event_label", "moreMenu")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    fun trackSupportNavMenuTapped() {
        val eventName = "supportNavMenuTapped"
        val values =
            buildMap {
                put("screen_name", "moreMenu")
                put("event_label", "moreMenu")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    fun trackTermsOfUseNavMenuTapped() {
        val eventName = "termsOfUseNavMenuTapped"
        val values =
            buildMap {
                put("screen_name", "moreMenu")
                put("event_label", "moreMenu")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    fun trackUpgradeToPlusNavMenuTapped() {
        val eventName = "upgradeToPlusNavMenuTapped"
        val values =
            buildMap {
                put("screen_name", "moreMenu")
                put("event_label", "moreMenu")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    /**
     * Belongs with the online-status events above and uses the same moreMenu screen_name and
     * label.
     */
    fun trackNowOnlineStatusTapped() {
        val eventName = "nowOnlineStatusTapped"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "moreMenu")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    fun trackOfflineOnlineStatusTapped() {
        val eventName = "offlineOnlineStatusTapped"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "moreMenu")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    /**
     * Follows the same status-then-OnlineStatusTapped naming as dateOnlineStatusTapped and the
     * others, with online as the status, which is why the word repeats.
     */
    fun trackOnlineOnlineStatusTapped() {
        val eventName = "onlineOnlineStatusTapped"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "moreMenu")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    /**
     * Same parameters as trackEmailAddressChanged. Only the event name tells the two account
     * changes apart.
     */
    fun trackPasswordChanged() {
        val eventName = "passwordChanged"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "settingsAccount")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }

    /**
     * The third radar layout event. Like the other two, it identifies the picked layout only
     * through its event name.
     */
    fun trackRadarBigGridChosen() {
        val eventName = "radarBigGridChosen"
        val values =
            buildMap {
                put("event_label", "moreMenu")
                put("screen_name", "settingsPreferences")
                put("event_category", "newNavigation")
            }

        analyticsManager.sendEvent(eventName, values)
    }
}
