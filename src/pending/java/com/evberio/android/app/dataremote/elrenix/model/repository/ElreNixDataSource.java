/*
 * Contract for remote picture reactions: fetching one reaction by id, the reactions on a picture,
 * and a paged list of likers, plus removing a like.
 */
package com.evberio.android.app.dataremote.elrenix.model.repository;

import com.evberio.android.app.content.model.profile.ProfileDom;
import com.evberio.android.app.picturemanagement.mediaviewer.elrenix.model.BasicReactionsResponse;
import com.evberio.android.app.picturemanagement.mediaviewer.elrenix.model.Reaction;
import com.evberio.android.app.radar.model.paging.PagedResponse;

import r6.a_2;
import r6.y_2;

public interface ElreNixDataSource {
  y_2<Reaction> fetchReaction(String id);
  y_2<BasicReactionsResponse> fetchReactions(String pictureId);
  /**
   * Likers come back as profiles in a PagedResponse, limited by pageSize and continued from
   * continuationToken.
   */
  y_2<PagedResponse<ProfileDom>> fetchLikers(String pictureId, int pageSize, String continuationToken);
  a_2 removeLike(String pictureId);
}
