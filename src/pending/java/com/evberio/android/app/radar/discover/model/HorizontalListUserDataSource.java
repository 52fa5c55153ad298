/*
 * Given a SearchRequest, implementations return one page of user profiles asynchronously through
 * searchUsers, with the same request and result types as the popular source.
 */
package com.evberio.android.app.radar.discover.model;

import com.evberio.android.app.content.model.profile.ProfileDom;
import com.evberio.android.app.profile.partnerselection.model.SearchRequest;
import com.evberio.android.app.radar.model.paging.PagedResponse;

import reactive.AsyncResult;

public interface HorizontalListUserDataSource {
    AsyncResult<PagedResponse<ProfileDom>> searchUsers(SearchRequest searchRequest);
}
