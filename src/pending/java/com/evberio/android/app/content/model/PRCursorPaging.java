package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Paging that moves by opaque cursors instead of page numbers; a page is first or last when its
 * cursor on that side is empty.
 */
public class PRCursorPaging extends PRPaging {
	public static final Parcelable.Creator<PRCursorPaging> CREATOR = new PRCursorPagingCreator();

	/**
	 * cursor to the items before this page, empty on the first page
	 */
	public String before;

	/**
	 * cursor to the items after this page, empty on the last page
	 */
	public String after;
	/**
	 * last update of the result page
	 */
	public String lastUpdate;

	public PRCursorPaging(String before, String after, int itemsTotal) {
		this.before = before;
		this.after = after;
		this.itemsTotal = itemsTotal;
	}
	
	@Override
	public boolean isFirstPage() {
		// Null and "" both count as empty, so either marks the first page.
		return TextUtils.isEmpty(before);
	}

	@Override
	public boolean isLastPage() {
		return TextUtils.isEmpty(after);
	}

	@Override
	public String toString() {
		return new StringBuffer().append(PRCursorPaging.class.getSimpleName()).append(":").append(" before:").append(before).append(" after:").append(after).append(" items_total:").append(itemsTotal).append(" last_update:").append(lastUpdate).toString();
	}

	/**
	 * itemsTotal is read first, so it must match what super.writeToParcel writes before the cursor
	 * strings.
	 */
	protected PRCursorPaging(Parcel in) {
		this.itemsTotal = in.readInt();
		this.before = in.readString();
		this.after = in.readString();
		this.lastUpdate = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(before);
		dest.writeString(after);
		dest.writeString(lastUpdate);
	}
}
