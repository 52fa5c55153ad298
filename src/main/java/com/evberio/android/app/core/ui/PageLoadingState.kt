package com.evberio.android.app.core.ui

/**
 * The page loading state, with an optional error.
 */
data class PageLoadingState(val loadingState: State, val throwable: Throwable? = null) {
	/**
	 * Defines the paging loading state.
	 */
	enum class State {
		/**
		 * ERROR_FIRST_PAGE and API_ERROR are separate from ERROR, so each needs its own handling.
		 */
		EMPTY, LOADING, NEXT_PAGE_LOADED, ERROR, ERROR_FIRST_PAGE, API_ERROR, FIRST_PAGE_LOADED, SEARCH_EXPIRED
	}
}
