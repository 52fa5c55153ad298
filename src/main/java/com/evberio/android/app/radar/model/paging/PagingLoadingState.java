package com.evberio.android.app.radar.model.paging;

/**
 * Class contains definition of enum type for loading resources
 */
public enum PagingLoadingState {
    /**
     * Declaration order fixes ordinal(). Reorder only if nothing compares or stores ordinals.
     */
    EMPTY,
    LOADING,
    NEXT_PAGE_LOADED,
    ERROR,
    API_ERROR,
    FIRST_PAGE_LOADED
}
