package helpdesk

import app.account.AccountDataSource
import app.imageformat.AppInfo
import zendesk.core.Zendesk
import zendesk.support.Support

/**
 * Hands out the help-desk SDK's instances; Support is set up on the Zendesk instance the first
 * time it is asked for.
 */
class ZendeskHelper(
    private val accountDataSource: AccountDataSource,
    private val appBuildConfig: AppInfo
) {

    fun getZendesk(): Zendesk = Zendesk.INSTANCE

    fun getSupport(): Support {
        if (!Support.INSTANCE.isInitialized()) {
            Support.INSTANCE.init(getZendesk())
        }
        return Support.INSTANCE
    }
}
