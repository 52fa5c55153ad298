/*
 * Shows a missed-call dialog that names the unavailable partner and offers either leaving a
 * notification or dismissing. The host must call setCallbacks after inflation. That call stores
 * the callback and only then fills in the name and wires the two buttons, because both read the
 * callback. Leaving a message fires three callbacks in a fixed order.
 */
package com.evberio.android.app.messenger.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evberio.android.app.R
import com.evberio.android.app.profile.data.model.ProfileDom

class MissedVideoCallDialogView : ConstraintLayout {

    interface Callback {
        fun onLeaveMessage()
        fun onDismiss()
        fun onMessageLeft()
        fun getProfile(): ProfileDom
    }

    /**
     * Assigned only through setCallbacks; reading it before then throws, because it is lateinit.
     */
    private lateinit var callback: Callback
    /**
     * Looked up lazily on first access, which comes after the constructor has inflated the layout.
     */
    private val leaveMessageWithUsername by lazy { findViewById<TextView>(R.id.username_not_available) }
    private val leaveMessage by lazy { findViewById<TextView>(R.id.leave_notification) }
    private val dismissDialog by lazy { findViewById<TextView>(R.id.no_action) }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.leave_missed_call_notification_container, this)
    }

    private fun setupViews() {
        // The partner's name from the callback's profile fills the user_not_available format
        // string.
        leaveMessageWithUsername.text = resources.getString(
            R.string.user_not_available,
            callback.getProfile().name
        )
        leaveMessage.setOnClickListener(this::onLeaveMessageClicked)
        dismissDialog.setOnClickListener(this::onDismissClicked)
    }

    /**
     * Calls onLeaveMessage, then onMessageLeft, and onDismiss last.
     */
    private fun onLeaveMessageClicked(view: View) {
        callback.onLeaveMessage()
        callback.onMessageLeft()
        callback.onDismiss()
    }

    private fun onDismissClicked(view: View) {
        callback.onDismiss()
    }

    fun setCallbacks(callbacks: Callback) {
        this.callback = callbacks
        setupViews()
    }
}
