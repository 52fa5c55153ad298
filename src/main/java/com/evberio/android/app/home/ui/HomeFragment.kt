package com.evberio.android.app.home.ui

/**
 * A home tab fragment that also takes the hosting activity as its callback.
 */
interface HomeFragment : HomeTabContent {

    fun setCallback(callback: HomeActivityCallback)

    /**
     * Implemented by the home activity: it hands out the view pool that all tab lists share.
     */
    interface HomeActivityCallback : HomeTabContent.HomeTabRecyclerProvider
}
