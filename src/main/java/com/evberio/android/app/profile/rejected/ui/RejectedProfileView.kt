/*
 * Shows a rejected-account panel whose content is driven entirely by LiveData from an injected
 * AccountRejectionViewModel. Clicks are only forwarded to the view model, and the view changes
 * only in response to what the observed streams emit. The rejection state picks the title,
 * subtitle and buttons, while boolean streams drive the header, the expanded content, a progress
 * view and navigation to home or a help article. Every layout change except the progress view goes
 * through a delayed transition on the root view.
 */
package com.evberio.android.app.profile.rejected.ui

import app.account.db.AccountProvider
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.transition.TransitionManager
import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.home.ui.HomeActivity
import javax.inject.Inject
import support.zendesk.ZendeskConfigurator
import zendesk.support.guide.ViewArticleActivity

class RejectedProfileView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    @Inject
    lateinit var viewModel: AccountRejectionViewModel
    @Inject
    lateinit var accountProvider: AccountProvider
    @Inject
    lateinit var zendeskHelper: ZendeskConfigurator

    /**
     * The hosting context must itself be a LifecycleOwner, or this cast throws while the view is
     * being constructed; all observers below are bound to that owner.
     */
    private val lifecycleOwner: LifecycleOwner = context as LifecycleOwner

    /**
     * Each view is looked up on first use, so none may be touched before the layout is inflated in
     * init, since lazy would keep a null result.
     */
    private val title by lazy { findViewById<TextView>(R.id.rejected_account_profile_title) }
    private val subtitle by lazy { findViewById<TextView>(R.id.rejected_account_profile_subtitle) }
    private val expandToggle by lazy { findViewById<ImageButton>(R.id.rejected_account_expand_toggle) }
    private val readSupportMessageButton by lazy { findViewById<View>(R.id.rejected_account_profile_read_support_message) }
    private val reviewAgainButton by lazy { findViewById<View>(R.id.rejected_account_profile_review_again) }
    private val getSupportButton by lazy { findViewById<View>(R.id.rejected_account_profile_support) }
    private val collapseContent by lazy { findViewById<Group>(R.id.rejected_account_profile_collapse_content) }
    private val progress by lazy { findViewById<View>(R.id.rejected_account_profile_progress_view) }

    init {
        // Injection must come first because bindViewModel reads the lateinit viewModel, and
        // inflation must precede binding so the lazy lookups find their views.
        EvbeRioApplication.instance.androidInjector().inject(this)
        LayoutInflater.from(context).inflate(R.layout.rejected_account_profile, this, true)
        bindViewModel()
    }

    private fun bindViewModel() {
        // A null state is skipped here, while the boolean streams below treat null as false.
        viewModel.stateData.observe(lifecycleOwner, Observer {
            it?.let {
                applyRejectionState(it)
            }
        })
        viewModel.resultMediator.observe(lifecycleOwner, Observer {
            setExpanded(it == true)
        })
        viewModel.recheckData.observe(lifecycleOwner, Observer {
            setLoading(it == true)
        })
        viewModel.mappedState.observe(lifecycleOwner, Observer {
            applyHeaderVisibility(it == true)
        })
        viewModel.pendingData.observe(lifecycleOwner, Observer {
            if (it == true)
                openHome()
        })
        viewModel.reviewAgainData.observe(lifecycleOwner, Observer {
            if (it == true)
                openZendeskHelp(true)
        })
        // The click does not change expansion itself; setExpanded runs only from resultMediator.
        expandToggle.setOnClickListener {
            viewModel.toggleLoading()
        }
        readSupportMessageButton.setOnClickListener {
            viewModel.onMessageRead()
        }
        reviewAgainButton.setOnClickListener {
            viewModel.onReviewAgainClicked()
        }
        // Neither this button nor review-again opens help directly; openZendeskHelp runs only from
        // the reviewAgainData observer.
        getSupportButton.setOnClickListener {
            viewModel.refreshRemoteFlag()
        }
        // Polling starts last, after every observer and click listener is registered.
        viewModel.pollProfileResponse()
    }

    private fun applyRejectionState(state: RejectionState) {
        // Unspecified yields null for both texts, so the previous title and subtitle stay while
        // all three buttons below are hidden.
        val titleRes = when (state) {
            RejectionState.ReadMessage -> R.string.rejected_account_profile_reason_title
            RejectionState.ReviewAgain -> R.string.rejected_account_profile_data_title
            RejectionState.SupportNeeded -> R.string.rejected_account_profile_support_title
            else -> null
        }
        val subtitleRes = when (state) {
            RejectionState.ReadMessage -> R.string.rejected_account_profile_reason_subtitle
            RejectionState.ReviewAgain -> R.string.rejected_account_profile_data_subtitle
            RejectionState.SupportNeeded -> R.string.rejected_account_profile_support_subtitle
            else -> null
        }
        titleRes?.let { title.setText(it) }
        subtitleRes?.let { subtitle.setText(it) }
        val readVisibility = if (state == RejectionState.ReadMessage) View.VISIBLE else View.GONE
        // For example, ReviewAgain shows both review-again and get-support, SupportNeeded shows
        // only get-support, and ReadMessage shows only the read button.
        val getSupportVisibility = if (state == RejectionState.ReviewAgain || state == RejectionState.SupportNeeded) View.VISIBLE else View.GONE
        val reviewAgainVisibility = if (state == RejectionState.ReviewAgain) View.VISIBLE else View.GONE
        // The transition begins after the texts are set and just before the button visibilities
        // change.
        beginTransition()
        readSupportMessageButton.visibility = readVisibility
        reviewAgainButton.visibility = reviewAgainVisibility
        getSupportButton.visibility = getSupportVisibility
    }

    private fun applyHeaderVisibility(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        val color = if (visible) R.color.color_statusbar_rejected else R.color.white
        (context as? Activity)?.window?.statusBarColor = ContextCompat.getColor(context, color)
        beginTransition()
        title.visibility = visibility
        expandToggle.visibility = visibility
    }

    private fun setExpanded(expanded: Boolean) {
        val icon = if (expanded) R.drawable.ic_keyboard_arrow_up_black_24dp else R.drawable.ic_keyboard_arrow_down_black_24dp
        val visibility = if (expanded) View.VISIBLE else View.GONE
        // The icon swaps before the transition starts, pointing up while expanded and down while
        // collapsed.
        expandToggle.setImageResource(icon)
        beginTransition()
        collapseContent.visibility = visibility
    }

    private fun setLoading(loading: Boolean) {
        // Unlike the other updates, this one starts no transition, so the progress view appears or
        // hides at once.
        progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private fun openHome() {
        context.startActivity(Intent(context, HomeActivity::class.java).putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.tab_discover))
        viewModel.clearPending()
    }

    private fun openZendeskHelp(withContactUs: Boolean) {
        // The identity is refreshed before the configuration is built from the support menu
        // entry's tags.
        zendeskHelper.updateIdentity();
        // The only caller passes true, so the contact-us button is always shown; the number is the
        // article id given to the builder.
        ViewArticleActivity.builder(360015667738)
                .withContactUsButtonVisible(withContactUs)
                .show(context, zendeskHelper.createConfiguration(zendeskHelper.getTags(R.id.menu_entry_support)))
        // The review-again flag is cleared only after the article activity has been launched.
        viewModel.clearReviewAgain()
    }

    // Ends running transitions on the root view and animates the upcoming layout changes
    private fun beginTransition() {
        // rootView is the top of the whole view hierarchy, not this layout, so the transition
        // covers the entire window content.
        val rootView = rootView as? ViewGroup
        TransitionManager.endTransitions(rootView)
        rootView?.let {
            TransitionManager.beginDelayedTransition(it)
        }
    }

    companion object
}
