/*
 * A paging with a single page, which it reports as both first and last.
 */
package com.evberio.android.app.content.model;

public class PRSinglePage extends PRPaging {

	@Override
	public boolean isFirstPage() {
		return true;
	}

	@Override
	public boolean isLastPage() {
		return true;
	}
}
