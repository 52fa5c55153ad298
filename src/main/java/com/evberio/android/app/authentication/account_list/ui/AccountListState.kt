/*
 * Lists the states of the account list screen: loaded, idle, or a failed login that carries its
 * LoginError.
 */
package com.evberio.android.app.authentication.account_list.ui

import com.evberio.android.app.authentication.login.utils.LoginError

sealed class AccountListState {
    object AccountListLoaded : AccountListState()
    object AccountListIdle : AccountListState()
    data class AccountListLoginError(val loginError: LoginError): AccountListState()
}
