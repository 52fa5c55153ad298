/*
 * Shows a user's verification state as a tappable badge image and explains it in a dialog.
 * setVerificationInfo either hides the view or sets the icon, accessibility text and click
 * listener from the state's resources. A tap opens a dialog whose title view, message and buttons
 * come from the private helpers. The detailedView flag chosen at binding travels unchanged into
 * the dialog and picks the detail or short title and the long or badge description. Message text
 * comes from string and plural resources filled with first- and second-degree counts of the user
 * and of the knownBy information.
 */
package com.evberio.android.app.profile.authenticity.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.profile.data.model.PRKnownByInformation
import com.evberio.android.app.profile.data.model.VerificationInfoDom
import app.util.extensions.setGone
import app.util.extensions.setVisible
import app.core.support.Navigator2

class AuthenticityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * A null info hides the badge; otherwise each call replaces the image, description and click
     * listener, so rebinding a reused view needs nothing else.
     */
    fun setVerificationInfo(verificationInfoDom: VerificationInfoDom?, detailedView: Boolean = false) {
        if (verificationInfoDom != null) {
            this.setVisible()
            this.setImageResource(verificationInfoDom.verificationState.iconRes)
            // The same flag that picks the dialog title also picks this accessibility text, so
            // both read alike.
            this.contentDescription = context.getString(
                if (detailedView) verificationInfoDom.verificationState.detailTextRes else
                    verificationInfoDom.verificationState.shortTextRes
            )
            this.setOnClickListener {
                showInfoDialog(verificationInfoDom, detailedView)
                EvbeRioApplication.instance.analyticsManager.get().sendEvent("profile_authBadge")
            }
        } else {
            // A listener left from an earlier binding stays attached, but a gone view receives no
            // taps.
            hideBadge()
        }
    }

    /**
     * Only toggles visibility; image, text and listener stay as the last setVerificationInfo call
     * left them.
     */
    fun setBadgeVisible(isVisible: Boolean) {
        if (isVisible) this.setVisible() else this.setGone()
    }

    private fun hideBadge() {
        this.setGone()
    }

    private fun showInfoDialog(verificationInfoDom: VerificationInfoDom, detailedView: Boolean) {
        // Both buttons dismiss the dialog; the negative one does nothing more, while the positive
        // one also opens the authenticity web page named by a string resource.
        MaterialAlertDialogBuilder(context, R.style.EvbeRio_MaterialAlertDialog)
            .setCustomTitle(createTitleView(verificationInfoDom.verificationState, detailedView))
            .setMessage(getDescription(verificationInfoDom, detailedView))
            .setCancelable(true)
            .setNegativeButton(R.string.label_got_it, null)
            .setPositiveButton(R.string.label_learn_more) { _, _ ->
                Navigator2.openCustomTabOrRomeoWebView(
                    context,
                    context.getString(R.string.romeo_web_authenticity_page),
                    null
                )
            }
            .create().show()
    }

    private fun getDescription(verificationInfoDom: VerificationInfoDom, detailedView: Boolean): String {
        return if (detailedView) getDetailedDescription(verificationInfoDom) else getBadgeDescription(
            verificationInfoDom.verificationState,
            verificationInfoDom.knownBy
        )
    }

    private fun getDetailedDescription(verificationInfoDom: VerificationInfoDom): String {
        val userFirstDegree = verificationInfoDom.firstDegree
        val userSecondDegree = verificationInfoDom.secondDegree
        val friendsFirstDegree = verificationInfoDom.knownBy.firstDegree
        val friendsSecondDegree = verificationInfoDom.knownBy.secondDegree

        // These flags are tested in this order below, so a state matching none of them, which
        // among the shown states is UserUnverified, falls to the else branch.
        val isFullyFullyVerifiedUser = verificationInfoDom.verificationState is UserVerificationState.UserFullyVerified
        val isVerifiedUser = verificationInfoDom.verificationState is UserVerificationState.UserVerified
        val isUserWithVerifiedFriends = verificationInfoDom.verificationState is
            UserVerificationState.UserNotVerified

        return when {
            isFullyFullyVerifiedUser -> {
                context.getString(
                    R.string.how_is_it_calculated_description_for_fully_verified_user,
                    friendsFirstDegree,
                    friendsSecondDegree
                )
            }
            isVerifiedUser -> {
                // the pluralized count is built but the text shows the raw counts
                context.resources.getQuantityString(
                    R.plurals.graph_degree_1,
                    friendsFirstDegree,
                    friendsFirstDegree
                )
                // This call is the branch's last expression and so its result, giving verified
                // users the same text and counts as fully verified ones.
                context.getString(
                    R.string.how_is_it_calculated_description_for_fully_verified_user,
                    friendsFirstDegree,
                    friendsSecondDegree
                )
            }
            isUserWithVerifiedFriends -> {
                val friendsFirstDegreePluralized =
                    context.resources.getQuantityString(
                        R.plurals.graph_degree_1,
                        friendsFirstDegree,
                        friendsFirstDegree
                    )
                // Arguments are positional and must match the resource's placeholders: the
                // pluralized friend count, the user's first-degree count twice, then the user's
                // and the friends' second-degree counts.
                context.getString(
                    R.string.how_is_it_calculated_description_for_user_with_verified_friends,
                    friendsFirstDegreePluralized,
                    userFirstDegree,
                    userFirstDegree,
                    userSecondDegree,
                    friendsSecondDegree
                )
            }
            else -> {
                // For example, userFirstDegree = 2 selects the plural form for quantity 2 and
                // formats 2 into it.
                val userFirstDegreePluralized =
                    context.resources.getQuantityString(
                        R.plurals.graph_degree_1,
                        userFirstDegree,
                        userFirstDegree
                    )
                // The same pluralized first-degree text fills both leading placeholders, followed
                // by the pluralized second-degree count.
                context.getString(
                    R.string.how_is_it_calculated_description_for_not_verified_user,
                    userFirstDegreePluralized,
                    userFirstDegreePluralized,
                    context.resources.getQuantityString(
                        R.plurals.graph_degree_1,
                        userSecondDegree,
                        userSecondDegree
                    )
                )
            }
        }
    }

    private fun getBadgeDescription(
        verificationState: UserVerificationState,
        prKnownByInformation: PRKnownByInformation
    ): String {
        return when (verificationState) {
            is UserVerificationState.UserFullyVerified -> {
                // The quantity is a fixed 30 rather than a value from prKnownByInformation, so
                // every fully verified user gets the same text.
                val knownBy =
                    context.resources.getQuantityString(
                        R.plurals.graph_degree_1,
                        30,
                        30
                    )
                context.getString(R.string.profile_user_fully_verified_text, knownBy)
            }
            is UserVerificationState.UserVerified -> {
                val knownBy =
                    context.resources.getQuantityString(
                        R.plurals.graph_degree_1,
                        prKnownByInformation.firstDegree,
                        prKnownByInformation.firstDegree
                    )
                context.getString(R.string.profile_user_verified_text, knownBy)
            }
            is UserVerificationState.UserNotVerified -> {
                val knownBy =
                    context.resources.getQuantityString(
                        R.plurals.graph_degree_1,
                        prKnownByInformation.firstDegree,
                        prKnownByInformation.firstDegree
                    )
                // Shares its template with UserVerified, so only the first-degree count from
                // knownBy changes the text.
                context.getString(R.string.profile_user_verified_text, knownBy)
            }
            else -> {
                context.getString(R.string.profile_user_not_verified_text)
            }
        }
    }

    private fun createTitleView(
        verificationState: UserVerificationState,
        detailedView: Boolean
    ): View {
        val inflater =
            LayoutInflater.from(context)
        // Inflated with no parent because the dialog builder attaches the view as its title; with
        // no parent, layout params on the layout's root are not applied.
        val view = inflater.inflate(R.layout.dialog_verification_bade, null, false)

        with(view) {
            findViewById<TextView>(R.id.title)?.setText(
                if (detailedView) verificationState.detailTextRes else
                    verificationState.shortTextRes
            )
            // The ?. calls skip an id the layout lacks, and the icon is made visible explicitly
            // whatever its visibility in the layout.
            findViewById<ImageView>(R.id.icon)?.apply {
                setImageResource(verificationState.iconRes)
                visibility = View.VISIBLE
            }
        }
        return view
    }
}
