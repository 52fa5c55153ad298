package com.evberio.android.app.sidemenu

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.profile.data.model.ProfileDom

/**
 * The side menu as its presenter sees it. [SideMenuFragment] shows each part; the presenter's calls
 * of the same role hand on to those members (the picture, its warning overlay, the name, the Plus
 * button, the activation banner and the location progress).
 */
interface SideMenuView {

    fun showLocationProgress(visible: Boolean, forGpsRefresh: Boolean)

    fun showOnlineStatus(onlineStatus: OnlineStatus)

    fun showPlusButton(account: PRAccount)

    fun updateProfilePicture(user: ProfileDom)

    fun updateBannerVisibility(account: PRAccount)

    fun updateProfileVisibility(profile: ProfileDom?, hide: Boolean)

    fun showUserName(account: PRAccount)

    /** A new profile: its picture. */
    fun setProfile(profile: ProfileDom) = updateProfilePicture(profile)

    /** The profile with the flag whether its picture overlay stays shown. */
    fun showProfile(profile: ProfileDom?, hide: Boolean) = updateProfileVisibility(profile, hide)

    fun showAccount(account: PRAccount) = showUserName(account)

    fun showAccountMenuItems(account: PRAccount) = showPlusButton(account)

    fun showAccountHeader(account: PRAccount) = updateBannerVisibility(account)

    /** The location lookup is over (or restarts when [refreshLocation] is set). */
    fun updateLocation(refreshLocation: Boolean, forceGps: Boolean) =
        showLocationProgress(visible = refreshLocation, forGpsRefresh = forceGps)
}
