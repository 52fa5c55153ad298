/*
 * Declares the Retrofit calls for message templates. Delete, edit and save each act on one
 * template, picked by id or by request body. The list call reads templates page by page using a
 * cursor and a length. fetchMessageTemplates$default lets a caller leave out either paging
 * argument before it forwards to the list call.
 */
package com.evberio.android.app.messages.data.remote.templates;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.DELETE;
import retrofit2.http.Query;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import com.evberio.android.app.dataremote.messagetemplate.model.MessageTemplateRequestBody;
import com.evberio.android.app.dataremote.messagetemplate.model.MessageTemplateResponse;
import com.evberio.android.app.core.data.model.PagedResponse;



public interface MessageTemplatesService {
    /**
     * Completes without a value, so a caller learns of success only through completion.
     */
    @DELETE("v4/messages/templates/{id}")
    Completable deleteMessageTemplate(@Path("id") String id);

    /**
     * Edit and create both return the resulting template, while delete returns Completable.
     */
    @PUT("v4/messages/templates/{id}")
    Single<MessageTemplateResponse> editMessageTemplate(@Path("id") String id, @Body MessageTemplateRequestBody messageTemplateRequestBody);

    /**
     * Sends cursor and length as query parameters; Retrofit leaves a null cursor out of the
     * request.
     */
    @GET("v4/messages/templates")
    Single<PagedResponse<MessageTemplateResponse>> fetchMessageTemplates(@Query("cursor") String cursor, @Query("length") int length);

    @POST("v4/messages/templates")
    Single<MessageTemplateResponse> saveMessageTemplate(@Body MessageTemplateRequestBody messageTemplateRequestBody);

    // Fills in the defaults of every parameter whose bit is set in mask.
    public static Single fetchMessageTemplates$default(MessageTemplatesService messageTemplatesService, String cursor, int length, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchMessageTemplates");
        }
        // Example: mask 3 calls fetchMessageTemplates(null, 30); mask 2 keeps the caller's cursor
        // and sets only length to 30; mask 0 passes both arguments through unchanged.
        if ((mask & 1) != 0) {
            cursor = null;
        }
        if ((mask & 2) != 0) {
            length = 30;
        }
        return messageTemplatesService.fetchMessageTemplates(cursor, length);
    }
}
