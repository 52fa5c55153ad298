/*
 * Turns an incoming intent into a screen launch and then closes itself. onCreate injects the
 * presenter and asks FirebaseDynamicLinks to resolve the intent. On success the resolved link, or
 * the intent's own URI if none resolved, is wrapped in a DeepLinkParser and passed to the
 * presenter. On failure the error is reported and the raw intent URI is parsed instead. The
 * activity implements DeepLinkView: its open methods start HomeActivity with a tab extra, start
 * SplashActivity, or launch a task stack with HomeActivity at the bottom.
 */
package com.evberio.android.app.deep_link

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.app.TaskStackBuilder
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.media_viewer.picture_management.albums.ui.DisplayAlbumActivity
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.splash.ui.SplashActivity
import dagger.android.AndroidInjection
import app.deeplink.DeepLinkCallback
import app.deeplink.DeepLinkParser
import deeplink.DeepLinkView
import javax.inject.Inject
import app.core.support.Navigator2.createBillingIntent
import app.core.support.Navigator2.createEditProfileIntent
import app.core.support.Navigator2.trackValdaZoEvent

class DeepLinkActivity : Activity(), DeepLinkView {
    /**
     * Puts HomeActivity at the root of a new stack with FLAG_ACTIVITY_CLEAR_TOP, so any screen
     * added after it opens with Home beneath it, and pressing back from that screen lands on Home.
     */
    private fun createHomeBackStack(): TaskStackBuilder =
        TaskStackBuilder.create(this).addNextIntent(Intent(this, HomeActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))

    /**
     * Set by AndroidInjection.inject in onCreate; being lateinit, any use before that throws, so
     * injection must come before handleDynamicLink.
     */
    @Inject
    lateinit var presenter: DeepLinkCallback

    private fun handleDynamicLink(intent: Intent) {
        // Both listeners are registered with the activity, so the Play Services task drops them
        // when the activity stops and no dispatch happens afterwards.
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                dispatchLink(intent, this, pendingDynamicLinkData)
                finish()
            }
            .addOnFailureListener(this) { e ->
                presenter.handleError(e)
                // A failed lookup still routes the link by parsing the plain intent URI.
                presenter.parseLink(DeepLinkParser(intent.data))
                finish()
            }
        // Finishes only after the lookup. Dispatch happens only inside the success or
        // failure callbacks.
    }

    // Falls back to the intent's own URI when no dynamic link was resolved
    private fun dispatchLink(intent: Intent, activity: DeepLinkActivity, pendingDynamicLinkData: PendingDynamicLinkData?) {
        activity.presenter.parseLink(DeepLinkParser(pendingDynamicLinkData?.link ?: intent.data))
    }

    /**
     * NEW_TASK with CLEAR_TOP starts Splash in a fresh task and passes the link string under the
     * "link" extra.
     */
    override fun openSplashWithLink(link: String) =
        startActivity(
            Intent(this, SplashActivity::class.java)
                .putExtra("link", link)
                .addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
        )

    /**
     * The openHomeTab methods differ only in the integer they pass as EXTRA_TAB; none of them
     * builds a back stack.
     */
    override fun openHomeTabA() =
        startActivity(
            Intent(this, HomeActivity::class.java)
                .putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", 2131362657)
        )

    override fun openHomeTabB() =
        startActivity(
            Intent(this, HomeActivity::class.java)
                .putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", 2131362660)
        )

    override fun openSplashScreen() =
        startActivity(Intent(this, SplashActivity::class.java))

    /**
     * Billing opens on top of Home, and the tracking call runs only after startActivities has
     * returned.
     */
    override fun openMessagesWithTracking() {
        createHomeBackStack()
        .addNextIntent(createBillingIntent(this, TrackingSource.MESSAGE, "")).startActivities()
        trackValdaZoEvent(TrackingSource.MESSAGE, "", "")
    }

    override fun openHomeTabC() =
        startActivity(
            Intent(this, HomeActivity::class.java)
                .putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", 2131362661)
        )

    /**
     * Opens the album screen with the fixed folder id "SHARED" and a title taken from a string
     * resource, with Home beneath it.
     */
    override fun openSharedAlbum() =
        createHomeBackStack()
            .addNextIntent(Intent(this, DisplayAlbumActivity::class.java).putExtra(
                "EXTRA_FOLDER_ID",
                "SHARED"
            ).putExtra("EXTRA_TITLE", getString(2132019398)))
            .startActivities()

    /**
     * Uses the same EXTRA_TAB value as openHomeTabC and also passes the clicked hashtag.
     */
    override fun openHashtagFeed(clickedHashtag: String) =
        startActivity(
            Intent(this, HomeActivity::class.java)
                .putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", 2131362661)
                .putExtra(
                    "EXTRA_CLICKED_HASHTAG",
                    clickedHashtag
                )
        )

    /**
     * The edit-profile intent for the given user is pushed on top of Home.
     */
    override fun openProfile(user: ProfileDom) =
        createHomeBackStack()
            .addNextIntent(
                createEditProfileIntent(
                    this@DeepLinkActivity,
                    user
                )
            ).startActivities()

    override fun openHomeTabD() =
        startActivity(
            Intent(this, HomeActivity::class.java)
                .putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", 2131362662)
        )

    override fun openHomeTabE() =
        startActivity(
            Intent(this, HomeActivity::class.java)
                .putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", 2131362658)
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dagger's Android injection must run before super.onCreate.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        handleDynamicLink(intent)
    }

    companion object
}
