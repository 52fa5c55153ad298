package com.evberio.android.app.radar.search.usecases;

public final class UserSearchContract {
    /**
     * Contract for the search presenter: it holds the query string and the selected tab index.
     */
    public interface Presenter {

        /**
         * @return the current query string
         */
        String getQuery();

        /**
         * @param query the query string
         */
        void setQuery(String query);

        /**
         * @param index the tab index
         */
        void setTabIndex(int index);

    }
}
