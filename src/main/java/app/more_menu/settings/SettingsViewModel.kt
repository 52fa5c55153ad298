/*
 * Gives the settings screen its account LiveData from the data source and turns menu taps into
 * analytics events, keeping no state of its own.
 */
package app.more_menu.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.analytics.moremenu.MoreMenuAnalytics
import app.account.AccountDataSource
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import javax.inject.Inject

class SettingsViewModel
    @Inject
    constructor(
        private val moreMenuTracker: MoreMenuAnalytics,
        private val accountDataSource: AccountDataSource,
    ) : ViewModel() {
        // Fetched once at construction, so every observer shares this single LiveData for the
        // ViewModel's lifetime.
        val account: LiveData<PRAccount> = accountDataSource.getAccountLiveData()

        fun onNotificationsClick() {
            moreMenuTracker.trackNotificationsTapped()
        }

        fun onPreferencesClick() {
            moreMenuTracker.trackPreferencesTapped()
        }
    }
