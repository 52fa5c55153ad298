package com.evberio.android.app.messenger

import com.evberio.android.app.start.Screens
import android.view.View
import androidx.compose.ui.test.junit4.ComposeTestRule
import com.evberio.android.app.R
import com.evberio.android.app.home.HomeTabsTest.Companion.tapTab
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.messages.ui.MessengerFragment
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.evberio.android.stubs.server.Store
import androidx.test.core.app.ActivityScenario
import app.core.support.Navigator2
import com.evberio.android.app.messages.ui.chat.ui.ChatFragment
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.ui.ViewProfileActivity
import org.robolectric.Shadows.shadowOf
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.robolectric.shadows.ShadowLooper

/** The messenger tab of a user logged in through the login screen, and the stub server's data. */
object Messenger {
    val store: Store get() = StubBackend.server.store()

    /** Logs user in, runs [seed] with the user's account id, then opens the messenger tab. */
    fun open(compose: ComposeTestRule, user: String, seed: (String) -> Unit = {}): Pair<HomeActivity, MessengerFragment> {
        val scenario = SignedIn.home(user)
        lateinit var home: HomeActivity
        scenario.onActivity { home = it }
        seed(store.findAccount(user).id)
        compose.tapTab(home.getString(R.string.home_tab_messenger))
        ShadowLooper.idleMainLooper()
        return home to home.supportFragmentManager.fragments.filterIsInstance<MessengerFragment>().single()
    }

    fun MessengerFragment.tapMenu(id: Int) {
        requireView().findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Runs the main looper (and Compose) while the app's background work comes back. */
    fun idle(compose: ComposeTestRule? = null, millis: Long = 5_000, until: () -> Boolean = { false }): Boolean =
        Screens.idle(compose, millis, until)

    fun requests(prefix: String) = StubBackend.server.requestLog().filter { it.startsWith(prefix) }

    /** Stores [profileId] as a saved contact of [ownerId], as the server's POST v4/contacts does. */
    fun addContact(ownerId: String, profileId: String, note: String?) {
        store.contactsOf(ownerId)[profileId] = JsonObject().apply {
            addProperty("note", note)
            addProperty("favourite", false)
            addProperty("known", false)
            addProperty("linked", false)
            add("tags", JsonArray())
            addProperty("date_created", Store.now())
            add("link_status", null)
        }
    }

    /** A contact folder of [ownerId], as the server's POST v4/contacts/tags stores it. */
    fun addFolder(ownerId: String, name: String): String {
        val id = store.newId()
        store.tagsOf(ownerId)[id] = JsonObject().apply {
            addProperty("id", id)
            addProperty("name", name)
            addProperty("date_created", Store.now())
        }
        return id
    }

    /** Opens the chat with [partner] as a conversation of the chat list does (Navigator2.openViewProfile). */
    fun openChat(home: ActivityScenario<HomeActivity>, partner: Store.Account): ChatFragment {
        lateinit var activity: HomeActivity
        home.onActivity { activity = it }
        return openChat(activity, partner)
    }

    /** The chat screen that [openChat] opened last. */
    lateinit var chatScreen: ActivityScenario<ViewProfileActivity>

    fun openChat(home: HomeActivity, partner: Store.Account): ChatFragment {
        Navigator2.openViewProfile(home, ProfileDom(id = partner.id, name = partner.name))
        // earlier screens' requests (the notification permission) may come first
        val started = generateSequence { shadowOf(home).nextStartedActivity }.first { i -> i.component?.className == ViewProfileActivity::class.java.name }
        lateinit var chat: ChatFragment
        chatScreen = ActivityScenario.launch<ViewProfileActivity>(started)
        chatScreen.onActivity { a ->
            val host = a.supportFragmentManager.findFragmentById(R.id.tab_host_fragment)!!
            chat = host.childFragmentManager.fragments.filterIsInstance<ChatFragment>().single()
        }
        idle()
        return chat
    }
}
