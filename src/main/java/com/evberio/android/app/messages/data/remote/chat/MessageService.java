/*
 * Declares Retrofit calls on the v4/messages endpoints: deletes and edits return Completable,
 * while fetching, listing and sending return Single. getMessages$default lets a caller omit
 * trailing arguments, filling them from fixed values and from FolderFilters. FolderFilters holds
 * one shared map of three folder filters that becomes query parameters.
 */
package com.evberio.android.app.messages.data.remote.chat;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.Query;
import retrofit2.http.PATCH;
import retrofit2.http.DELETE;

import com.evberio.android.app.core.data.model.PagedResponse;
import com.evberio.android.app.messages.data.remote.chat.model.EditMessageRequest;
import com.evberio.android.app.messages.data.remote.chat.model.MessageResponse;
import com.evberio.android.app.messages.data.remote.chat.model.SendMessageRequest;
import com.evberio.android.app.messages.data.remote.chat.model.SendMessageResponse;


import java.util.HashMap;
import java.util.List;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;


public interface MessageService {
    /**
     * Interface fields are implicitly static and final, so this exposes the FolderFilters
     * singleton to anyone holding a MessageService.
     */
    FolderFilters INSTANCE = FolderFilters.INSTANCE;

    // Fills in the default arguments of getMessages for every bit set in mask.
    static Single getMessages$default(MessageService service, String cursor, int length, String filterModifiedSince, String expand, HashMap filters, int mask, Object handler) {
        // Only a null handler is accepted; any other value throws before any default is applied.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMessages");
        }
        // Example: mask 3 sets bits 1 and 2, so cursor becomes null and length becomes 30, while
        // filterModifiedSince, expand and filters keep the caller's values.
        if ((mask & 1) != 0) {
            cursor = null;
        }
        if ((mask & 2) != 0) {
            length = 30;
        }
        if ((mask & 4) != 0) {
            filterModifiedSince = null;
        }
        if ((mask & 8) != 0) {
            expand = "items.*.(to,from)";
        }
        if ((mask & 16) != 0) {
            // The default is the same HashMap instance FolderFilters holds, not a copy, so any
            // change to it affects every later default request.
            filters = FolderFilters.getFilters();
        }
        return service.getMessages(cursor, length, filterModifiedSince, expand, filters);
    }

    @DELETE("v4/messages/conversations/{partnerId}")
    Completable deleteConversation(@Path("partnerId") String partnerId);

    @DELETE("v4/messages/{id}")
    Completable deleteMessage(@Path("id") String id);

    /**
     * Sends every edit in one PATCH body as a list.
     */
    @PATCH("v4/messages")
    Completable editMessages(@Body List<EditMessageRequest> messages);

    @GET("v4/messages/{id}")
    Single<MessageResponse> fetchMessageForId(@Path("id") String id);

    @GET("v4/messages")
    Single<PagedResponse<MessageResponse>> getMessages(@Query("cursor") String cursor, @Query("length") int length, @Query("filter[modified_since]") String filterModifiedSince, @Query("expand") String expand, @QueryMap HashMap<String, String> filters);

    @POST("v4/messages")
    Single<SendMessageResponse> sendMessage(@Body SendMessageRequest request);

    final class FolderFilters {
        static final FolderFilters INSTANCE = new FolderFilters();

        /**
         * Keys are indexed 0 to 2, so each folder value becomes its own array element in the
         * query.
         */
        private static final HashMap<String, String> filters = MapsKt.hashMapOf(TuplesKt.to("filter[folders][0]", "RECEIVED"), TuplesKt.to("filter[folders][1]", "SENT"), TuplesKt.to("filter[folders][2]", "SPAM"));

        private FolderFilters() {
        }

        public static final HashMap getFilters() {
            return filters;
        }
    }
}
