// Stand-in replacement for the app's REST server (tests and the starter): messages between the
// stored accounts, message templates and missed video calls (MessageService,
// MessageTemplatesService, VideoChatService of the app).
package com.evberio.android.stubs.server.handlers;

import static com.evberio.android.stubs.server.Store.str;

import com.evberio.android.stubs.server.ApiCall;
import com.evberio.android.stubs.server.ApiError;
import com.evberio.android.stubs.server.Router;
import com.evberio.android.stubs.server.Store;
import com.evberio.android.stubs.server.Views;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MessageHandlers {
    private final Store store;

    public MessageHandlers(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.auth("POST", "v4/messages", this::send);
        r.auth("GET", "v4/messages", this::list);
        r.auth("PATCH", "v4/messages", this::edit);
        r.auth("GET", "v4/messages/{id}", c -> Views.message(store, visible(c, c.path("id")), c.me().id));
        r.auth("DELETE", "v4/messages/{id}", c -> {
            deleteFor(visible(c, c.path("id")), c.me().id);
            return null;
        });
        r.auth("DELETE", "v4/messages/conversations/{partnerId}", this::deleteConversation);
        // templates
        r.auth("GET", "v4/messages/templates", c -> {
            List<JsonElement> items = new ArrayList<>();
            templates(c).values().forEach(t -> items.add(t.deepCopy()));
            return Views.page(items, c.q("cursor"), c.qInt("length", 30));
        });
        r.auth("POST", "v4/messages/templates", c -> {
            JsonObject t = templateFrom(c.jsonObject());
            t.addProperty("id", store.newId());
            t.addProperty("owner_id", c.me().id);
            t.addProperty("sort_index", templates(c).size());
            templates(c).put(str(t, "id"), t);
            return t.deepCopy();
        });
        r.auth("PUT", "v4/messages/templates/{id}", c -> {
            JsonObject t = templates(c).get(c.path("id"));
            if (t == null) throw ApiError.notFound("template");
            JsonObject n = templateFrom(c.jsonObject());
            t.add("headline", n.get("headline"));
            t.add("content", n.get("content"));
            return t.deepCopy();
        });
        r.auth("DELETE", "v4/messages/templates/{id}", c -> {
            if (templates(c).remove(c.path("id")) == null) throw ApiError.notFound("template");
            return null;
        });
        // video calls: only the records of missed calls; no media
        r.auth("GET", "videocalling/calls", this::missedCalls);
        r.auth("POST", "videocalling/calls", c -> {
            JsonObject body = c.jsonObject();
            JsonObject call = new JsonObject();
            call.addProperty("id", store.newId());
            call.addProperty("call_status", str(body, "call_status") == null ? "MISSED" : str(body, "call_status"));
            call.addProperty("sender_id", c.me().id);
            String receiver = str(body, "receiver_id") != null ? str(body, "receiver_id") : str(body, "partner_id");
            call.addProperty("receiver_id", receiver);
            call.addProperty("call_date", Store.now());
            store.missedCalls.add(call);
            return null;
        });
        r.auth("DELETE", "videocalling/calls", c -> {
            String me = c.me().id;
            String partner = c.q("partner_id");
            String callId = c.q("call_id");
            store.missedCalls.removeIf(m -> me.equals(str(m, "receiver_id"))
                    && ((callId != null && callId.equals(str(m, "id"))) || (partner != null && partner.equals(str(m, "sender_id")))));
            return null;
        });
    }

    private Map<String, JsonObject> templates(ApiCall c) {
        return store.messageTemplates.computeIfAbsent(c.me().id, k -> new LinkedHashMap<>());
    }

    private static JsonObject templateFrom(JsonObject body) {
        String headline = str(body, "headline");
        String content = str(body, "content");
        if (content == null || content.isBlank()) throw ApiError.invalid("content", "a template needs content");
        JsonObject t = new JsonObject();
        t.addProperty("headline", headline == null ? "" : headline);
        t.addProperty("content", content);
        return t;
    }

    Object send(ApiCall c) {
        JsonObject body = c.jsonObject();
        String to = str(body, "to");
        String text = str(body, "text");
        JsonArray attachments = body.has("attachments") && body.get("attachments").isJsonArray()
                ? body.getAsJsonArray("attachments") : new JsonArray();
        if (store.profile(to) == null) throw ApiError.notFound("recipient");
        if (to.equals(c.me().id)) throw ApiError.invalid("to", "you cannot write to yourself");
        if ((text == null || text.isBlank()) && attachments.size() == 0) throw ApiError.invalid("text", "the message is empty");
        if (store.isBlocked(to, c.me().id) || store.isBlocked(c.me().id, to)) {
            throw new ApiError(403, "INTERACTION_NOT_ALLOWED", "this profile cannot be contacted");
        }
        JsonObject m = store.addMessage(c.me().id, to, text, attachments, str(body, "clientMessageId"));
        return Views.message(store, m, c.me().id);
    }

    private JsonObject visible(ApiCall c, String id) {
        JsonObject m = store.messages.get(id);
        String me = c.me().id;
        if (m == null || (!me.equals(str(m, "from_id")) && !me.equals(str(m, "to_id"))) || AuthHandlers.deletedFor(m, me)) {
            throw ApiError.notFound("message");
        }
        return m;
    }

    private static void deleteFor(JsonObject m, String id) {
        if (!AuthHandlers.deletedFor(m, id)) m.getAsJsonArray("deleted_for").add(new JsonPrimitive(id));
    }

    Object list(ApiCall c) {
        String me = c.me().id;
        Set<String> folders = new HashSet<>();
        c.query.forEach((k, v) -> { if (k.startsWith("filter[folders]")) folders.addAll(v); });
        String since = c.q("filter[modified_since]");
        List<JsonElement> items = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>(store.messages.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject m = all.get(i);
            if (!me.equals(str(m, "from_id")) && !me.equals(str(m, "to_id"))) continue;
            if (AuthHandlers.deletedFor(m, me)) continue;
            if (since != null && str(m, "date").compareTo(since) < 0) continue;
            JsonObject v = Views.message(store, m, me);
            if (!folders.isEmpty() && !folders.contains(str(v, "folder"))) continue;
            items.add(v);
        }
        return Views.page(items, c.q("cursor"), c.qInt("length", 30));
    }

    Object edit(ApiCall c) {
        for (JsonElement e : c.jsonArray()) {
            JsonObject req = e.getAsJsonObject();
            JsonObject m = visible(c, str(req, "id"));
            for (String k : new String[] {"unread", "locked", "spam"}) {
                if (req.has(k) && !req.get(k).isJsonNull()) m.add(k, req.get(k));
            }
        }
        return null;
    }

    Object deleteConversation(ApiCall c) {
        String me = c.me().id;
        String partner = c.path("partnerId");
        for (JsonObject m : store.messages.values()) {
            boolean between = (me.equals(str(m, "from_id")) && partner.equals(str(m, "to_id")))
                    || (partner.equals(str(m, "from_id")) && me.equals(str(m, "to_id")));
            if (between) deleteFor(m, me);
        }
        return null;
    }

    Object missedCalls(ApiCall c) {
        String me = c.me().id;
        String since = c.q("filter[call_date_since]");
        List<JsonElement> items = new ArrayList<>();
        for (JsonObject m : store.missedCalls) {
            if (!me.equals(str(m, "receiver_id"))) continue;
            if (since != null && str(m, "call_date").compareTo(since) < 0) continue;
            items.add(m.deepCopy());
        }
        return Views.page(items, c.q("cursor"), c.qInt("length", 30));
    }
}
