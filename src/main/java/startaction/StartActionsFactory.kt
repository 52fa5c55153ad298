package startaction

import app.account.db.AccountProvider

/**
 * Builds the start actions that apply to the current account and configuration.
 */
interface StartActionsFactory {
    fun createStartActions(accountProvider: AccountProvider): List<StartAction>
}
