package com.evberio.android.app.radar.search.usecases

import javax.inject.Inject

class UserSearchPresenter @Inject constructor(private val searchTracker: SearchTracker) :
    UserSearchContract.Presenter {
    private var searchText: String = ""

    override fun getQuery(): String {
        return searchText
    }

    override fun setQuery(searchText: String) {
        this.searchText = searchText
    }

    /**
     * Indexes 0, 1 and 2 track username, hashtag and text searches; any other index tracks
     * nothing.
     */
    override fun setTabIndex(tabIndex: Int) {
        when (tabIndex) {
            0 -> {
                searchTracker.trackUsernameSearch()
            }
            1 -> {
                searchTracker.trackHashtagSearch()
            }
            2 -> {
                searchTracker.trackTextSearch()
            }
        }
    }
}
