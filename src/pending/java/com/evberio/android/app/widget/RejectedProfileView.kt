/*
 * Renders a panel that explains why the user's profile was rejected or held, and acts on the
 * account rejection view model. The init block must inject dependencies before observeViewModel
 * reads viewModel, and must inflate the layout before the lazy view lookups run. The view model's
 * LiveData values set texts, button visibility, the status bar colour, the expanded section and a
 * progress indicator, and they can also open the home screen or a help article. Each button only
 * reports the click to the view model, which then pushes new state back through these observers.
 * Observers are tied to the hosting context's lifecycle.
 */
package com.evberio.android.app.widget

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

import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.home.HomeActivity
import com.evberio.android.app.rejected.AccountRejectionViewModel
import com.evberio.android.app.rejected.RejectionState

import support.ZendeskHelper
import accounts.AccountProvider

import javax.inject.Inject

import zendesk.support.guide.ViewArticleActivity

class RejectedProfileView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    @Inject lateinit var viewModel: AccountRejectionViewModel
    @Inject lateinit var accountProvider: AccountProvider
    @Inject lateinit var zendeskHelper: ZendeskHelper

    /**
     * The hosting context must implement LifecycleOwner; otherwise the cast throws while the view
     * is being constructed.
     */
    private val lifecycleOwner: LifecycleOwner = context as LifecycleOwner

    /**
     * Each lookup runs on first access, after init has inflated the layout into this view.
     */
    private val title by lazy { findViewById<TextView>(R.id.rejectedProfileTitle) }
    private val subtitle by lazy { findViewById<TextView>(R.id.rejectedProfileSubtitle) }
    private val expandToggle by lazy { findViewById<ImageButton>(R.id.rejectedProfileExpandToggle) }
    private val readSupportMessageButton by lazy { findViewById<View>(R.id.rejectedProfileReadSupportMessageButton) }
    private val reviewAgainButton by lazy { findViewById<View>(R.id.rejectedProfileReviewAgainButton) }
    private val getSupportButton by lazy { findViewById<View>(R.id.rejectedProfileGetSupportButton) }
    private val collapseContent by lazy { findViewById<Group>(R.id.rejectedProfileCollapseContent) }
    private val progress by lazy { findViewById<View>(R.id.rejectedProfileProgress) }

    init {
        EvbeRioApplication.getInstance().getApplicationComponent().inject(this)
        LayoutInflater.from(context).inflate(R.layout.view_rejected_profile, this, true)
        observeViewModel()
    }

    private fun observeViewModel() {
        // A null state is ignored, so the panel keeps whatever it last showed.
        viewModel.rejectionState.observe(
            lifecycleOwner,
            Observer<RejectionState?> { state ->
                run { state?.let { applyRejectionState(it) } }
            })

        // In this and the following observers, a null value counts as false.
        viewModel.recheckEnabledLiveData.observe(lifecycleOwner,
            Observer<Boolean?> { show -> updateExpandState(show == true) })

        viewModel.progressVisibleLiveData.observe(lifecycleOwner,
            Observer<Boolean?> { show -> updateProgress(show == true) })

        viewModel.rejectionFlagLiveData.observe(
            lifecycleOwner,
            Observer<Boolean?> {show -> updateStatusBar(show == true)})

        // LiveData delivers the latest value again to each new active observer, so the view model
        // is told the dialog was dismissed right after navigating.
        viewModel.showDialogLiveData.observe(
            lifecycleOwner, Observer<Boolean?> { show ->
                if (show == true) {
                    navigateToHome()
                }
            })

        viewModel.reviewDialogVisibleLiveData.observe(
            lifecycleOwner, Observer<Boolean?> { show ->
                if (show == true) {
                    openSupportArticle(true)
                }
            })

        expandToggle.setOnClickListener {
            viewModel.toggleLoading()
        }
        readSupportMessageButton.setOnClickListener {
            viewModel.onRecheckRequested()
        }
        reviewAgainButton.setOnClickListener {
            viewModel.onReviewAgainClicked()
        }
        getSupportButton.setOnClickListener {
            viewModel.onReviewStarted()
        }

        // Runs after every observer and listener is registered, so no change the poll causes is
        // missed.
        viewModel.pollProfileAfterDelay()
    }

    private fun beginTransition() {
        val root = rootView as? ViewGroup
        // Ends any running transition first so the next visibility change animates from the
        // current layout.
        TransitionManager.endTransitions(root)
        root?.let { TransitionManager.beginDelayedTransition(it) }
    }

    private fun navigateToHome() {
        context.startActivity(
            Intent(
                context,
                HomeActivity::class.java
            ).putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.nav_favourites)
        )
        viewModel.dismissDialog()
    }

    private fun openSupportArticle(showContactUs: Boolean) {
        zendeskHelper.initialize()

        // Help article with a fixed id; Zendesk is initialized just before, and labels come from
        // the help center label string.
        ViewArticleActivity.builder(360015667738L)
            .withContactUsButtonVisible(showContactUs)
            .show(
                context,
                zendeskHelper.labelsFor(zendeskHelper.stringFor(R.id.help_center_label))
            )

        viewModel.hideReviewDialog()
    }

    /**
     * States other than these three leave both texts unchanged and hide all three buttons.
     */
    private fun applyRejectionState(state: RejectionState) {
        val title = when (state) {
            RejectionState.Verification -> R.string.rejection_scrn_title_verification
            RejectionState.Rejected -> R.string.rejection_scrn_title_rejected
            RejectionState.Review -> R.string.rejection_scrn_title_review
            else -> null
        }

        val subtitle = when (state) {
            RejectionState.Verification -> R.string.rejection_scrn_body_text_verification
            RejectionState.Rejected -> R.string.rejection_scrn_body_text_rejected
            RejectionState.Review -> R.string.rejection_scrn_body_text_review
            else -> null
        }


        title?.let { this.title.setText(it) }
        subtitle?.let { this.subtitle.setText(it) }

        // For example, Rejected gives read GONE, review-again VISIBLE and get-support VISIBLE;
        // Review shows only get-support; Verification shows only read.
        val showRead = if (state == RejectionState.Verification) View.VISIBLE else View.GONE
        val showReviewAgain = if (state == RejectionState.Rejected) View.VISIBLE else View.GONE
        val showGetSupport =
            if (state in listOf(RejectionState.Rejected, RejectionState.Review)) View.VISIBLE else View.GONE


        // Started before the visibility changes so that TransitionManager animates them.
        beginTransition()
        readSupportMessageButton.visibility = showRead
        reviewAgainButton.visibility = showReviewAgain
        getSupportButton.visibility = showGetSupport
    }

    private fun updateStatusBar(show: Boolean) {
        val showTitle = if (show) View.VISIBLE else View.GONE
        // true gives the primary colour and shows the title and toggle; false gives the alert
        // colour and hides both. The status bar changes only when the context is an Activity.
        val color = ContextCompat.getColor(context, if (show) R.color.primary else R.color.alert)
        (context as? Activity)?.window?.statusBarColor = color
        beginTransition()
        title.visibility = showTitle
        expandToggle.visibility = showTitle
    }

    /**
     * The arrow icon points up when the collapsible group is shown and down when it is hidden.
     */
    private fun updateExpandState(show: Boolean) {
        val icon = if (show) R.drawable.ic_arrow_drop_up_green_24dp else R.drawable.ic_arrow_drop_down_green_24dp
        val collapseVisibility = if (show) View.VISIBLE else View.GONE
        expandToggle.setImageResource(icon)
        beginTransition()
        collapseContent.visibility = collapseVisibility
    }

    /**
     * No transition is started, so the progress indicator appears and disappears at once.
     */
    private fun updateProgress(inProgress: Boolean) {
        val progressVisibility = if (inProgress) View.VISIBLE else View.GONE
        progress.visibility = progressVisibility
    }

    companion object
}
