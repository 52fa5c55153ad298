package com.evberio.android.app.messages.data.remote.chat;

import Y7.b_2;
import Y7.f_2;
import Y7.n_2;
import Y7.o_2;
import Y7.s_2;
import Y7.t_2;
import Y7.u_2;

import com.evberio.android.app.core.data.model.PagedResponse;
import com.evberio.android.app.messages.data.remote.chat.model.EditMessageRequest;
import com.evberio.android.app.messages.data.remote.chat.model.MessageResponse;
import com.evberio.android.app.messages.data.remote.chat.model.SendMessageRequest;
import com.evberio.android.app.messages.data.remote.chat.model.SendMessageResponse;

import e7.y_2;

import java.util.HashMap;
import java.util.List;

import kotlin.collections.M_2;

import unsigned.i_2;

public interface MessageService {
    /**
     * Exposes the FolderFilters singleton as an interface constant.
     */
    FolderFilters INSTANCE = FolderFilters.INSTANCE;

    // Fills in the default arguments of getMessages for every bit set in mask.
    static y_2 getMessages$default(MessageService service, String cursor, int length, String filterModifiedSince, String expand, HashMap filters, int mask, Object handler) {
        // A non-null handler always throws, so only null is accepted.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMessages");
        }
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
            filters = FolderFilters.getFilters();
        }
        // With mask 31 every default applies: getMessages(null, 30, null, "items.*.(to,from)", the
        // shared folder filters). With mask 2 only length becomes 30.
        return service.getMessages(cursor, length, filterModifiedSince, expand, filters);
    }

    @b_2("v4/messages/conversations/{partnerId}")
    e7.a_2 deleteConversation(@s_2("partnerId") String partnerId);

    @b_2("v4/messages/{id}")
    e7.a_2 deleteMessage(@s_2("id") String id);

    @n_2("v4/messages")
    e7.a_2 editMessages(@Y7.a_2 List<EditMessageRequest> messages);

    @f_2("v4/messages/{id}")
    y_2<MessageResponse> fetchMessageForId(@s_2("id") String id);

    @f_2("v4/messages")
    y_2<PagedResponse<MessageResponse>> getMessages(@t_2("cursor") String cursor, @t_2("length") int length, @t_2("filter[modified_since]") String filterModifiedSince, @t_2("expand") String expand, @u_2 HashMap<String, String> filters);

    @o_2("v4/messages")
    y_2<SendMessageResponse> sendMessage(@Y7.a_2 SendMessageRequest request);

    final class FolderFilters {
        static final FolderFilters INSTANCE = new FolderFilters();

        /**
         * Every default call gets this same map instance, so changing it changes the filters of
         * all later requests. The keys number the folders 0 to 2.
         */
        private static final HashMap<String, String> filters = M_2.j(i_2.a("filter[folders][0]", "RECEIVED"), i_2.a("filter[folders][1]", "SENT"), i_2.a("filter[folders][2]", "SPAM"));

        private FolderFilters() {
        }

        public static final HashMap getFilters() {
            return filters;
        }
    }
}
