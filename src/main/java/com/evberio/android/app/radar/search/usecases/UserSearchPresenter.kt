/*
 * Keeps the current search text for the search screen and, when a tab index is set, reports to
 * analytics which kind of search ran.
 */
package com.evberio.android.app.radar.search.usecases

import app.search.analytics.SearchTracker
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
     * Index 0 records a username search, 1 a hashtag search and 2 a text search; any other index
     * records nothing.
     */
    override fun setTabIndex(tabIndex: Int) {
        when (tabIndex) {
            0 -> {
                searchTracker.trackSearchedForUsername()
            }
            1 -> {
                searchTracker.trackSearchedForHashtag()
            }
            2 -> {
                searchTracker.trackSearchedForText()
            }
        }
    }
}
