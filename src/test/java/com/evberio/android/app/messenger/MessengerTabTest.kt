/*
 * Signs in, opens the messenger tab, and checks which fragment occupies the messenger fragment's
 * container. The chat list shows first, the contacts list after the contacts menu item, and the
 * chat list again after the messages item. shown() reads the class of the container's current
 * fragment each time and gives null if it is empty. Each click is followed by idling the main
 * looper and Compose, so the fragment change has taken effect before the check.
 */
package com.evberio.android.app.messenger

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.evberio.android.app.R
import com.evberio.android.app.contacts.ui.contacts_list.ContactListFragment
import com.evberio.android.app.home.HomeTabsTest.Companion.tapTab
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.messages.ui.MessengerFragment
import com.evberio.android.app.messages.ui.chatlist.ChatListFragment
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MessengerTabTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun menuBarSwitchesBetweenChatListAndContacts() {
        val scenario = SignedIn.home("mia_messenger")
        lateinit var home: HomeActivity
        scenario.onActivity { home = it }
        compose.tapTab(home.getString(R.string.home_tab_messenger))
        ShadowLooper.idleMainLooper()
        // single fails unless exactly one MessengerFragment sits in the activity's fragment
        // manager after the tab tap.
        val messenger = home.supportFragmentManager.fragments.filterIsInstance<MessengerFragment>().single()
        fun shown() = messenger.childFragmentManager.findFragmentById(R.id.fragment_container)?.javaClass
        assertEquals(ChatListFragment::class.java, shown())

        messenger.requireView().findViewById<android.view.View>(R.id.prmenu_action_contacts).performClick()
        // Runs the main looper so the fragment change started by the click is applied before
        // shown() reads the container.
        ShadowLooper.idleMainLooper()
        compose.waitForIdle()
        assertEquals(ContactListFragment::class.java, shown())

        messenger.requireView().findViewById<android.view.View>(R.id.prmenu_action_messages).performClick()
        ShadowLooper.idleMainLooper()
        compose.waitForIdle()
        // Switching back must restore the chat list, not leave the contacts list in place.
        assertEquals(ChatListFragment::class.java, shown())
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
