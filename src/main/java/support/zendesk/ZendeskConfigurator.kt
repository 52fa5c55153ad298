package support.zendesk

import app.account.db.AccountProvider
import app.imageformat.AppInfo
import com.evberio.android.app.R
import java.util.Locale
import javax.inject.Inject
import zendesk.configurations.Configuration
import zendesk.core.AnonymousIdentity
import zendesk.core.Zendesk
import zendesk.support.request.RequestActivity

/**
 * Prepares the help-centre screens: the signed-in user's identity, the request tags and the
 * request configuration handed to the article and help-centre screens.
 */
class ZendeskConfigurator @Inject constructor(
    private val accountProvider: AccountProvider,
    private val appInfo: AppInfo
) {

    /** Sets the current account's name and e-mail as the identity of requests sent from here. */
    fun updateIdentity() {
        val account = accountProvider.currentAccount
        Zendesk.INSTANCE.setIdentity(
            AnonymousIdentity.Builder()
                .withNameIdentifier(account?.userName ?: "")
                .withEmailIdentifier(account?.email ?: "")
                .build()
        )
    }

    /** Tags of a request opened from the given menu entry (or from no menu when null). */
    fun getTags(menuId: Int?): List<String> = listOfNotNull(
        "android",
        Locale.getDefault().language,
        menuId?.let { topicTag(it) },
        appInfo.appVersion(),
        appInfo.osVersion(),
        appInfo.deviceName()
    )

    fun createConfiguration(tags: List<String>): Configuration =
        RequestActivity.builder()
            .withTags(tags)
            .config()

    // Any entry other than the listed topics counts as "ooth".
    private fun topicTag(id: Int) = when (id) {
        R.id.zendesk_topic_my_picture -> "frep"
        R.id.zendesk_topic_my_plus -> "pyot"
        R.id.zendesk_topic_tech -> "tecb"
        R.id.zendesk_topic_forgot_password -> "olog"
        else -> "ooth"
    }
}
