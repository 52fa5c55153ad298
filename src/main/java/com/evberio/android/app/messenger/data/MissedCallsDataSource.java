/*
 * Contract for fetching missed video calls since a given value, wrapped in a PagedResponse, and
 * for deleting them either by partner or by single call id, returning RxJava Single and
 * Completable results.
 */
package com.evberio.android.app.messenger.data;

import com.evberio.android.app.core.data.model.PagedResponse;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public interface MissedCallsDataSource {
  Single<PagedResponse<VideoCallResponse>> getMissedCalls(String since);
  Completable deleteMissedCalls(String partnerId);
  Completable deleteMissedCall(String callId);
}
