package com.evberio.android.app.network.api.services;

import com.evberio.android.app.dataremote.messagetemplate.model.MessageTemplateRequestBody;
import com.evberio.android.app.dataremote.messagetemplate.model.MessageTemplateResponse;
import com.evberio.android.app.radar.model.paging.PagedResponse;

import j7.b_2;
import j7.f_2;
import j7.o_2;
import j7.p_2;
import j7.s_2;
import j7.t_2;

import r6.a_2;
import r6.y_2;

public interface MessageTemplatesService {
    @b_2("v4/messages/templates/{id}")
    a_2 deleteMessageTemplate(@s_2("id") String id);

    /**
     * Edit and create both return the resulting template, while delete returns r6.a_2.
     */
    @p_2("v4/messages/templates/{id}")
    y_2<MessageTemplateResponse> editMessageTemplate(@s_2("id") String id, @j7.a_2 MessageTemplateRequestBody messageTemplateRequestBody);

    /**
     * Paged by cursor and length. fetchMessageTemplates$default makes both optional.
     */
    @f_2("v4/messages/templates")
    y_2<PagedResponse<MessageTemplateResponse>> fetchMessageTemplates(@t_2("cursor") String cursor, @t_2("length") int length);

    @o_2("v4/messages/templates")
    y_2<MessageTemplateResponse> saveMessageTemplate(@j7.a_2 MessageTemplateRequestBody messageTemplateRequestBody);

    // Fills in the defaults of every parameter whose bit is set in mask.
    public static y_2 fetchMessageTemplates$default(MessageTemplatesService messageTemplatesService, String cursor, int length, int mask, Object handler) {
        if (handler != null) {
            // handler must be null; any other value throws UnsupportedOperationException.
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchMessageTemplates");
        }
        // Bits 1 and 2 cover cursor and length. Mask 3 fetches 30 templates with a null cursor.
        if ((mask & 1) != 0) {
            cursor = null;
        }
        if ((mask & 2) != 0) {
            length = 30;
        }
        return messageTemplatesService.fetchMessageTemplates(cursor, length);
    }
}
