/*
 * Declares message calls: deleting a conversation or a message, editing several messages at once,
 * fetching one message or pages of messages, and sending a message. getMessages takes a cursor, a
 * length, a modified-since filter, an expand list and a map of extra pairs. getMessages$default
 * fills any of these from mask, taking the map from DefaultFilters.
 */
package com.evberio.android.app.network.api.services;

import B6.i_2;

import com.evberio.android.app.content.model.SendMessageResponse;
import com.evberio.android.app.dataremote.message.model.EditMessageRequest;
import com.evberio.android.app.dataremote.message.model.MessageResponse;
import com.evberio.android.app.dataremote.message.model.SendMessageRequest;
import com.evberio.android.app.radar.model.paging.PagedResponse;

import j7.b_2;
import j7.f_2;
import j7.n_2;
import j7.o_2;
import j7.s_2;
import j7.t_2;
import j7.u_2;

import java.util.HashMap;
import java.util.List;

import kotlin.collections.G_2;

import r6.y_2;

public interface MessageService {
    /**
     * Points to the single DefaultFilters object, while the filter map itself is a static field of
     * that class.
     */
    public static final DefaultFilters instance = DefaultFilters.instance;

    @b_2("v4/messages/conversations/{partnerId}")
    r6.a_2 deleteConversation(@s_2("partnerId") String partnerId);

    @b_2("v4/messages/{id}")
    r6.a_2 deleteMessage(@s_2("id") String id);

    /**
     * Takes a list of EditMessageRequest, so one call changes several messages.
     */
    @n_2("v4/messages")
    r6.a_2 editMessages(@j7.a_2 List<EditMessageRequest> list);

    @f_2("v4/messages/{id}")
    y_2<MessageResponse> fetchMessageForId(@s_2("id") String id);

    /**
     * hashMap carries extra key/value pairs next to the named parameters, such as the folder
     * entries from DefaultFilters.
     */
    @f_2("v4/messages")
    y_2<PagedResponse<MessageResponse>> getMessages(@t_2("cursor") String cursor, @t_2("length") int length, @t_2("filter[modified_since]") String modifiedSince, @t_2("expand") String expand, @u_2 HashMap<String, String> hashMap);

    @o_2("v4/messages")
    y_2<SendMessageResponse> sendMessage(@j7.a_2 SendMessageRequest sendMessageRequest);

    public static final class DefaultFilters {
        static final DefaultFilters instance = new DefaultFilters();
        /**
         * Holds three indexed keys, 0 to 2, naming the RECEIVED, SENT and SPAM folders. The map is
         * built once and getDefaultFilters returns that same HashMap, so a change made to it would
         * reach every later default call.
         */
        private static final HashMap<String, String> defaultFilters = G_2.j(i_2.a("filter[folders][0]", "RECEIVED"), i_2.a("filter[folders][1]", "SENT"), i_2.a("filter[folders][2]", "SPAM"));

        private DefaultFilters() {
        }

        public static final HashMap<String, String> getDefaultFilters() {
            return defaultFilters;
        }
    }

    // Fills in the defaults of every parameter whose bit is set in mask.
    public static y_2 getMessages$default(MessageService messageService, String cursor, int length, String modifiedSince, String expand, HashMap hashMap, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMessages");
        }
        // Each bit stands for one parameter in order: 1 cursor, 2 length, 4 modifiedSince, 8
        // expand, 16 hashMap. Example: mask 31 calls getMessages(null, 30, null,
        // "items.*.(to,from)", default filters).
        if ((mask & 1) != 0) {
            cursor = null;
        }
        if ((mask & 2) != 0) {
            length = 30;
        }
        if ((mask & 4) != 0) {
            modifiedSince = null;
        }
        if ((mask & 8) != 0) {
            expand = "items.*.(to,from)";
        }
        // Without bit 16 the caller's map is sent as given, so a caller that wants the folder
        // filters must set this bit or pass the map itself.
        if ((mask & 16) != 0) {
            hashMap = DefaultFilters.getDefaultFilters();
        }
        return messageService.getMessages(cursor, length, modifiedSince, expand, hashMap);
    }
}
