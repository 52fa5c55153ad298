package com.evberio.android.app.payment

import com.evberio.android.app.core.data.model.PictureDom

/**
 * The Plus membership screen as its presenter drives it: the member, the membership's length
 * and renewal state, and the way out after a cancellation.
 */
interface PlusInfoView {
    fun showErrorMessage(messageId: Int)

    fun showSuccessfulCancellationDialog()

    fun showDuration(durationDays: Int)

    fun showUserProfile(avatar: PictureDom?, name: String)

    /** A renewable subscription that can be cancelled in the app. */
    fun showRenewalActive()

    /** A recurring subscription, managed in the store. */
    fun showRenewalLocked()

    /** A running membership that will not renew. */
    fun showNonRenewingState()

    fun openPaymentHistory()

    fun openSubscriptionSettings(productId: String)

    fun finishWithResult()
}
