/*
 * Matches the link path against knownRoutes through the parser's substring search and then
 * branches on login state. A logged-out user gets the splash screen: login-like routes open it
 * directly, and any other route is passed along to it. For a logged-in user, dispatchRoute calls
 * one view method per route and returns true when it navigated. A false result falls back to the
 * splash screen, and routes with no dispatch entry are logged first.
 */
package app.deeplink

import app.account.db.AccountProvider
import com.evberio.android.app.billing.data.billing.model.ProductType
import com.evberio.android.app.profile.data.model.ProfileDom
import app.crashlytics.CrashlyticsInterface
import deeplink.DeepLinkView
import javax.inject.Inject

/**
 * Handles incoming deep links and decides what screen to show to the user.
 *
 * Without an account, routes other than the login related ones show that a login is required.
 * Unknown routes are logged to crashlytics.
 */
class DeepLinkHandler @Inject constructor(
    private val view: DeepLinkView,
    private val accountProvider: AccountProvider,
    private val crashlytics: CrashlyticsInterface
) : DeepLinkCallback {

    private val knownRoutes: List<String> = listOf(
        "payment_show_product_selection",
        "payment/v4/",
        "show_chats",
        "show_edit_profile",
        "auth/login",
        "show_quickshare_album",
        "show_radar",
        "show_cruise",
        "show_travel",
        "show_settings",
        "app",
        "/.*/app",
        "welcome_screen",
        "hashtag"

    )

    companion object {}

    override fun parseLink(deepLinkParser: DeepLinkParser) {
        val isLoggedOut = accountProvider.account == null
        val queryMap = deepLinkParser.getUrl().queryParameterContentValues
        val route = deepLinkParser.findFirstMatch(knownRoutes)

        when {
            route == null -> view.openSplashScreen()

            isLoggedOut -> {
                // A logged-out user with "show_radar" goes to openSplashWithLink("show_radar").
                // "auth/login", "app" and similar routes open the plain splash screen.
                if (!handleLoginRoute(queryMap, route)) view.openSplashWithLink(route)
            }

            // A logged-in user with "auth/login" or "app" reaches the else branch of
            // dispatchRoute. That logs "Unknown Url", returns false and opens the splash screen.
            !routeIfValid(queryMap, route) -> view.openSplashScreen()
        }
    }

    override fun handleError(exception: Exception) {
        crashlytics.logException(exception)
    }

    private fun routeIfValid(
        queryMap: HashMap<String, String>,
        route: String?
    ): Boolean {
        // A null or empty route returns false without dispatching.
        return (route?.isNotEmpty() == true && dispatchRoute(queryMap, route))
    }

    private fun dispatchRoute(
        queryMap: HashMap<String, String>,
        route: String?
    ) = when (route) {
        "payment_show_product_selection" -> allowsProductType(queryMap["limitToProductTypes"])
        "payment/v4/" -> allowsProductType(queryMap["limitToProductTypes"])
        "show_chats" -> openChats()
        "show_cruise" -> openCruise()
        "show_edit_profile" -> openEditProfile()
        "show_quickshare_album" -> openQuickshare()
        "show_travel" -> openTravel()
        "show_settings" -> openSettings()
        "show_radar" -> openRadar()
        "hashtag" -> openHashtag(queryMap["clicked_hashtag"])
        else -> reportUnknownUrl()
    }

    private fun handleLoginRoute(
        queryMap: HashMap<String, String>,
        route: String
    ) = when (route) {
        "auth/login" -> openLogin()
        "welcome_screen", "/.*/app", "app" -> openLogin()
        else -> false
    }

    private fun allowsProductType(productTypesString: String?): Boolean {
        // Navigates only when limitToProductTypes is absent or doesn't contain the DONATION name.
        // A value like "DONATION,X" returns false, so the caller opens the splash screen.
        return if (productTypesString?.contains(ProductType.DONATION.toString()) != true) {
            view.openMessagesWithTracking()
            true
        } else {
            false
        }
    }

    private fun reportUnknownUrl(): Boolean {
        crashlytics.log("Unknown Url")
        return false
    }

    private fun openQuickshare(): Boolean {
        view.openSharedAlbum()
        return true
    }

    private fun openLogin(): Boolean {
        view.openSplashScreen()
        return true
    }

    private fun openChats(): Boolean {
        view.openHomeTabA()
        return true
    }

    private fun openRadar(): Boolean {
        view.openHomeTabC()
        return true
    }

    private fun openCruise(): Boolean {
        view.openHomeTabB()
        return true
    }

    private fun openTravel(): Boolean {
        view.openHomeTabD()
        return true
    }

    private fun openEditProfile(): Boolean {
        // The account is non-null here because parseLink dispatches only when logged in.
        view.openProfile(ProfileDom.fromId(accountProvider.account!!.userId))
        return true
    }

    private fun openSettings(): Boolean {
        view.openHomeTabE()
        return true
    }

    private fun openHashtag(clickedHashtag: String?): Boolean {
        // A missing clicked_hashtag returns false, which sends the user to the splash screen.
        return clickedHashtag?.let { view.openHashtagFeed(it) } != null
    }
}
