/*
 * Given a SearchRequest, implementations return one page of popular user profiles asynchronously,
 * as an AsyncResult wrapping a PagedResponse of ProfileDom.
 */
package com.evberio.android.app.radar.discover.model;

import com.evberio.android.app.content.model.profile.ProfileDom;
import com.evberio.android.app.profile.partnerselection.model.SearchRequest;
import com.evberio.android.app.radar.model.paging.PagedResponse;

import reactive.AsyncResult;

public interface HorizontalListPopularDataSource {
    AsyncResult<PagedResponse<ProfileDom>> searchPopularUsers(SearchRequest searchRequest);
}
