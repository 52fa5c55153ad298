/*
 * Declares remote calls to create, list, read and delete message templates. fetchMessageTemplates
 * pages by an optional cursor and a limit, and the static helper can fill in either of those two
 * arguments before it delegates to it.
 */
package com.evberio.android.app.dataremote;

import com.evberio.android.app.dataremote.messagetemplate.model.MessageTemplateResponse;

import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public interface MessageTemplateRemoteDataSource {
    // Applies the default arguments: no cursor and a limit of 30.
    public static Single fetchMessageTemplates$default(MessageTemplateRemoteDataSource source, String cursor, int limit, int mask, Object handler) {
        // A non-null handler is rejected outright, so the helper only serves plain calls.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchMessageTemplates");
        }
        // Each bit of mask picks one default: bit 1 clears cursor and bit 2 sets limit. So mask 3
        // with limit 5 calls fetchMessageTemplates(null, 30), and mask 0 passes both arguments
        // through unchanged.
        if ((mask & 1) != 0) {
            cursor = null;
        }
        if ((mask & 2) != 0) {
            limit = 30;
        }
        return source.fetchMessageTemplates(cursor, limit);
    }

    Single<MessageTemplateResponse> createMessageTemplate(String name, String text);

    Completable deleteMessageTemplate(String templateId);

    Single<List<MessageTemplateResponse>> fetchMessageTemplates(String cursor, int limit);

    Single<MessageTemplateResponse> getMessageTemplate(String templateId);
}
