/*
 * Tests the explore screen's search in two phases. First, typing "Vien" into the single Compose
 * node with a set-text action must bring up a Vienna suggestion and cause a geocoder request. Then
 * a quick run of empty, "Vien" and empty queries, sent straight to the ExploreViewModel, must
 * leave no Vienna on screen. The view model is read by reflection from ExploreFragment's declared
 * viewModel field.
 */
package com.evberio.android.app.travel

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performTextInput
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.StubBackend
import com.evberio.android.app.travel.explore.ui.ExploreFragment
import com.evberio.android.app.travel.explore.ui.ExploreViewModel
import org.junit.Assert.assertFalse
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
class ExploreSearchTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun typedPlaceShowsTheGeocodersSuggestions() {
        val (_, tab) = Travel.open(compose, "tina_search")
        assertTrue(Travel.child(tab).toString(), Travel.child(tab) is ExploreFragment)
        // London, a default recent place, shows the screen has loaded. Vienna must be absent now,
        // so the later check proves the search added it.
        Screens.idle(compose, 8_000) { "London" in Screens.texts(compose) }
        assertTrue("Vienna" !in Screens.texts(compose))

        // the user pauses, types, pauses: the screen's 500 ms debounce sends the query to the geocoder
        Screens.pass(compose, 600)
        // onNode needs exactly one matching node, so a second text field on this screen would fail
        // here.
        compose.onNode(hasSetTextAction()).performTextInput("Vien")
        Screens.pass(compose, 600)
        assertTrue(Screens.texts(compose).toString(), Screens.idle(compose, 8_000) { "Vienna" in Screens.texts(compose) })
        assertTrue(StubBackend.server.requestLog().any { "geocoder" in it })

        // the user clears the query before the answer to the earlier one arrives: it must not come back
        val vm = ExploreFragment::class.java.getDeclaredField("viewModel")
            .apply { isAccessible = true }.get(Travel.child(tab)) as ExploreViewModel
        vm.search("")
        vm.search("Vien")
        // The empty query comes last. assertFalse expects Vienna never to appear during the whole
        // 5 s wait, even though the "Vien" request was sent.
        vm.search("")
        assertFalse(Screens.texts(compose).toString(), Screens.idle(compose, 5_000) { "Vienna" in Screens.texts(compose) })
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
