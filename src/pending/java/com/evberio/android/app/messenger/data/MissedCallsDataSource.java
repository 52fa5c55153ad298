package com.evberio.android.app.messenger.data;

import com.evberio.android.app.radar.model.paging.PagedResponse;

import z8.Completable;
import z8.Single;

/**
 * Missed-call operations: a paged fetch filtered by a since value, and deletes by partner or by
 * call.
 */
public interface MissedCallsDataSource {
  Single<PagedResponse<VideoCallResponse>> getMissedCalls(String since);
  Completable deleteMissedCalls(String partnerId);
  Completable deleteMissedCall(String callId);
}
