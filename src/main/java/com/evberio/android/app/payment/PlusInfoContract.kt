package com.evberio.android.app.payment

/**
 * What the Plus membership screen asks of its presenter.
 */
interface PlusInfoContract {
    fun start()

    fun openHistory()

    fun openSubscriptionManagement()

    /** The password confirming a cancellation; an empty one is refused. */
    fun onPasswordSubmitted(password: String)

    /** The cancellation was acknowledged: the account is logged out. */
    fun onSubscriptionCancelled()
}
