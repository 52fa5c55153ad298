/*
 * Describes a paging load's progress as a state plus, for failed loads, the error that caused it.
 */
package com.evberio.android.app.radar.model.paging

data class PageLoadingState(val loadingState: State, val throwable: Throwable? = null) {
    enum class State {
        EMPTY,
        LOADING,
        NEXT_PAGE_LOADED,
        ERROR,
        ERROR_FIRST_PAGE,
        API_ERROR,
        FIRST_PAGE_LOADED,
        SEARCH_EXPIRED
    }
}
