/*
 * Collects free-text feedback about a video call in a dialog and hands it to
 * VideoChatFeedbackModel to submit. show inflates the layout and stores the partner OS. It then
 * sets up a text observer that gives the send button a listener only while the field has text. A
 * tap on send builds a model, and the model's string messages drive the progress bar, the
 * dismissal and a thank-you snackbar. The text observer and the model's account load share one
 * CompositeDisposable, which is cleared when the dialog is dismissed.
 */
package com.evberio.android.app.videochat.presentation.feedback

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import androidx.fragment.app.FragmentActivity
import app.account.AccountDataSource
import app.account.db.AccountProvider
import app.imageformat.AppInfo
import app.imageformat.AppUtils
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.utils.UiMessageHelper
import com.jakewharton.rxbinding4.widget.textChanges
import com.evberio.android.app.R
import helpdesk.ZendeskHelper
import io.reactivex.rxjava3.disposables.CompositeDisposable

class VideoChatFeedbackDialog(
    private val accountDataSource: AccountDataSource,
    private val application: EvbeRioApplication,
    private val accountProvider: AccountProvider,
    private val appBuildConfig: AppInfo
) {
    /**
     * Shared with every VideoChatFeedbackModel this dialog creates, so clearing it also cancels an
     * account load that is still pending.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    private var partnerOs = 0
    /**
     * Assigned in show before observeFeedbackText runs. The text subscription reads this field, so
     * it must be set first or the lateinit access throws.
     */
    private lateinit var dialog: Dialog
    private var progressBar: ProgressBar? = null
    /**
     * True while the feedback field holds at least one character; updated on each text change.
     */
    private var feedbackIsNoEmpty = false

    private fun setupCloseButton(
        view: View,
        activity: Activity,
        dialog: Dialog
    ) {
        view.findViewById<View>(R.id.tv_close).setOnClickListener {
            onCloseClicked(activity, dialog, it)
        }
    }

    private fun onCloseClicked(
        activity: Activity,
        dialog: Dialog,
        view: View
    ) {
        AppUtils.hideKeyboardFromFocus(activity as? FragmentActivity)
        dialog.dismiss()
    }

    private fun hideProgressBar() {
        progressBar?.visibility = View.GONE
    }

    private fun observeFeedbackText(
        feedbackEditText: EditText,
        sentFeedBack: TextView,
        activity: Activity
    ) {
        // RxBinding's textChanges emits the current text on subscribe and then every edit. The
        // send button state is therefore set at once, and an empty field leaves it with no
        // listener.
        compositeDisposable.add(feedbackEditText.textChanges().subscribe { charSequence ->
            feedbackIsNoEmpty = charSequence.isNotEmpty()
            updateSendButtonState(sentFeedBack, activity, feedbackEditText, dialog)
        })
    }

    private fun updateSendButtonState(
        view: TextView,
        activity: Activity,
        text: EditText,
        dialog: Dialog
    ) {
        // Each change rebinds the listener, replacing the previous one, so at most one send
        // handler is attached at a time.
        if (feedbackIsNoEmpty) {
            view.setOnClickListener { onSendClicked(activity, text, dialog, it) }
        } else {
            view.setOnClickListener(null)
        }
    }

    private fun onSendClicked(
        activity: Activity,
        feedbackEditText: EditText,
        dialog: Dialog,
        view: View
    ) {
        AppUtils.hideKeyboardFromFocus(activity as? FragmentActivity)
        // Constructing the model starts its account load immediately. Its BehaviorSubject replays
        // the latest message, so a message emitted before this subscribe is still delivered.
        VideoChatFeedbackModel(
            feedbackEditText.text.toString(),
            accountDataSource,
            partnerOs,
            compositeDisposable,
            ZendeskHelper(accountDataSource, appBuildConfig)
        ).getFeedbackSubject().subscribe { message ->
            when (message) {
                "success" -> {
                    AppUtils.hideKeyboardFromFocus(activity as? FragmentActivity)
                    hideProgressBar()
                    dialog.dismiss()
                    // The snackbar callback dismisses the dialog again when the snackbar closes.
                    showSnackBar(activity, dialog, R.string.videochat_feedback_thankyou)
                }
                "failure" -> {
                    hideProgressBar()
                    dialog.dismiss()
                    AppUtils.hideKeyboardFromFocus(activity as? FragmentActivity)
                }
                "start" -> showProgressBar()
            }
        }
    }

    private fun onDialogDismissed(di: DialogInterface?) {
        // clear disposes the text subscription and any model load but keeps the container usable,
        // so a later show can add new subscriptions.
        compositeDisposable.clear()
    }

    private fun showProgressBar() {
        progressBar?.visibility = View.VISIBLE
    }

    private fun showSnackBar(
        context: Context,
        dialog: Dialog,
        messageResId: Int
    ) {

        UiMessageHelper.showSnackbarWithCallback(
            context, context.getString(messageResId), object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    super.onDismissed(transientBottomBar, event)
                    dialog.dismiss()
                }
            }
        )
    }

    /**
     * shows a dialog for the user to insert feedback
     *
     * @param activity - host's activity
     */
    fun show(
        activity: Activity,
        partnerOs: Int
    ) {
        // When the app is in the background, nothing is inflated and dialog stays unassigned.
        if (!application.inForeground) {
            return
        }
        dialog = Dialog(activity, R.style.VideoChatFeedbackDialog)
        val dialogView =
            View.inflate(activity, R.layout.dialog_video_chat_feedback, null)
        dialog.setContentView(dialogView)
        val text =
            dialogView.findViewById<View>(R.id.et_feedback) as TextInputEditText
        val sentFeedBack = dialogView.findViewById<View>(R.id.tv_sent) as TextView
        // Stored here so the model built on send reports the partner's OS.
        this.partnerOs = partnerOs
        progressBar = dialogView.findViewById<View>(R.id.pb_feedback) as ProgressBar?
        observeFeedbackText(text, sentFeedBack, activity)
        setupCloseButton(dialogView, activity, dialog)
        sentFeedBack.requestFocus()
        AppUtils.showKeyboard(sentFeedBack)
        dialog.show()
        dialog.setOnDismissListener { di: DialogInterface? ->
            onDialogDismissed(
                di
            )
        }
    }
}
