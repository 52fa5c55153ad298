/*
 * Routes an incoming link to a screen and closes itself at once. onCreate injects the presenter
 * and then calls resolveDynamicLink, which asks Firebase Dynamic Links for a link, falls back to
 * the intent's raw data and passes the result to the presenter as an OpenDeepLink. The open*
 * methods implement DeepLinkView. Each one starts a single destination: a Home tab, the splash or
 * tour screen, or a screen stacked on top of Home.
 */
package com.evberio.android.app.deeplink

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.app.TaskStackBuilder
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.evberio.android.app.R
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.authentication.splash.SplashActivity
import com.evberio.android.app.authentication.tour.TourActivity
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.home.HomeActivity
import com.evberio.android.app.picturemanagement.DisplayAlbumActivity
import dagger.android.AndroidInjection
import routing.DeepLinkPresenter
import routing.DeepLinkView
import routing.OpenDeepLink
import util.LinkDialogUtils
import javax.inject.Inject

/**
 * Helper activity to parse and route all kind of internal links.
 * It finishes itself right after starting the link resolution.
 */
class DeepLinkActivity : Activity(), DeepLinkView {
    /**
     * dagger injected properties
     */
    @Inject
    lateinit var presenter: DeepLinkPresenter

    /**
     * check and resolve firebase links and falls back to the data of the intent
     *
     * @param intent received intent containing the link
     */
    private fun resolveDynamicLink(intent: Intent) {
        // Both listeners outlive this activity, and the link is resolved asynchronously after
        // finish() below has been called.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnSuccessListener {
            // Uses the intent's data when Firebase returns no result or a result without a link. A
            // plain URI intent that carries no Firebase data therefore goes on as intent.data.
            val deepLink = it?.link ?: intent.data
            presenter.handle(OpenDeepLink(deepLink))
        }.addOnFailureListener {
            // Reports the error first, then still routes the raw intent data, so a failed lookup
            // still opens a destination.
            presenter.handleError(it)
            presenter.handle(OpenDeepLink(intent.data))
        }
        // Runs right away, before either listener fires, so this activity never shows a screen of
        // its own.
        finish()
    }

    /**
     * The link travels in the "link" extra. CLEAR_TOP removes any activities above an existing
     * SplashActivity in the target task.
     */
    override fun openSplashWithLink(link: String) {
        val intentSplash = Intent(this, SplashActivity::class.java)
            .putExtra("link", link)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intentSplash)
    }

    /**
     * Every Home tab method here uses the same literal extra key, so renaming the key means
     * changing all of them.
     */
    override fun openHomeFeed() {
        val intentHome = Intent(this, HomeActivity::class.java)
            .putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.tab_feed)
        startActivity(intentHome)
    }

    /**
     * The profile screen sits on top of Home, so pressing back lands on Home.
     */
    override fun openProfile(user: ProfileDom) {
        createHomeBackStack()
            .addNextIntent(LinkDialogUtils.createProfileIntent(this, user))
            .startActivities()
    }

    override fun openHomeMatches() {
        val intentHome = Intent(this, HomeActivity::class.java)
            .putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.tab_contacts)
        startActivity(intentHome)
    }

    override fun openSplash() {
        val intentSplash = Intent(this, SplashActivity::class.java)
        startActivity(intentSplash)
    }

    override fun openMessages() {
        createHomeBackStack()
            .addNextIntent(LinkDialogUtils.createMessagesIntent(this, TrackingSource.MESSAGE, ""))
            .startActivities()

        // Tracking runs after the stack has started and passes empty strings for both of its text
        // arguments.
        LinkDialogUtils.trackMessagesOpened(TrackingSource.MESSAGE, "", "")
    }

    /**
     * Builds a stack with HomeActivity at its base, and each caller adds one intent on top.
     * startActivities launches the whole stack as a fresh task, so the user's previous task
     * content is replaced.
     */
    private fun createHomeBackStack() = TaskStackBuilder.create(this)
        .addNextIntent(Intent(this, HomeActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))

    override fun openTour() {
        createHomeBackStack()
            .addNextIntent(Intent(this, TourActivity::class.java))
            .startActivities()
    }

    override fun openHomeInbox() {
        val intentHome = Intent(this, HomeActivity::class.java)
            .putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.tab_inbox)
        startActivity(intentHome)
    }

    override fun openSharedAlbum() {
        createHomeBackStack()
            .addNextIntent(
                Intent(this, DisplayAlbumActivity::class.java)
                    .putExtra("EXTRA_FOLDER_ID", "SHARED")
                    .putExtra(
                        "EXTRA_TITLE",
                        getString(R.string.shared_album)
                    )
            )
            .startActivities()
    }

    /**
     * Uses the inbox tab id and adds the clicked hashtag as an extra.
     */
    override fun openHashtagSearch(clickedHashtag: String) {
        val intentSearch = Intent(this, HomeActivity::class.java)
            .putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.tab_inbox)
            .putExtra("EXTRA_CLICKED_HASHTAG", clickedHashtag)
        startActivity(intentSearch)
    }

    override fun openHomeProfileTab() {
        val intentHome = Intent(this, HomeActivity::class.java)
            .putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.tab_profile)
        startActivity(intentHome)
    }

    override fun openHomeSettings() {
        val intentSettings = Intent(this, HomeActivity::class.java)
            .putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.tab_settings)
        startActivity(intentSettings)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must happen before resolveDynamicLink, which uses the presenter.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        val intent = intent
        resolveDynamicLink(intent)
    }

    companion object
}
