/*
 * Account list states: Loading triggers the splash screen; AccountListItems holds accounts and the
 * selected index.
 */
package com.evberio.android.app.authentication.account_list.ui

import com.evberio.android.app.authentication.account.data.local.model.PRAccount

sealed class AccountsState {
    object Loading : AccountsState()
    data class AccountListItems(val accounts: List<PRAccount>, val position: Int) : AccountsState()
}
