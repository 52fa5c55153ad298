/*
 * Pages by number from 1 and holds the current page, the page count and the page size on top of
 * the total item count kept by PRPaging.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PRNumberPaging extends PRPaging {
	public static final Parcelable.Creator<PRNumberPaging> CREATOR = new PRNumberPagingCreator();

	/**
	 * the page of the items
	 */
	public int page;

	/**
	 * the total page count
	 */
	public int pagesTotal;

	/**
	 * items per page count
	 */
	public int itemsPerPage;

	public PRNumberPaging(int page, int pagesTotal, int itemsPerPage, int itemsTotal) {
		this.page = page;
		this.pagesTotal = pagesTotal;
		this.itemsPerPage = itemsPerPage;
		this.itemsTotal = itemsTotal;
	}

	@Override
	public boolean isFirstPage() {
		return page == 1;
	}

	@Override
	public boolean isLastPage() {
		// Only exact equality counts, e.g. page 3 with pagesTotal 3 is the last page.
		return page == pagesTotal;
	}

	@Override
	public String toString() {
		return new StringBuffer().append(PRNumberPaging.class.getSimpleName()).append(":").append(" page:").append(page).append(" pages_total:").append(pagesTotal).append(" items_total:").append(itemsTotal).append(" items_per_page:").append(itemsPerPage).toString();
	}

	protected PRNumberPaging(Parcel in) {
		// itemsTotal is read first because writeToParcel lets PRPaging write before the three page
		// fields, and both sides must keep this order.
		this.itemsTotal = in.readInt();
		this.page = in.readInt();
		this.pagesTotal = in.readInt();
		this.itemsPerPage = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeInt(page);
		dest.writeInt(pagesTotal);
		dest.writeInt(itemsPerPage);
	}
}
