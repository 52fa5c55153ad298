package com.evberio.android.app.content.model;

import java.util.ArrayList;
import java.util.List;

public class PRPageResponse<T> {

    private PRPaging mPaging;
    private List<T> mItems = new ArrayList<>();

    public PRPageResponse() {

    }

    /**
     * Shares the source's item list rather than copying it, so later addItem calls on either
     * response change both.
     */
    public PRPageResponse(PRPageResponse<T> from) {
        mPaging = from.mPaging;
        mItems = from.mItems;
    }

    /**
     * adds an item to the response
     *
     * @param item an item of type T
     */
    public void addItem(T item) {
        mItems.add(item);
    }

    /**
     * list of all collected items
     *
     * @return all items of type T in this response
     */
    public List<T> getItems() {
        return mItems;
    }

    /**
     * returns the {@link com.evberio.android.app.content.model.PRPaging} object associated with this response
     */
    public PRPaging getPaging() {
        return mPaging;
    }

    /**
     * checks if there are further pages to load
     *
     * @return true, if further pages to load
     */
    public boolean hasNextPage() {
        // With no paging set, this reports a next page, so a response without paging counts as
        // unfinished.
        return mPaging == null || mPaging.hasNextPage();
    }

    public void setPaging(PRPaging paging) {
        this.mPaging = paging;
    }
}
