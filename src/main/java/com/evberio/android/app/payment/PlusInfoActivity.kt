/*
 * Shows the signed-in user's paid membership. The activity injects a presenter, wires its buttons
 * to presenter calls, and then asks the presenter to start loading. The presenter answers through
 * the PlusInfoView methods, which switch the screen between its renewing, locked and non-renewing
 * layouts and fill in the duration and profile. Cancelling goes through two dialogs in order, a
 * confirmation and then a password prompt, before the presenter sends the request. On success a
 * last dialog lets the presenter log out and close the screen with RESULT_OK.
 */
package com.evberio.android.app.payment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import com.facebook.drawee.view.SimpleDraweeView
import app.core.support.Navigator2
import app.core.ui.BaseActivity
import app.image.PictureLoader
import app.util.extensions.hide
import app.util.extensions.show
import com.evberio.android.app.R
import com.evberio.android.app.billing.ui.AlertDialogFragment
import com.evberio.android.app.billing.ui.payment_history.PaymentHistoryActivity
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.PictureType
import com.evberio.android.app.core.utils.UiMessageHelper
import dagger.android.AndroidInjection
import javax.inject.Inject

class PlusInfoActivity : BaseActivity(), PlusInfoView {

    /**
     * Set by AndroidInjection in onCreate before anything else runs, so listeners and view
     * callbacks can use it without a null check.
     */
    @Inject lateinit var presenter: PlusInfoContract

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Injection has to come before super.onCreate and before presenter.start below, or the
        // lateinit presenter would still be unset when first used.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.payment_plus_info)
        setupToolbar()
        setupClickListeners()
        // Start comes last because the presenter's callbacks look up views that exist only after
        // setContentView.
        presenter.start()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayShowTitleEnabled(false)
            setDisplayShowHomeEnabled(false)
            // The Up arrow becomes a close icon, and with the title hidden the toolbar shows only
            // that icon.
            setHomeAsUpIndicator(R.drawable.x_with_shadow)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * The history icon, the duration text and the subtitle all open payment history; the renewal
     * show methods later switch their clickability on or off.
     */
    private fun setupClickListeners() {
        listOf<View>(
            findViewById<ImageView>(R.id.show_history_link),
            findViewById<TextView>(R.id.product_duration),
            findViewById<TextView>(R.id.product_subtitle)
        ).forEach {
            it.setOnClickListener { presenter.openHistory() }
        }

        // Tapping cancel sends nothing yet: a confirmation dialog comes first, then the password
        // prompt.
        findViewById<TextView>(R.id.cancel_subscription_button)
            .setOnClickListener { showCancelDialog() }

        findViewById<TextView>(R.id.manage_subscription_button)
            .setOnClickListener { presenter.openSubscriptionManagement() }

        // Opens the billing flow directly rather than through the presenter, tagged with the
        // settings tracking source.
        findViewById<TextView>(R.id.renew_membership_button)
            .setOnClickListener { Navigator2.openBillingDialog(this, TrackingSource.SETTINGS) }
    }

    override fun showErrorMessage(messageId: Int) {
        UiMessageHelper.showToastWithResId(this, messageId)
    }

    /**
     * Asks for the current password in a masked field. The positive button passes the typed text
     * to the presenter, which rejects an empty value, and the negative button only dismisses.
     */
    private fun showPasswordDialog() {
        val passView = LayoutInflater.from(this).inflate(R.layout.default_edit_text, null)
        passView.findViewById<EditText>(R.id.edit_text).run {
            setHint(R.string.current_password_dialog)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        AlertDialog.Builder(this, R.style.EvbeRio_Dialog_Alert)
            .run {
                setTitle(R.string.title_current_password_dialog)
                setView(passView)
                setPositiveButton(R.string.button_current_password_dialog) { _, _ ->
                    presenter.onPasswordSubmitted(getPasswordText(passView))
                }
                setNegativeButton(android.R.string.no, null)

                // Skips showing while the activity is finishing, so no dialog is attached to a
                // window that is going away.
                if (!isFinishing) {
                    show()
                }
            }
    }

    /**
     * Reads the field from the inflated dialog view at click time, so it returns whatever is typed
     * when the button is pressed.
     */
    private fun getPasswordText(passView: View): String = passView.findViewById<EditText>(R.id.edit_text).run {
        text.toString()
    }

    private fun showCancelDialog() {
        AlertDialogFragment().apply {
            // The keys are the names AlertDialogFragment reads. The values are resource ids, not
            // text.
            arguments = bundleOf(
                Pair("KEY_TITLE_ID", R.string.payment_subscription_activity_cancel_subscription),
                Pair("KEY_MESSAGE_ID", R.string.payment_subscription_activity_dialog_message),
                Pair("KEY_POSITIVE_BUTTON_ID", android.R.string.ok),
                Pair("KEY_NEGATIVE_BUTTON_ID", android.R.string.no)
            )
            // Only a positive answer leads on to the password prompt; declining ends the flow with
            // no request sent.
            setResultListener(object : AlertDialogFragment.ResultListener {
                override fun onResult(ok: Boolean) {
                    if (ok) showPasswordDialog()
                }
            })
            if (!isFinishing) show(supportFragmentManager, null)
        }
    }

    /**
     * Shown once the cancel request completes. The listener ignores ok, so whichever result the
     * fragment reports, the presenter ends the session and closes the screen.
     */
    override fun showSuccessfulCancellationDialog() {
        AlertDialogFragment().apply {
            arguments = bundleOf(
                Pair("KEY_MESSAGE_ID", R.string.payment_subscription_activity_cancel_succefull),
                Pair("KEY_POSITIVE_BUTTON_ID", android.R.string.ok)
            )
            setResultListener(object : AlertDialogFragment.ResultListener {
                override fun onResult(ok: Boolean) {
                    presenter.onSubscriptionCancelled()
                }
            })
            show(supportFragmentManager, null)
        }
    }

    override fun showDuration(durationDays: Int) {
        // The day count fills the format argument of the string resource, so a value of 30 is
        // placed into the days text.
        val subtitle = getString(R.string.payment_product_list_days, durationDays)
        findViewById<TextView>(R.id.product_duration).text = subtitle
    }

    override fun showUserProfile(avatar: PictureDom?, name: String) {
        val userName: TextView = findViewById(R.id.username)
        userName.text = name
        // The picture size is taken from the view's measured width and height at the moment of
        // this call.
        PictureLoader.showPicture(
            avatar,
            findViewById<SimpleDraweeView>(R.id.preview_pic),
            PictureType.Profile(
                findViewById<SimpleDraweeView>(R.id.preview_pic).measuredWidth,
                findViewById<SimpleDraweeView>(R.id.preview_pic).measuredHeight
            )
        )
    }

    /**
     * The presenter calls this for an active subscription that is not recurring. It makes the
     * history links clickable and shows the cancel button.
     */
    override fun showRenewalActive() {
        val subtitle: TextView = findViewById(R.id.product_subtitle)
        subtitle.setText(R.string.payment_plus_info_renews_automatically)
        listOf<View>(
            findViewById<ImageView>(R.id.show_history_link),
            findViewById<TextView>(R.id.product_duration),
            findViewById<TextView>(R.id.product_subtitle)
        ).forEach {
            it.isClickable = true
        }
        findViewById<ImageView>(R.id.show_history_link).show()
        findViewById<TextView>(R.id.cancel_subscription_button).show()
    }

    /**
     * The presenter calls this for a recurring subscription. The links stop responding and the
     * history icon is hidden, and the manage button appears in place of cancel, leading to the
     * store's subscription page.
     */
    override fun showRenewalLocked() {
        val subtitle: TextView = findViewById(R.id.product_subtitle)
        subtitle.setText(R.string.payment_plus_info_renews_automatically)
        listOf<View>(
            findViewById<ImageView>(R.id.show_history_link),
            findViewById<TextView>(R.id.product_duration),
            findViewById<TextView>(R.id.product_subtitle)
        ).forEach {
            it.isClickable = false
        }
        findViewById<ImageView>(R.id.show_history_link).hide()
        findViewById<TextView>(R.id.manage_subscription_button).show()
    }

    /**
     * Used when the latest running membership will not renew. It shows the history icon and the
     * renew button and hides the title; the links stay clickable from setOnClickListener.
     */
    override fun showNonRenewingState() {
        findViewById<ImageView>(R.id.show_history_link).show()
        findViewById<TextView>(R.id.plus_info_title).hide()
        findViewById<TextView>(R.id.product_subtitle).setText(R.string.payment_plus_info_non_renewing)
        findViewById<TextView>(R.id.renew_membership_button).show()
    }

    override fun openPaymentHistory() {
        val intent = Intent(this, PaymentHistoryActivity::class.java)
        startActivity(intent)
    }

    /**
     * Opens the store's subscriptions page with this product's sku and the app's package name as
     * query parameters, in whatever app handles the view intent.
     */
    override fun openSubscriptionSettings(productId: String) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("https://play.google.com/store/account/subscriptions")
                .buildUpon()
                .appendQueryParameter("sku", productId)
                .appendQueryParameter("package", packageName)
                .build()
        }
        startActivity(intent)
    }

    /**
     * Returns RESULT_OK with an empty intent, which tells the caller that the membership was
     * cancelled and the user logged out.
     */
    override fun finishWithResult() {
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }
}
