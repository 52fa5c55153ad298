/*
 * Shows a verification badge icon for a user and, on tap, opens a dialog that describes the
 * verification. setVerification is the entry point: given info, it shows the view, sets the icon
 * and content description from the state, and installs a click listener; given null, it hides the
 * view. A tap goes through onBadgeClick, which opens the dialog and then logs an analytics event.
 * The dialog combines a custom title from createBadgeView, a message from getDialogMessage, an OK
 * button and a button that opens an FAQ link.
 */
package com.evberio.android.app.widget

import viewutils.ViewVisibility
import linkutils.LinkDialogUtils
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.p_2
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.PRKnownByInformation
import com.evberio.android.app.profile.model.data.UserVerificationState
import com.evberio.android.app.profile.model.data.UserVerificationState.UserFullyVerified
import com.evberio.android.app.profile.model.data.UserVerificationState.UserNotVerified
import com.evberio.android.app.profile.model.data.UserVerificationState.UserVerified
import com.evberio.android.app.profile.model.data.VerificationInfoDom

/**
 * Custom view for the authentication badge.
 */
class AuthenticityView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : p_2(
    context, attrs, defStyleAttr
) {

    /**
     * Builds the short summary used when the dialog opens without a description. UserFullyVerified
     * always pluralizes a fixed count of 30, while UserVerified and UserNotVerified use
     * knownByCount. Any other state gets the not-verified text with no count.
     */
    private fun getStatusText(
        verificationState: UserVerificationState, userKnownByInfo: PRKnownByInformation
    ): String {
        return when (verificationState) {
            is UserFullyVerified ->
                context.getString(
                    R.string.text_user_full_verified_short, context.resources.getQuantityString(
                        R.plurals.user_verified_known_by, 30, 30
                    )
                )
            is UserVerified ->
                context.getString(
                    R.string.text_user_verified_short, context.resources.getQuantityString(
                        R.plurals.user_verified_known_by, userKnownByInfo.knownByCount,
                        userKnownByInfo.knownByCount
                    )
                )
            is UserNotVerified ->
                context.getString(
                    R.string.text_user_verified_short, context.resources.getQuantityString(
                        R.plurals.user_verified_known_by, userKnownByInfo.knownByCount,
                        userKnownByInfo.knownByCount
                    )
                )
            else -> context.getString(R.string.text_user_not_verified_short)
        }
    }

    private fun createBadgeView(
        verificationState: UserVerificationState, showMessage: Boolean
    ): View {
        // Inflated with no parent because the dialog builder attaches the view as its custom
        // title.
        val alertDialogView = LayoutInflater.from(context).inflate(
            R.layout.widget_authentication_title, null, false
        )
        val titleTextView = alertDialogView.findViewById<TextView>(R.id.user_verified_badge_title)
        // Uses the extended title when showMessage is true, matching the contentDescription choice
        // in setVerification.
        titleTextView?.setText(
            if (showMessage) verificationState.extendedTitleRes
            else verificationState.titleRes
        )
        val statusIcon = alertDialogView.findViewById<ImageView>(R.id.user_badge_status_icon)
        // The icon is set and shown only if the inflated layout contains that view.
        if (statusIcon != null) {
            statusIcon.setImageResource(verificationState.iconRes)
            statusIcon.visibility = VISIBLE
        }
        return alertDialogView
    }

    private fun getDialogMessage(
        userInfo: VerificationInfoDom, showDescription: Boolean
    ): String {
        return if (showDescription) {
            getFullVerificationText(userInfo)
        } else {
            getStatusText(userInfo.verificationState, userInfo.knownByInformation)
        }
    }

    /**
     * The locals hold, in order: requiredKnownByCount, requiredVerifiedKnownByCount, the actual
     * knownByCount and the actual verifiedKnownByCount, whatever their names suggest.
     */
    private fun getFullVerificationText(userInfo: VerificationInfoDom): String {
        val displayName = userInfo.requiredKnownByCount
        val statusText = userInfo.requiredVerifiedKnownByCount
        val firstName = userInfo.knownByInformation.knownByCount
        val numberOfUsers = userInfo.knownByInformation.verifiedKnownByCount
        val userVerificationState = userInfo.verificationState
        // UserVerified and UserNotVerified build the same text. It passes the actual known-by
        // count as a plural phrase, then the required count twice, then the required verified
        // count and the actual verified count.
        return when (userVerificationState) {
            is UserFullyVerified -> {
                context.getString(
                    R.string.text_user_full_verified, firstName, numberOfUsers
                )
            }
            is UserVerified -> {
                val knownByText = context.resources.getQuantityString(
                    R.plurals.user_verified_known_by, firstName, firstName
                )

                context.getString(
                    R.string.text_user_verified,
                    knownByText,
                    displayName,
                    displayName,
                    statusText,
                    numberOfUsers
                )
            }
            is UserNotVerified -> {
                context.getString(
                    R.string.text_user_verified,
                    context.resources.getQuantityString(
                        R.plurals.user_verified_known_by, firstName,
                        firstName
                    ),
                    displayName,
                    displayName,
                    statusText,
                    numberOfUsers
                )
            }
            else -> {
                // Other states pluralize the required counts instead of the actual ones. The
                // required known-by phrase appears twice and the required verified phrase once.
                val knownByText = context.resources.getQuantityString(
                    R.plurals.user_verified_known_by, displayName, displayName
                )
                val userText = context.getString(
                    R.string.text_user_not_verified,
                    knownByText,
                    knownByText,
                    context.resources.getQuantityString(R.plurals.user_verified_known_by, statusText, statusText)
                )

                return userText
            }


        }
    }

    /**
     * Opens the dialog before logging profile_authBadge, so one event is recorded for each tap.
     */
    private fun onBadgeClick(
        view: AuthenticityView, verificationState: VerificationInfoDom, description: Boolean,
        plView: View
    ) {
        view.showVerificationDialog(verificationState, description)
        EvbeRioApplication.getInstance().analyticsManager.get().trackEvent("profile_authBadge")
    }

    private fun hideBadge() {
        ViewVisibility.hide(this)
    }

    private fun showVerificationDialog(
        verificationState: VerificationInfoDom, showDescription: Boolean
    ) {
        // Each call builds a new cancelable dialog. OK only dismisses it, and the positive button
        // routes to onDialogPositiveClick.
        MaterialAlertDialogBuilder(
            context, R.style.AlertDialog
        ).setCustomTitle(
            createBadgeView(
                verificationState.verificationState,
                showDescription
            )
        )
            .setMessage(getDialogMessage(verificationState, showDescription)).setCancelable(true)
            .setNegativeButton(R.string.ok, null).setPositiveButton(
                R.string.verifyFaq
            ) { dialog, which -> onDialogPositiveClick(this, dialog, which) }.create().show()
    }

    /**
     * Opens the FAQ URL from string resources, using the badge's context.
     */
    private fun onDialogPositiveClick(view: AuthenticityView, dialog: DialogInterface, which: Int) {
        LinkDialogUtils.openLink(
            view.context, view.context.getString(R.string.authentication_faq_url), null
        )
    }

    /**
     * Set the verification info associated to this view
     * If verificationInfo is null, then this view will be hidden
     * If verificationInfo is not null, then this view will be visible
     */
    fun setVerification(verificationInfo: VerificationInfoDom?, showDescription: Boolean = false) {
        if (verificationInfo != null) {
            ViewVisibility.show(this)
            setImageResource(verificationInfo.verificationState.iconRes)

            // Picks the same title resource the dialog title would use for this showDescription,
            // so the accessibility text matches.
            contentDescription = with(verificationInfo.verificationState) {
                if (showDescription) context.getString(this.extendedTitleRes)
                else context.getString(this.titleRes)
            }
            // The listener captures verificationInfo and showDescription, so a later
            // setVerification call replaces it with fresh values.
            setOnClickListener { view ->
                onBadgeClick(
                    this, verificationInfo, showDescription, view
                )
            }
        } else {
            hideBadge()
        }
    }

    /**
     * Sets the visibility of the badge
     */
    fun setBadgeVisible(visible: Boolean) {
        // Only toggles visibility; the icon and click listener from setVerification stay in place.
        if (visible) ViewVisibility.show(this) else ViewVisibility.hide(this)
    }
}
