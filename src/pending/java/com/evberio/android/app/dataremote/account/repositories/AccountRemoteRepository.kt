/*
 * Account remote data source that turns each account operation into a call on AccountService or
 * OnlineStatusService. Name, password and email changes and the session refresh all go through the
 * same updateAccount endpoint. They differ only in which request fields are set, whether
 * match_password is on, and whether a password is passed as the second argument. No state is kept
 * between calls.
 */
package com.evberio.android.app.dataremote.account.repositories

import com.evberio.android.app.authentication.models.UpdateAccountRequest
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.content.model.PRAccount
import com.evberio.android.app.content.model.SessionResponse
import com.evberio.android.app.content.model.ValidatePasswordResponse
import com.evberio.android.app.dataremote.AccountRemoteDataSource
import com.evberio.android.app.network.api.services.AccountService
import com.evberio.android.app.network.api.services.OnlineStatusService
import r6.a_2
import r6.y_2
import javax.inject.Inject

class AccountRemoteRepository @Inject constructor(
    private val accountService: AccountService,
    private val onlineStatusService: OnlineStatusService
) : AccountRemoteDataSource {
    /**
     * Only the name is sent, with no password, and the lambda given to t builds a PRAccount from
     * each result and the passed account.
     */
    override fun updateAccount(username: String, account: PRAccount): y_2<PRAccount> =
        accountService.updateAccount(UpdateAccountRequest(name = username), null)
        .t { PRAccount(it, account) }

    /**
     * Sends newPassword as the new password with match_password true, and password as the second
     * argument.
     */
    override fun login(newPassword: String, password: String): y_2<SessionResponse> =
        accountService.updateAccount(
            UpdateAccountRequest(
            name = null,
            email = null,
            password = newPassword,
            match_password = true
        ), password)

    /**
     * Sends no field changes, match_password false and no password.
     */
    fun refreshSession(): y_2<SessionResponse> =
        accountService.updateAccount(UpdateAccountRequest(
            name = null,
            email = null,
            password = null,
            match_password = false
        ), null)

    override fun updateEmail(email: String, password: String): y_2<SessionResponse> =
        accountService.updateAccount(UpdateAccountRequest(
            name = null,
            email = email,
            password = null,
            match_password = true
        ), password)

    fun deleteAccount(password: String): a_2 = accountService.deleteAccount(password)

    /**
     * The status is sent as its enum constant name.
     */
    override fun updateOnlineStatus(onlineStatus: OnlineStatus): a_2 =
        onlineStatusService.updateOnlineStatus(onlineStatus.name)

    override fun resendVerificationEmail(): a_2 = accountService.resendVerificationEmail()

    override fun validatePassword(
        newPassword: String,
        username: String
    ): y_2<ValidatePasswordResponse> = accountService.validatePassword(newPassword, username)
}
