/*
 * Dialog asking the user to turn on incoming video calls; it reuses the missed-call layout and
 * replaces its texts. Dependencies are injected in onFinishInflate, so the view must be hosted by
 * a ViewProfileActivity. setCallbacks must follow before the buttons respond. Enabling shows
 * progress, sends a settings update on the io scheduler and handles the result on the main thread.
 * Keeping calls disabled only records the choice.
 */
package com.evberio.android.app.messenger.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evberio.android.app.R
import com.evberio.android.app.messenger.chat.ChatTracker
import com.evberio.android.app.profile.viewprofile.ViewProfileActivity
import com.evberio.android.app.videochat.models.VideoChatSettingsRequest
import com.evberio.android.app.videochat.preferences.VideoSettingsDataSource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import extensions.applySchedulers
import extensions.hide
import extensions.show
import handlers.ResponseHandler
import javax.inject.Inject

class EnableIncomingVideoCallDialogView : ConstraintLayout {

    @Inject lateinit var videochatSettingsDataSource: VideoSettingsDataSource
    /**
     * Receives the subscription of each enable request; this view only adds to it.
     */
    @Inject lateinit var compositeDisposable: CompositeDisposable
    @Inject lateinit var chatTracker: ChatTracker
    @Inject lateinit var responseHandler: ResponseHandler
    private lateinit var callback: Callback
    /**
     * These ids belong to the shared missed-call layout; the constructor replaces their texts for
     * this dialog.
     */
    private val title by lazy { findViewById<TextView>(R.id.username_not_available) }
    private val subtitle by lazy { findViewById<TextView>(R.id.leave_message_text) }
    private val enableButton by lazy { findViewById<TextView>(R.id.leave_notification) }
    private val keepDisabledButton by lazy { findViewById<TextView>(R.id.no_action) }
    private val progress by lazy { findViewById<ProgressBar>(R.id.progress) }

    interface Callback {
        fun onFinished()
        fun onEnabled()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Must inflate before the texts are set, because the lazy lookups below need the inflated
        // views.
        View.inflate(context, R.layout.leave_missed_call_notification_container, this)
        title.setText(R.string.enable_incoming_calls_dialog_title)
        subtitle.setText(R.string.enable_incoming_calls_dialog_subtext)
        enableButton.setText(R.string.enable_incoming_calls_dialog_enable_button)
        keepDisabledButton.setText(R.string.enable_incoming_calls_dialog_dismiss_button)
    }

    private fun bindListeners() {
        enableButton.setOnClickListener(this::onEnableClicked)
        keepDisabledButton.setOnClickListener(this::onKeepDisabledClicked)
    }

    /**
     * On success, onFinished runs before onEnabled. On error, the error and a default message
     * resource go to the response handler and only onFinished runs, so onEnabled is reached only
     * after the settings update succeeds.
     */
    private fun onEnableClicked(view: View) {
        progress.show()
        videochatSettingsDataSource
            .editVideoChatSettings(VideoChatSettingsRequest(canReceiveCall = true))
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = {
                    progress.hide()
                    chatTracker.trackVideoCallsEnabled()
                    callback.onFinished()
                    callback.onEnabled()
                },
                onError = {
                    responseHandler.handleError(it, R.string.error_unknown)
                    progress.hide()
                    callback.onFinished()
                })
            .addTo(compositeDisposable)

    }

    /**
     * Makes no network call; it tracks the choice and ends with onFinished.
     */
    private fun onKeepDisabledClicked(view: View) {
        progress.hide()
        chatTracker.trackVideoCallsKeptDisabled()
        callback.onFinished()
    }

    /**
     * The cast throws if the context is anything other than a ViewProfileActivity, such as a
     * wrapped context.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        (context as ViewProfileActivity).getActivityComponent().inject(this)
    }

    /**
     * Until this runs no click listeners exist, so button taps do nothing; the listeners bound
     * here then read the stored callback.
     */
    fun setCallbacks(callbacks: EnableIncomingVideoCallDialogView.Callback) {
        this.callback = callbacks
        bindListeners()
    }
}
