package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The paging of a result page that the
 * content provider hands out with a cursor (extra "KEY_PAGING"); DisplaySectionedPicturesActivity
 * asks whether it is the first or the last page. Its kinds (the pending PRSinglePage,
 * PRNumberPaging, PRCursorPaging) parcel the total item count first, then their own fields.
 */
public abstract class PRPaging implements Parcelable {

    /** The number of items of the whole result. */
    public int itemsTotal;

    public abstract boolean isFirstPage();

    public abstract boolean isLastPage();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemsTotal);
    }
}
