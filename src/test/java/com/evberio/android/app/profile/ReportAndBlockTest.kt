/*
 * Drives the report-and-block screen against the stub server in one test: it signs in, creates a
 * second member, then reports, blocks, unblocks and tries a block that the server refuses. The
 * first report screen is reached through the profile's options menu. Later rounds launch the
 * screen directly with the intent that ReportAndBlockContract builds. Each step polls with
 * ProfileScreens.idle until the store or the screen shows the change, then asserts on the store's
 * reports and block list. All steps share one store and one signed-in account, so their order
 * matters: unblocking needs the earlier block, and the refused block assumes the member is
 * unblocked again.
 */
package com.evberio.android.app.profile

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.evberio.android.app.R
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.profile.ui.ViewProfileActivity
import com.evberio.android.app.report_and_block.ui.ReportAndBlockActivity
import com.evberio.android.app.report_and_block.ui.ReportAndBlockContract
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.evberio.android.stubs.server.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReportAndBlockTest {

    /**
     * An empty compose rule launches no activity of its own, so the Compose nodes it searches come
     * from the ActivityScenarios that the test launches.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun reportThenBlockThenUnblockFromTheProfileMenu() {
        val store = ProfileScreens.store
        val home = SignedIn.home("rita_reporter")
        val me = store.findAccount("rita_reporter")
        // The signed-in account is the one that blocks are recorded for, as me.id in
        // store.isBlocked below; bert is the profile being reported and blocked.
        val bert = ProfileScreens.member("bert_reported", "Hello there", 170, "Buy my stuff")

        // report: the reasons come from v4/report-reasons, the chosen one reaches the server
        var report = openReportScreen(home, bert)
        // The presence of "Spam" shows that the reasons list has arrived; the next line then
        // checks every title in store.reportReasons.
        ProfileScreens.idle(10_000) { "Spam" in Screens.texts(compose) }
        for (reason in store.reportReasons) assertTrue(Screens.texts(compose).toString(), reason.get("title").asString in Screens.texts(compose))
        compose.onNodeWithText("Spam").performClick()
        compose.waitForIdle()
        // The wait ends only when a report is stored and the report activity has finished itself.
        // compose.waitForIdle inside the loop lets recompositions run while the looper is idled.
        ProfileScreens.idle(10_000) { compose.waitForIdle(); store.reports.isNotEmpty() && report.state == androidx.lifecycle.Lifecycle.State.DESTROYED }
        // single() also fails if more than one report was sent for one tap.
        assertEquals("SPAM", store.reports.single().get("reason").asString)
        assertEquals(bert.id, store.reports.single().get("profile_id").asString)
        // The finished report screen must hand back result code 1, which can be read only because
        // it was launched with launchActivityForResult.
        assertEquals(1, report.result.resultCode)

        // block: the report screen as the profile's contract starts it
        val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
        val source = R.id.fragment_edit_profile
        // The contract's input pairs the profile with a source id, here
        // R.id.fragment_edit_profile.
        report = ActivityScenario.launchActivityForResult(ReportAndBlockContract().createIntent(context,
            com.evberio.android.app.profile.data.model.ProfileDom(id = bert.id, name = bert.name) to source))
        ProfileScreens.idle(10_000) { compose.waitForIdle(); "Block bert_reported" in Screens.texts(compose) }
        // onNodeWithText fails when more than one node matches, so all matches are taken and the
        // last one is clicked.
        compose.onAllNodesWithText("Block bert_reported").onLast().performClick()
        ProfileScreens.idle(10_000) { compose.waitForIdle(); store.isBlocked(me.id, bert.id) }
        assertTrue(store.blockedBy(me.id).contains(bert.id))

        // unblock: a blocked profile gets the unblock button
        report = ActivityScenario.launchActivityForResult(ReportAndBlockContract().createIntent(context,
            com.evberio.android.app.profile.data.model.ProfileDom(id = bert.id, name = bert.name, isBlocked = true) to source))
        ProfileScreens.idle(10_000) { compose.waitForIdle(); "Unblock bert_reported" in Screens.texts(compose) }
        compose.onAllNodesWithText("Unblock bert_reported").onLast().performClick()
        ProfileScreens.idle(10_000) { compose.waitForIdle(); !store.isBlocked(me.id, bert.id) }
        assertFalse(store.blockedBy(me.id).contains(bert.id))

        // block past the account's limit: the server refuses and one upgrade dialog shows; after
        // "maybe later" it stays closed while the user reports the profile instead
        me.blockLimit = 0
        // A fresh screen for a profile not marked blocked, so it offers Block. With blockLimit 0
        // set above, the server has room for no block at all.
        report = ActivityScenario.launchActivityForResult(ReportAndBlockContract().createIntent(context,
            com.evberio.android.app.profile.data.model.ProfileDom(id = bert.id, name = bert.name) to source))
        // The wait covers both the block button and the reasons, because this round reports the
        // profile after the dialog is dismissed.
        ProfileScreens.idle(10_000) { compose.waitForIdle(); Screens.texts(compose).containsAll(listOf("Block bert_reported", "Spam")) }
        compose.onAllNodesWithText("Block bert_reported").onLast().performClick()
        // Counts fragments in the report activity whose tag is UPGRADE_DIALOG. If onActivity
        // throws, for example once the activity is gone, runCatching keeps the count at 0.
        fun upgradeDialogs(): Int {
            var n = 0
            runCatching { report.onActivity { a -> n = a.supportFragmentManager.fragments.count { it.tag == UPGRADE_DIALOG } } }
            return n
        }
        ProfileScreens.idle(10_000) { compose.waitForIdle(); upgradeDialogs() > 0 }
        // Exactly one dialog is expected from one refused block.
        assertEquals(1, upgradeDialogs())
        assertFalse(store.isBlocked(me.id, bert.id))
        // The dismiss button's text is read from resources, so it matches whatever locale the run
        // uses.
        compose.onAllNodesWithText(context.getString(R.string.feature_pse_maybe_later_button)).onLast().performClick()
        ProfileScreens.idle(10_000) { compose.waitForIdle(); upgradeDialogs() == 0 }
        // The report count before the tap, so the new report can be checked as reports + 1.
        val reports = store.reports.size
        compose.onAllNodesWithText("Spam").onLast().performClick()
        var shownAgain = 0
        // shownAgain keeps the highest count seen at any poll, so a dialog that opens and closes
        // between two polls is still caught. Polling stops when the report screen has finished.
        ProfileScreens.idle(10_000) { compose.waitForIdle(); shownAgain = maxOf(shownAgain, upgradeDialogs()); report.state == androidx.lifecycle.Lifecycle.State.DESTROYED }
        assertEquals(0, shownAgain)
        assertEquals(reports + 1, store.reports.size)
    }

    /** Opens bert's profile as the program does and taps its options item, which starts the report screen. */
    private fun openReportScreen(home: ActivityScenario<HomeActivity>, other: Store.Account): ActivityScenario<ReportAndBlockActivity> {
        // The intent returned by open is not needed here, only the launched profile scenario.
        val (_, profile) = ProfileScreens.open(home, other)
        var started: Intent? = null
        // The options item and the profile data arrive after network work. Tapping is only tried
        // once both the item exists and profileLiveData has a value.
        ProfileScreens.idle(10_000) {
            var done = false
            profile.onActivity { a ->
                val activity = a as ViewProfileActivity
                val item = activity.binding.toolbar.menu.findItem(R.id.action_options)
                if (item != null && activity.profileViewModel.profileLiveData.value != null) {
                    activity.binding.toolbar.menu.performIdentifierAction(R.id.action_options, 0)
                    // nextStartedActivity takes the intent that Robolectric recorded for the tap,
                    // and done turns true once there is one.
                    started = shadowOf(activity).nextStartedActivity
                    done = started != null
                }
            }
            done
        }
        assertEquals(Screens.texts().toString(), ReportAndBlockActivity::class.java.name, started?.component?.className)
        // Launched for a result so that the caller can read report.result after the screen
        // finishes.
        return ActivityScenario.launchActivityForResult(started!!)
    }

    companion object {
        /**
         * The fragment tag that upgradeDialogs counts.
         */
        const val UPGRADE_DIALOG = "com/evberio/android/app/core/ui/components/widget/valdaZoDialog/ValdaZoDialog"

        /**
         * Reads StubBackend.server once before any test of the class. The value is discarded; only
         * the access matters.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
