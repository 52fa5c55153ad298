/*
 * Checks that the friends row on a member's profile opens that member's linked profiles. It
 * creates alex and two members, marked as linked in alex's contacts in the stub store. It opens
 * alex's profile and clicks the first visible actionText that has a click listener. It then looks
 * for the FriendsListFragment among the child fragments of the profile's nav host, and polls its
 * list until both names appear. It also checks the linked-profiles request and the "Friends"
 * toolbar title.
 */
package com.evberio.android.app.profile

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.friends_list.ui.FriendsListFragment
import com.evberio.android.app.profile.ui.ViewProfileActivity
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FriendsListTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun friendsLinkOfAProfileListsItsLinkedProfiles() {
        val store = ProfileScreens.store
        val home = SignedIn.home("fay_friends")
        val alex = ProfileScreens.member("alex_linked", "Many friends", 180, "Friends first")
        // alex's accepted links, as the server keeps them after a link request was answered
        for (name in listOf("bob_buddy", "cara_chum")) {
            val friend = ProfileScreens.member(name, "Hi", 170, "Linked")
            // contactsOf(alex.id) is keyed by the friend's id; linked = true marks an accepted
            // link.
            store.contactsOf(alex.id)[friend.id] = JsonObject().apply { addProperty("linked", true) }
        }
        val (_, profile) = ProfileScreens.open(home, alex)

        // the friends row of the profile opens the friends list in the profile's nav host
        var opened = false
        // The opened flag ensures the click happens once, even though the block runs on every
        // poll.
        ProfileScreens.idle(10_000) {
            profile.onActivity { a ->
                val list = a.findViewById<RecyclerView>(R.id.profile_recycler_view)
                if (list != null && !opened) {
                    ProfileScreens.listTexts(list)
                    // Picks the first row whose actionText is both visible and clickable, skipping
                    // rows where it is hidden.
                    val action = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<View>(R.id.actionText) }
                        .firstOrNull { it.visibility == View.VISIBLE && it.hasOnClickListeners() }
                    if (action != null) { action.performClick(); opened = true }
                }
            }
            opened
        }
        assertTrue(StubBackend.server.requestLog().toString(), opened)
        // The !! requires the nav host fragment to exist. The function returns null until the
        // friends list has been pushed into that host.
        fun friendsFragment(a: android.app.Activity): FriendsListFragment? =
            (a as ViewProfileActivity).supportFragmentManager.findFragmentById(R.id.tab_host_fragment)!!
                .childFragmentManager.fragments.filterIsInstance<FriendsListFragment>().firstOrNull()
        fun names(): List<String> {
            var texts = emptyList<String>()
            profile.onActivity { a ->
                friendsFragment(a)?.view?.findViewById<RecyclerView>(R.id.recycler_list)?.let { texts = ProfileScreens.listTexts(it) }
            }
            return texts
        }
        ProfileScreens.idle(10_000) { names().containsAll(listOf("bob_buddy", "cara_chum")) }
        assertTrue(names().toString() + StubBackend.server.requestLog(), names().containsAll(listOf("bob_buddy", "cara_chum")))
        // The request path contains alex's id, which shows the list was loaded for the viewed
        // member, not for the signed-in one.
        assertTrue(StubBackend.server.requestLog().any { it.startsWith("GET /v4/profiles/${alex.id}/linked") })
        profile.onActivity { a ->
            assertEquals("Friends", friendsFragment(a)!!.view!!.findViewById<Toolbar>(R.id.list_toolbar).title)
        }
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
