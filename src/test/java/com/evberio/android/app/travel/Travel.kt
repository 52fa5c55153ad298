package com.evberio.android.app.travel

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.fragment.app.Fragment
import app.travel.ui.TravelFragment
import com.evberio.android.app.R
import com.evberio.android.app.home.HomeTabsTest.Companion.tapTab
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.google.gson.JsonObject

/** Opens the travel tab from the home screen, as a user taps it, and reads what it holds. */
object Travel {

    /** Logs [user] in, taps the travel tab and returns home with the tab's fragment. */
    fun open(compose: ComposeTestRule, user: String): Pair<HomeActivity, TravelFragment> {
        lateinit var home: HomeActivity
        SignedIn.home(user).onActivity { home = it }
        compose.tapTab(home.getString(R.string.home_tab_my_profile))
        Screens.idle(compose, 500)
        return home to home.supportFragmentManager.fragments.filterIsInstance<TravelFragment>().single()
    }

    /** The screen the travel tab shows now. */
    fun child(tab: TravelFragment): Fragment? = tab.childFragmentManager.findFragmentById(R.id.travel_content)

    /** A trip with dates that [user] stored on the server before (its id is the server's). */
    fun storeTrip(user: String, name: String, lat: Double, long: Double, start: String, end: String): JsonObject {
        val store = StubBackend.server.store()
        val account = store.findAccount(user) ?: store.addAccount(user, "$user@example.org", "Secret#2026")
        val trip = JsonObject().apply {
            addProperty("id", store.newId()); addProperty("owner_id", account.id)
            addProperty("name", name); addProperty("lat", lat); addProperty("long", long)
            addProperty("date_start", start); addProperty("date_end", end); addProperty("comment", "")
        }
        store.travelLocations.computeIfAbsent(account.id) { LinkedHashMap() }[trip.get("id").asString] = trip
        return trip
    }
}
