/*
 * Declares the video-calling HTTP calls: listing missed calls since a given date filter, posting a
 * missed-call notification, deleting calls by partner or by call id, and reading or updating
 * video-calling settings.
 */
package com.evberio.android.app.network.api.services;

import com.evberio.android.app.messenger.data.VideoCallRequest;
import com.evberio.android.app.messenger.data.VideoCallResponse;
import com.evberio.android.app.radar.model.paging.PagedResponse;
import com.evberio.android.app.videochat.models.VideoChatSettingsRequest;
import com.evberio.android.app.videochat.models.VideoChatSettingsResponse;

import ia.Body;
import ia.DELETE;
import ia.GET;
import ia.POST;
import ia.PUT;
import ia.Query;

import z8.Completable;
import z8.Single;

public interface VideoChatService {
  /**
   * The since argument is sent as the filter[call_date_since] query parameter.
   */
  @GET("videocalling/calls")
  Single<PagedResponse<VideoCallResponse>> getMissedCalls(@Query("filter[call_date_since]") String since);

  @POST("videocalling/calls")
  Completable setMissedCallNotification(@Body VideoCallRequest videoCallRequest);

  /**
   * Both deletes use the same path and differ only in which query parameter they send, partner_id
   * or call_id.
   */
  @DELETE("videocalling/calls")
  Completable deleteMissedCalls(@Query("partner_id") String partnerId);

  @DELETE("videocalling/calls")
  Completable deleteMissedCall(@Query("call_id") String callId);

  /**
   * Fetching and editing the settings share one path; the PUT sends the request body and returns
   * the updated response.
   */
  @GET("v4/settings/videocalling")
  Single<VideoChatSettingsResponse> fetchVideoChatSettings();

  @PUT("v4/settings/videocalling")
  Single<VideoChatSettingsResponse> editVideoChatSettings(@Body VideoChatSettingsRequest videoChatSettingsRequest);

}
