package com.evberio.android.app.sidemenu

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.profile.data.model.ProfileDom

/**
 * The side menu's presenter ([SideMenuPresenter]). The fragment's calls of the same role hand on to
 * the presenter's members: starting watches the rejected pictures, a new account is shown, a GPS
 * refresh looks the device location up.
 */
interface SideMenuContract {

    fun observeRejectedPictures()

    fun updateProfile(newProfile: ProfileDom)

    fun setAccount(account: PRAccount)

    fun updateOnlineStatus(onlineStatus: OnlineStatus, account: PRAccount)

    fun loadGpsLocation(account: PRAccount)

    fun dispose()

    fun start() = observeRejectedPictures()

    fun updateAccount(account: PRAccount) = setAccount(account)

    fun refreshLocation(account: PRAccount) = loadGpsLocation(account)
}
