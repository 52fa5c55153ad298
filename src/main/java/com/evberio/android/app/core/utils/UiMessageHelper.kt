/*
 * Shows the app's user-facing messages: snackbars, alert and confirm dialogs, list dialogs, a
 * copyable error dialog, a hint popup and fragment-based dialogs. Most dialog methods first check
 * that the context is an Activity that is not finishing, and they quietly return null or do
 * nothing when it is not. Colored snackbars all pass through showSnackbarInternal, which picks
 * duration, action and close behaviour from its flags. When the activity is finishing, it retries
 * on the application's current activity after a growing delay. Confirm dialogs turn the pressed
 * button into a Boolean through ConfirmClickListener.
 */
package com.evberio.android.app.core.utils

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.ActionMode
import android.view.Gravity
import android.view.InflateException
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.ui.ServiceUnavailableActivity
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import com.evberio.android.app.core.ui.dialogs.highlight_alert_dialog.HighlightAlertDialogMode
import com.evberio.android.app.profile.change_email.ChangeEmailActivity

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.valdazo.dialog.ValdaZoDialogFragment
import androidx.appcompat.content.res.AppCompatResources
import app.dialog.DefaultAlertDialogFragment
import app.belrelin.HighlightAlertDialog
import app.imageformat.AppUtils
import app.imageformat.AppUtils2
import logging.Logger

object UiMessageHelper {
    /**
     * Tag for Logger output and for the errors that LocationSettingsCallback reports.
     */
    private val LOG_TAG = UiMessageHelper::class.java.simpleName

    /**
     * Callback for yes/no dialogs: true for the positive button, false for any other button.
     */
    interface ConfirmationListener {
        fun onResult(positive: Boolean)
    }

    /**
     * Adapts a ConfirmationListener to the dialog button callback, so one instance can serve both
     * the positive and the negative button.
     */
    class ConfirmClickListener(private val listener: ConfirmationListener?) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int){
            // A null listener makes button clicks do nothing beyond the dialog's own dismissal;
            // BUTTON_NEGATIVE and BUTTON_NEUTRAL both map to false.
            listener?.onResult(which == DialogInterface.BUTTON_POSITIVE)
        }
    }

    /**
     * Confirm result for the location prompt: a positive answer opens the system location
     * settings, and a negative one does nothing.
     */
    private class LocationSettingsCallback(private val context: Context) : ConfirmationListener {
        override fun onResult(positive: Boolean){
            if (positive) {
                try {
                    context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                } catch (ex: ActivityNotFoundException) {
                    // Devices with no activity for the settings action get an error message
                    // instead of the exception.
                    UiErrorHandler.showError(context, R.string.error_location_settings, LOG_TAG, ex.toString())
                }
            }
        }
    }

    /**
     * Application or service contexts return false, so callers that guard with this skip their UI
     * entirely for non-Activity contexts.
     */
    private fun isActivityAlive(context: Context?): Boolean {
        return context is Activity && !context.isFinishing
    }

    /**
     * The snackbar stays until one of its three buttons is pressed; a null email shows the message
     * without the bold address.
     */
    @JvmStatic
    fun showVerificationSnackbar(activity: Activity, verificationMessageRes: Int, email: String?) {
        buildVerificationSnackbar(null, activity, verificationMessageRes, email)
    }

    /**
     * Replaces the snackbar's built-in text with the snackbar_with_buttons layout; fragment
     * decides who receives the ChangeEmailActivity result, and showVerificationSnackbar passes
     * null so the activity receives it.
     */
    private fun buildVerificationSnackbar(fragment: Fragment?, activity: Activity, verificationMessageRes: Int, email: String?) {
        val duration = Snackbar.LENGTH_INDEFINITE
        // The empty text is a placeholder, because the built-in text view is hidden right after
        // and the inflated layout carries the message.
        val snackbar = Snackbar.make(AppUtils.getContentView(activity), "", duration)
        val snackbarLayout = snackbar.view as Snackbar.SnackbarLayout
        // Lets the snackbar apply system window insets, so its content is kept clear of system
        // bars.
        snackbarLayout.fitsSystemWindows = true
        val textView = snackbarLayout.findViewById<View>(com.google.android.material.R.id.snackbar_text)
        // INVISIBLE hides the default text but keeps its place in the layout, unlike GONE.
        textView.visibility = View.INVISIBLE
        // reset Snackbar layout
        snackbarLayout.setPadding(0, 0, 0, 0)

        // create Snackbar view
        val parent = snackbarLayout
        // With attachToRoot true, inflate returns the root, so customView is the snackbar layout
        // itself and the lookups below search the inflated children through it.
        val customView = LayoutInflater.from(activity).inflate(R.layout.snackbar_with_buttons, parent, true)

        // set text on Snackbar
        val labelHint = customView.findViewById<TextView>(R.id.hint)
        if (email != null) {
            // style 'email'
            val snackbarLinkText = activity.getString(verificationMessageRes) + " " + email
            val signString = SpannableString(snackbarLinkText)
            // indexOf returns the first match, so the bold span lands earlier if the message text
            // itself already contains the email.
            val start = snackbarLinkText.indexOf(email)
            val length = email.length
            signString.setSpan(StyleSpan(Typeface.BOLD), start, start + length, 0)
            // When email is null, the else branch formats the message resource with an empty
            // argument in place of the address.
            labelHint.text = signString
        } else {
            // just show the message with empty email
            labelHint.text = activity.getString(verificationMessageRes, "")
        }

        // set and handle Snackbar buttons
        customView.findViewById<View>(R.id.btnPositive).setOnClickListener {
            snackbar.dismiss()
        }
        customView.findViewById<View>(R.id.btnNeutral).setOnClickListener {
            snackbar.dismiss()
            val intent = Intent(activity, ChangeEmailActivity::class.java)
            // The address, which may be null, is passed on so the change-email screen can use it.
            intent.putExtra("EXTRA_EMAIL", email)
            if (fragment != null) {
                // The result returns with request code 1207 to whichever component started the
                // activity here.
                fragment.startActivityForResult(intent, 1207)
            } else {
                activity.startActivityForResult(intent, 1207)
            }
        }
        customView.findViewById<View>(R.id.btnNegative).setOnClickListener {
            snackbar.dismiss()
            // Broadcast is local to the app, so only receivers registered with
            // LocalBroadcastManager for this action string get the resend request.
            LocalBroadcastManager.getInstance(activity.applicationContext)
                .sendBroadcast(Intent("ResendVerificationEmailReceiver.ACTION_RESEND_VERIFICATION_EMAIL"))
        }

        snackbar.show()
    }

    /**
     * Only wraps the fragment factory; the caller must show the returned fragment itself.
     */
    @JvmStatic
    fun createValdaZoDialog(dialogData: ValdaZoDialogDom): ValdaZoDialogFragment {
        return ValdaZoDialogFragment.newInstance(dialogData)
    }

    /**
     * Looks up the app's view with the content id; a null result leaves the snackbar unanchored.
     */
    private fun getSnackbarAnchorView(activity: Activity): View? {
        return activity.findViewById(R.id.content)
    }

    /**
     * Retries after (attempt+1)² × 50 ms: 50 ms after attempt 0, 200 ms after attempt 1 and 450 ms
     * after attempt 2.
     */
    private fun retryShowSnackbarLater(
        message: CharSequence?,
        colorRes: Int,
        buttonLabel: String?,
        clickListener: View.OnClickListener?,
        callbackIntent: Intent?,
        callback: Snackbar.Callback?,
        duration: Boolean,
        currentAttempt: Int
    ) {
        // The delayed block runs on the main thread whatever thread scheduled it, and it carries
        // the incremented attempt so showSnackbarInternal can stop retrying.
        Handler(Looper.getMainLooper()).postDelayed({
            retrySnackbarOnMainActivity(message, colorRes, buttonLabel, clickListener, callbackIntent, callback, duration, currentAttempt + 1)
        }, ((currentAttempt + 1) * (currentAttempt + 1) * 50).toLong())
    }

    /**
     * Retries on whatever activity is current when the delay ends, not on the one that was
     * finishing.
     */
    private fun retrySnackbarOnMainActivity(
        message: CharSequence?,
        colorRes: Int,
        buttonLabel: String?,
        clickListener: View.OnClickListener?,
        callbackIntent: Intent?,
        callback: Snackbar.Callback?,
        duration: Boolean,
        attemptCount: Int
    ) {
        // If no activity is current, the retry falls into showSnackbarInternal's non-Activity
        // branch and nothing is shown.
        val newActivity = EvbeRioApplication.instance.currentActivity
        showSnackbarInternal(newActivity, message, colorRes, buttonLabel, clickListener, callbackIntent, callback, duration, attemptCount)
    }

    /**
     * Resolves the string only when context is non-null; a null context then fails the activity
     * check in showBlockingError and only logs.
     */
    @JvmStatic
    fun showBlockingErrorByResId(context: Context?, messageRes: Int, onDismissClicked: DialogInterface.OnClickListener?) {
        showBlockingError(context, context?.getString(messageRes), onDismissClicked)
    }

    /**
     * Shows a non-cancelable error dialog whose single OK button is the only way to dismiss it,
     * and it can be called from any thread.
     */
    @JvmStatic
    fun showBlockingError(context: Context?, message: String?, onDismissClicked: DialogInterface.OnClickListener?) {
        if (!isActivityAlive(context)) {
            Logger.tag(LOG_TAG).log("Can not show blocking error information because activity is finishing!")
            return
        }
        // The builder is made on the calling thread; only create and show are moved to the main
        // thread below.
        val builder = MaterialAlertDialogBuilder(context!!, R.style.MaterialDialog)
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // we are on the UI thread - show the dialog
                builder.setTitle(R.string.error_message).setMessage(message)
                    .setPositiveButton(R.string.ok, onDismissClicked).setCancelable(false)
                    .create()
                    .show()
            } else {
                // Off the main thread the dialog is posted, so it appears later and this method
                // returns before it is visible.
                Handler(Looper.getMainLooper()).post {
                    builder.setTitle(R.string.error_message).setMessage(message)
                        .setPositiveButton(R.string.ok, onDismissClicked).setCancelable(false)
                        .create()
                        .show()
                }
            }
    }

    /**
     * Shows the error text in a cancelable dialog whose text can be selected and copied.
     */
    @JvmStatic
    fun showCopyableErrorDialog(
        context: Context,
        errorMessage: String?
    ) {
        if (!isActivityAlive(context)) {
            return
        }
        val builder = MaterialAlertDialogBuilder(context, R.style.MaterialDialog)
        val inflater = LayoutInflater.from(context)

        // create content view for dialog
        val layout = inflater.inflate(R.layout.copyable_error_dialog, null) as RelativeLayout
        // The layout's text view takes the message; its selection behaviour is set below once the
        // dialog exists, so the copy handler can dismiss it.
        val mssg = layout.findViewById<TextView>(R.id.tvErrorMessage)
        mssg.text = errorMessage
        builder.setTitle(R.string.error_title_message)
        builder.setView(layout)
            builder.setCancelable(true)

        val dialog = builder.create()

        // The selection toolbar callback is set after create, so it can close the dialog after a
        // copy.
        mssg.customSelectionActionModeCallback = object : ActionMode.Callback {
            // Returning true lets the selection toolbar appear with the text view's default items.
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                return true
            }

            // False tells the system the menu was left unchanged.
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                return false
            }

            // Copy closes the dialog and confirms with a toast; other menu items only fall through
            // to the default handling.
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                if (item.itemId == android.R.id.copy) {
                    dialog.dismiss()
                    Toast.makeText(context, R.string.copy_to_clipboard, Toast.LENGTH_SHORT).show()
                }
                // Returning false leaves the item to the text view, which does the actual copy to
                // the clipboard.
                return false
            }

            override fun onDestroyActionMode(mode: ActionMode) {}
        }
        dialog.show()
    }

    /**
     * Returns the snackbar, or null when the context is not an Activity, the message is null, a
     * retry was scheduled or inflation failed. With no listener and no intent, duration true gives
     * a long snackbar with a close icon; an intent gives an indefinite one whose action starts it;
     * a listener gives an indefinite action only when duration is true.
     */
    fun showSnackbarInternal(
        context: Context?,
        message: CharSequence?,
        colorRes: Int,
        buttonLabel: String?,
        clickListener: View.OnClickListener?,
        callbackIntent: Intent?,
        callback: Snackbar.Callback?,
        duration: Boolean,
        currentAttempt: Int = 0
    ): Snackbar? {
        try {
            val snackbar: Snackbar
            // A null message or a non-Activity context, including a null one, takes the else
            // branch and is only logged.
            if (context is Activity && message != null) {
                // Up to three retries are scheduled (attempts 0, 1 and 2); at attempt 3 the
                // snackbar is built even if the activity is still finishing.
                if (context.isFinishing && currentAttempt < 3) {
                    retryShowSnackbarLater(
                        message,
                        colorRes,
                        buttonLabel, clickListener, callbackIntent, callback, duration, currentAttempt
                    )
                    return null
                }
                // LENGTH_LONG is the starting duration, which the branches below may change to
                // indefinite.
                snackbar = Snackbar.make(
                    AppUtils.getContentView(context),
                    message,
                    Snackbar.LENGTH_LONG
                ).apply {
                    // The snackbar is placed above the anchor view when one is found.
                    anchorView = getSnackbarAnchorView(context)
                }

                // Set background color
                val layout = snackbar.view as Snackbar.SnackbarLayout
                layout.setBackgroundColor(ContextCompat.getColor(context, colorRes))

//              Enable link for the text view
                val textView: TextView? = layout.findViewById(R.id.snackbar_text)
                // Makes link spans in a CharSequence message respond to taps.
                textView?.movementMethod = LinkMovementMethod()

                // Example: showErrorSnackbarWithIntent without an intent lands here, since
                // clickListener is null and duration is true, so it gets the close icon.
                if (clickListener == null && callbackIntent == null && duration) {
//              Only display close button if we have no clickListener or callbackIntent
                    textView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close_wht, 0)
                    textView?.compoundDrawablePadding = 15
//                 Set the close button as listener to dismiss the snackbar
                    textView?.setOnClickListener {
                        snackbar.dismiss()
                    }
                } else {
                    // The intent branch ignores clickListener and duration, so it is always
                    // indefinite with an action.
                    if (callbackIntent != null) {
                        // Indefinite keeps the action visible until the user taps it or the text.
                        snackbar.duration = Snackbar.LENGTH_INDEFINITE
//                  Start action intent if the user clicks Action Button
                        snackbar.setAction(buttonLabel) {
                            val micontext = context as Activity
                            micontext.startActivity(callbackIntent)
                        }
                        textView?.setOnClickListener {
                            snackbar.dismiss()
                        }
                    } else {
//                  Set Callback as Click Listener
                        if (!duration) {
                            // With duration false a passed clickListener is not attached, so the
                            // snackbar has no action.
                            snackbar.duration = Snackbar.LENGTH_LONG
                        } else {
                            // With duration true and a listener, the snackbar stays until the
                            // action or the text is tapped.
                            snackbar.duration = Snackbar.LENGTH_INDEFINITE
                            snackbar.setAction(buttonLabel, clickListener)
                            // make text clickable
                            textView?.setOnClickListener {
                                snackbar.dismiss()
                            }
                        }
                    }
                }


//          Add callback to snackbar
                snackbar.addCallback(callback)
//          Show snackbar if main thread
                if (Looper.myLooper() == Looper.getMainLooper()) {
//              we are on the UI thread - show the snackbar
                    snackbar.show()
                } else {
                    // Off the main thread the show is posted, so the returned snackbar may not be
                    // visible yet.
                    Handler(Looper.getMainLooper()).post { snackbar.show() }
                }
            } else {
                // Records the reason for the missing snackbar in the crash log instead of failing.
                EvbeRioApplication.instance.crashlytics.log("context is not provided")
                return null
            }
            // Callers may keep this reference to dismiss the snackbar or change it later.
            return snackbar
        } catch (e: InflateException) {
//          Handle Snackbar view Exception
            return null
        }
    }

    /**
     * Either id may be null to leave out the title or the message; the single OK button closes the
     * dialog with no callback.
     */
    @JvmStatic
    fun showAlertDialog(context: Context, titleRes: Int?, messageRes: Int?): AlertDialog? {
        if (!isActivityAlive(context)) {
            return null
        }
        val builder = MaterialAlertDialogBuilder(context, R.style.MaterialDialog)
        // Resource ids are resolved here, so an invalid non-null id fails at this point.
        if (titleRes != null) {
            builder.setTitle(context.getString(titleRes))
        }
        if (messageRes != null) {
            builder.setMessage(context.getString(messageRes))
        }
        // Cancelable, so back or an outside tap also closes it.
        val dialog = builder.setCancelable(true).setPositiveButton(R.string.ok, null)
            .create()
        dialog.show()
        return dialog
    }

    /**
     * A non-empty title string wins over titleRes; -1 in titleRes or titleIconRes means none. With
     * no icon and no title, the custom title view is hidden.
     */
    @JvmStatic
    fun showListDialog(context: Context?, title: String?, titleRes: Int, titleIconRes: Int, items: Array<String>, listener: DialogInterface.OnClickListener?): AlertDialog? {
        if (!isActivityAlive(context)) {
            return null
        }
        val builder = MaterialAlertDialogBuilder(context!!, R.style.MaterialDialog)
        var displayTitle = false
        val view = LayoutInflater.from(context).inflate(R.layout.item_dialog_custom, null)
        // The icon is tinted with the primary violet color before it is made visible.
        if (titleIconRes != -1) {
            val titleIcon = view.findViewById<ImageView>(R.id.layout_icon)
            titleIcon.imageTintMode = PorterDuff.Mode.SRC_ATOP
            titleIcon.imageTintList = AppCompatResources.getColorStateList(context, R.color.cl_color_primary_violet)
            titleIcon.setImageResource(titleIconRes)
            titleIcon.visibility = View.VISIBLE
            displayTitle = true
        }
        val dialogTitle = view.findViewById<TextView>(R.id.layout_title)
        // The null checks cover a layout without the title view; then only the icon can make the
        // title visible.
        if (dialogTitle != null && !TextUtils.isEmpty(title)) {
            dialogTitle.text = title
            displayTitle = true
        } else if (dialogTitle != null && titleRes != -1) {
            dialogTitle.setText(titleRes)
            displayTitle = true
        }
        // The view is still set as the custom title below, but hidden, so the list shows without a
        // header.
        if (!displayTitle) {
            view.visibility = View.GONE
        }
        builder.setCustomTitle(view)
        builder.setItems(items, listener)
        val dialog = builder.create()
        dialog.show()
        return dialog
    }

    /**
     * Starts the screen from the given context without extra flags.
     */
    fun openServiceUnavailable(context: Context) {
        context.startActivity(Intent(context, ServiceUnavailableActivity::class.java))
    }

    /**
     * Shows the string in a red, dismissible error snackbar and always returns true, whether or
     * not the snackbar was shown.
     */
    @JvmStatic
    fun showSnackbarWithResourceResult(context: Context?, resId: Int): Boolean {
        showErrorSnackbarWithIntent(context, context?.getString(resId), null, null)
        return true
    }

    /**
     * Uses OK and Cancel labels; defaultButtons false removes Cancel and also makes the dialog
     * non-cancelable.
     */
    @JvmStatic
    fun showConfirmDialogByResId(context: Context?, messageRes: Int, listener: ConfirmationListener?, defaultButtons: Boolean = true): Dialog? {
        return createDefaultConfirmDialog(context, context?.getString(messageRes), listener, defaultButtons)
    }

    /**
     * Always has a negative button and can be cancelled; null labels are passed on to the builder
     * as given.
     */
    @JvmStatic
    fun showConfirmDialog(context: Context?, message: CharSequence?, positive: String?, negative: String?, listener: ConfirmationListener?): Dialog? {
        return createConfirmDialog(context, message, positive, negative, listener)
    }

    /**
     * Returns null without a live activity. Cancelable only when there is a negative button, so a
     * dialog with just the positive button closes only through it. Back or outside taps do not
     * reach the listener.
     */
    @JvmStatic
    fun createConfirmDialog(context: Context?, message: CharSequence?, positive: String?, negative: String?, listener: ConfirmationListener?, hasNegative: Boolean = true): Dialog? {
        if (!isActivityAlive(context)) {
            return null
        }
        val clickListener = ConfirmClickListener(listener)
        // Both buttons share one listener, which decides the result from the button id.
        val dialogBuilder = MaterialAlertDialogBuilder(context!!, R.style.MaterialDialog)
            .setMessage(message).setCancelable(hasNegative).setPositiveButton(positive, clickListener)
        if (hasNegative) {
            dialogBuilder.setNegativeButton(negative, clickListener)
        }
        val dialog = dialogBuilder.create()
        dialog.show()
        return dialog
    }

    /**
     * OK and Cancel come from the context's resources; a null context makes createConfirmDialog
     * return null.
     */
    fun createDefaultConfirmDialog(context: Context?, message: CharSequence?, listener: ConfirmationListener?, hasNegative: Boolean = true): Dialog? {
        return createConfirmDialog(
            context,
            message,
            context?.getString(R.string.ok),
            context?.getString(R.string.cancel),
            listener,
            hasNegative
        )
    }

    /**
     * Shows a dialog fragment under the given tag through the parent fragment manager.
     */
    fun showFragmentDialog(title: Int, description: Int, button: Int, parentFragmentManager: FragmentManager, tag: String) {
        DefaultAlertDialogFragment.newInstance(title, description, button).show(parentFragmentManager, tag)
    }

    /**
     * Asks whether to open location settings; LocationSettingsCallback opens them when the answer
     * is positive.
     */
    fun showLocationSettingsDialog(context: Context) {
        if (!isActivityAlive(context)) {
            return
        }
        val dialog =
            showConfirmDialogByResId(context, R.string.location_services_disabled, LocationSettingsCallback(context))
        dialog!!.show()
    }

    /**
     * Red snackbar; with an intent it stays until the action starts that intent, and without one
     * it is a long snackbar with a close icon.
     */
    @JvmStatic
    fun showErrorSnackbarWithIntent(
        context: Context?,
        message: CharSequence?,
        buttonLabel: String? = null,
        callbackIntent: Intent? = null
    ): Snackbar? {
        // Passes duration true and no click listener, so the close-icon or intent branch of
        // showSnackbarInternal is taken.
        return showSnackbarInternal(context, message, R.color.cl_chilly_red, buttonLabel, null, callbackIntent, null, true)
    }

    /**
     * show default Snackbar
     *
     * @param context [Context]
     * @param message Message string resource id
     */
    @JvmStatic
    fun showDefaultSnackbar(context: Context, message: Int): Snackbar? {
        // Resolves the id and shows a blue snackbar with duration true, so it gets the close icon.
        return showSnackbarByResId(context, message)
    }

    /** Shows the string resource as a short toast. */
    @JvmStatic
    fun showToastWithResId(context: Context, message: Int) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** Shows the text in a default snackbar. */
    @JvmStatic
    fun showMessage(context: Context, message: String?): Snackbar? {
        return showSnackbarByText(context, message, true)
    }

    /** Shows the text in the blue info snackbar, with the given action label if any. */
    @JvmStatic
    fun showSnackbar(activity: Activity, message: String?, actionLabel: String?, longDuration: Boolean): Snackbar? {
        // With an action label but no listener or intent, longDuration true still takes the
        // close-icon branch, so the label is not shown.
        return showSnackbarInternal(activity, message, R.color.cl_info_blue, actionLabel, null, null, null, longDuration)
    }

    /**
     * Tells that the album has no pictures yet, above the given anchor; the action runs
     * onAddPictures.
     */
    @JvmStatic
    fun showEmptyAlbumMessage(activity: Activity, anchor: View, onAddPictures: () -> Unit): Snackbar? {
        // Shows nothing and returns null for a finishing activity; there is no retry here.
        if (!isActivityAlive(activity)) {
            return null
        }
        val snackbar = Snackbar.make(AppUtils.getContentView(activity), R.string.gallery_empty_album_headline, Snackbar.LENGTH_LONG)
        // The anchor keeps the snackbar above the given view rather than at the bottom edge.
        snackbar.anchorView = anchor
        snackbar.setAction(R.string.quickshare_empty_album_add_pictures) { onAddPictures() }
        snackbar.show()
        return snackbar
    }

    /**
     * Duration defaults to true, which gives the long snackbar with a close icon.
     */
    @JvmStatic
    fun showSnackbarByResId(context: Context, message: Int, duration: Boolean = true): Snackbar? {
        return showSnackbarByText(context, context.getString(message), duration)
    }

    /**
     * Blue snackbar with no listener; duration false gives a plain long snackbar without the close
     * icon.
     */
    @JvmStatic
    fun showSnackbarByText(context: Context, message: String?, duration: Boolean): Snackbar? {
        return showSnackbarWithListener(context, message, null, duration)
    }

    /**
     * Show [Snackbar] message with listener parameter
     *
     * @param context [Context]
     * @param message Message string will be shown
     */
    @JvmStatic
    fun showSnackbarWithListener(
        context: Context,
        message: CharSequence?,
        clickListener: View.OnClickListener?,
        duration: Boolean
    ): Snackbar? {
        // A listener is attached as the snackbar action only when duration is true;
        // showSnackbarInternal drops it otherwise.
        return showSnackbarInternal(context, message, R.color.cl_info_blue, null, clickListener, null, null, duration)
    }

    /**
     * Show [Snackbar] message with callback param
     *
     * @param context      [Context]
     * @param message      Message string will be shown
     * @param callback     [Snackbar.Callback]
     */
    @JvmStatic
    fun showSnackbarWithCallback(context: Context?, message: CharSequence?, callback: Snackbar.Callback? = null): Snackbar? {
        // Green, with duration true and no listener, so it gets the close icon; the callback
        // reports show and dismiss events.
        return showSnackbarInternal(context, message, R.color.cl_stunning_green, null, null, null, callback, true)
    }

    /**
     * Returns null without a live activity or an anchor. Otherwise it shows the hint to the upper
     * left of the anchor and returns the open popup.
     */
    fun showPopup(context: Context, anchorView: View?, listener: View.OnClickListener?): PopupWindow? {
        if (!isActivityAlive(context) || anchorView == null) {
            return null
        }
        val inflater = LayoutInflater.from(context)
        // Reference: Popup template view
        val contentView = inflater.inflate(R.layout.profile_highlight_hint, null)

        // Show instruction title
        val tvTitle = contentView.findViewById<TextView>(R.id.hint_title)
        tvTitle.setText(R.string.popup_hint_title)

        // Message with star Icon
        val msg = context.getString(R.string.popup_hint_text_new)
        // The text must contain '[' before ']'; for "Tap [*] to save" the star icon replaces
        // indices 4 to 7, brackets included.
        val starPosFrom = msg.indexOf('[')
        val starPosTo = msg.lastIndexOf(']')
        val ims = ImageSpan(context, R.drawable.ic_star_download)
        val builder = SpannableStringBuilder(msg)
        // The end is exclusive, so starPosTo + 1 makes the closing bracket part of the replaced
        // range.
        builder.setSpan(ims, starPosFrom, starPosTo + 1, 0)
        val tvDescripton = contentView.findViewById<TextView>(R.id.hint_text)
        tvDescripton.text = builder

        // The size is wrap-content; the view is measured below, because its size is needed for
        // placement before it is shown.
        val popupWindow = PopupWindow(contentView)
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Outside touches and focus let the popup close on a tap outside or on back.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true

        // Screen coordinates of the anchor's top-left corner: x in index 0, y in index 1.
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        // x = anchorX − width + 5dp puts the popup's right edge 5dp right of the anchor's left
        // edge; y puts its bottom edge 35dp below the anchor's vertical middle.
        popupWindow.showAtLocation(
            anchorView, Gravity.TOP or Gravity.START,
            location[0] - contentView.measuredWidth + AppUtils2.dpToPx(context, 5),
            location[1] + anchorView.height / 2 - contentView.measuredHeight + AppUtils2.dpToPx(context, 35)
        )

        // Perform listener action then dismiss popup when click the [X]
        val dismissBtn = contentView.findViewById<View>(R.id.hint_dismiss)
        // The listener runs before the popup is dismissed, and a null listener only dismisses.
        dismissBtn.setOnClickListener { v: View ->
            listener?.onClick(v)

            // dismiss popup view
            popupWindow.dismiss()
        }
        return popupWindow
    }

    /**
     * The dialog fragment receives all the ids and the mode, and is shown under the tag.
     */
    fun showHighlightAlertDialog(titleRes: Int, messageRes: Int, yesRes: Int, noRes: Int, mode: HighlightAlertDialogMode, parentFragmentManager: FragmentManager, tag: String) {
        HighlightAlertDialog.newInstance(titleRes, messageRes, yesRes, noRes, mode).show(parentFragmentManager, tag)
    }

    /**
     * Create a [Dialog] with the specified yes/no listeners.
     *
     * The dialog does not have a positive / negative but a yes/no text label.
     *
     * @param context            Context
     * @param messageRes         Resource id for the message to display
     * @param yesNoListener      [ConfirmationListener], mapping the positive/negative response
     * @param yesRes             Resource id for the string to display as text on positive button
     * @param noRes              Resource id for the string to display as text on negative button
     */
    fun createYesNoDialog(context: Context, messageRes: Int?, yesNoListener: ConfirmationListener?, yesRes: Int = R.string.yes, noRes: Int = R.string.no): Dialog? {
        // Returns null and shows nothing without a live activity.
        if (!isActivityAlive(context)) {
            return null
        }
        val clickListener = ConfirmClickListener(yesNoListener)
        val builder = MaterialAlertDialogBuilder(context, R.style.MaterialDialog)
        // A null messageRes gives a dialog with an empty message.
        val message = messageRes?.let { context.getString(messageRes) } ?: ""
        // The yes label is upper-cased while the no label is used as the resource gives it; the
        // dialog is shown before it is returned.
        return builder
            .setMessage(message)
            .setCancelable(true)
                .setPositiveButton(context.getString(yesRes).uppercase(), clickListener)
            .setNegativeButton(noRes, clickListener)
            .create()
            .apply { show() }
    }

}
