// Stand-in replacement for the app's REST server (tests and the starter): contacts, contact
// folders (tags) and pending link requests (ContactsService, ContactsFolderService of the app).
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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ContactHandlers {
    private final Store store;

    public ContactHandlers(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.auth("GET", "v4/contacts", this::list);
        r.auth("POST", "v4/contacts", this::create);
        r.auth("PUT", "v4/contacts/{id}", c -> {
            JsonObject contact = store.contactsOf(c.me().id).get(c.path("id"));
            if (contact == null) throw ApiError.notFound("contact");
            apply(c, contact, c.jsonObject());
            return null;
        });
        r.auth("DELETE", "v4/contacts/{id}", c -> {
            if (store.contactsOf(c.me().id).remove(c.path("id")) == null) throw ApiError.notFound("contact");
            return null;
        });
        r.auth("GET", "v4/contacts/tags", c -> {
            JsonArray arr = new JsonArray();
            for (JsonObject t : store.tagsOf(c.me().id).values()) arr.add(tagView(c, t));
            return arr;
        });
        r.auth("POST", "v4/contacts/tags", c -> {
            String name = str(c.jsonObject(), "name");
            if (name == null || name.isBlank()) throw ApiError.invalid("name", "a folder needs a name");
            JsonObject t = new JsonObject();
            t.addProperty("id", store.newId());
            t.addProperty("name", name);
            t.addProperty("date_created", Store.now());
            store.tagsOf(c.me().id).put(str(t, "id"), t);
            return null;
        });
        r.auth("PUT", "v4/contacts/tags/{id}", c -> {
            JsonObject t = store.tagsOf(c.me().id).get(c.path("id"));
            if (t == null) throw ApiError.notFound("folder");
            String name = str(c.jsonObject(), "name");
            if (name == null || name.isBlank()) throw ApiError.invalid("name", "a folder needs a name");
            t.addProperty("name", name);
            return null;
        });
        r.auth("DELETE", "v4/contacts/tags/{id}", c -> {
            if (store.tagsOf(c.me().id).remove(c.path("id")) == null) throw ApiError.notFound("folder");
            for (JsonObject contact : store.contactsOf(c.me().id).values()) {
                JsonArray tags = contact.getAsJsonArray("tags");
                for (int i = tags.size() - 1; i >= 0; i--) if (tags.get(i).getAsString().equals(c.path("id"))) tags.remove(i);
            }
            return null;
        });
        r.auth("GET", "v4/contacts/links/pending", c -> {
            JsonArray arr = new JsonArray();
            for (String id : store.pendingLinks.getOrDefault(c.me().id, java.util.Set.of())) {
                JsonObject p = Views.profile(store, id, c.me().id, null);
                if (p != null) arr.add(p);
            }
            return arr;
        });
        r.auth("PUT", "v4/contacts/links/pending/{id}", this::answerLink);
    }

    private JsonObject tagView(ApiCall c, JsonObject t) {
        JsonObject o = t.deepCopy();
        JsonArray ids = new JsonArray();
        for (Map.Entry<String, JsonObject> e : store.contactsOf(c.me().id).entrySet()) {
            for (JsonElement tag : e.getValue().getAsJsonArray("tags")) {
                if (tag.getAsString().equals(str(t, "id"))) ids.add(e.getKey());
            }
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("romeos", ids);
        o.add("contact_ids", wrapper);
        return o;
    }

    Object list(ApiCall c) {
        String me = c.me().id;
        String filter = c.q("filter");
        List<Map.Entry<String, JsonObject>> entries = new ArrayList<>(store.contactsOf(me).entrySet());
        String sort = c.q("sort_criteria", "").toUpperCase(Locale.ROOT);
        if (sort.contains("NAME")) {
            entries.sort(Comparator.comparing(e -> String.valueOf(str(store.profile(e.getKey()), "name")).toLowerCase(Locale.ROOT)));
        } else {
            entries.sort(Comparator.comparing((Map.Entry<String, JsonObject> e) -> str(e.getValue(), "date_created")).reversed());
        }
        List<JsonElement> items = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : entries) {
            JsonObject contact = e.getValue();
            if (filter != null && !filter.isEmpty() && !matches(contact, filter)) continue;
            JsonObject o = contact.deepCopy();
            o.add("profile", Views.profile(store, e.getKey(), me, null));
            items.add(o);
        }
        return Views.page(items, c.q("cursor"), c.qInt("length", 30));
    }

    private static boolean matches(JsonObject contact, String filter) {
        String f = filter.toUpperCase(Locale.ROOT);
        if (f.contains("FAVOURITE") || f.contains("FAVORITE")) return contact.get("favourite").getAsBoolean();
        if (f.contains("KNOWN")) return contact.get("known").getAsBoolean();
        if (f.contains("LINK")) return contact.get("linked").getAsBoolean();
        for (JsonElement t : contact.getAsJsonArray("tags")) if (t.getAsString().equals(filter)) return true;
        return f.equals("ALL");
    }

    Object create(ApiCall c) {
        JsonObject body = c.jsonObject();
        String profileId = str(body, "profile");
        if (profileId == null && body.has("profile_id")) profileId = str(body, "profile_id");
        if (store.profile(profileId) == null) throw ApiError.notFound("profile");
        if (profileId.equals(c.me().id)) throw ApiError.invalid("profile", "you cannot add yourself");
        Map<String, JsonObject> mine = store.contactsOf(c.me().id);
        if (mine.containsKey(profileId)) throw new ApiError(406, "RESOURCE_ALREADY_EXISTS", "already a contact");
        JsonObject contact = new JsonObject();
        contact.addProperty("note", (String) null);
        contact.addProperty("favourite", false);
        contact.addProperty("known", false);
        contact.addProperty("linked", false);
        contact.add("tags", new JsonArray());
        contact.addProperty("date_created", Store.now());
        contact.add("link_status", null);
        apply(c, contact, body);
        mine.put(profileId, contact);
        return null;
    }

    private void apply(ApiCall c, JsonObject contact, JsonObject body) {
        if (body.has("note")) contact.add("note", body.get("note"));
        for (String k : new String[] {"favourite", "known"}) {
            if (body.has(k) && !body.get(k).isJsonNull()) contact.add(k, body.get(k));
        }
        if (body.has("tags") && body.get("tags").isJsonArray()) {
            JsonArray tags = new JsonArray();
            for (JsonElement t : body.getAsJsonArray("tags")) {
                if (!store.tagsOf(c.me().id).containsKey(t.getAsString())) throw ApiError.invalid("tags", "unknown folder " + t);
                tags.add(t);
            }
            contact.add("tags", tags);
        }
        if (body.has("linked") && !body.get("linked").isJsonNull() && body.get("linked").getAsBoolean()
                && !contact.get("linked").getAsBoolean()) {
            // asking to link: the other side sees a pending request until it answers
            String profileId = str(body, "profile");
            if (profileId == null) {
                for (Map.Entry<String, JsonObject> e : store.contactsOf(c.me().id).entrySet()) {
                    if (e.getValue() == contact) profileId = e.getKey();
                }
            }
            if (profileId != null) {
                store.pendingLinks.computeIfAbsent(profileId, k -> new java.util.LinkedHashSet<>()).add(c.me().id);
                contact.addProperty("link_status", "PENDING");
            }
        } else if (body.has("linked") && !body.get("linked").isJsonNull() && !body.get("linked").getAsBoolean()) {
            contact.addProperty("linked", false);
            contact.add("link_status", null);
        }
    }

    Object answerLink(ApiCall c) {
        String me = c.me().id;
        String requester = c.path("id");
        java.util.Set<String> pending = store.pendingLinks.getOrDefault(me, new HashSet<>());
        if (!pending.remove(requester)) throw ApiError.notFound("link request");
        String status = c.q("status", "");
        JsonObject theirs = store.contactsOf(requester).get(me);
        boolean accepted = status.equalsIgnoreCase("ACCEPTED") || status.equalsIgnoreCase("true") || status.equalsIgnoreCase("ACCEPT");
        if (theirs != null) {
            theirs.addProperty("linked", accepted);
            theirs.addProperty("link_status", accepted ? "ACCEPTED" : "DECLINED");
        }
        if (accepted) {
            JsonObject mine = store.contactsOf(me).get(requester);
            if (mine == null) {
                mine = new JsonObject();
                mine.addProperty("note", (String) null);
                mine.addProperty("favourite", false);
                mine.addProperty("known", true);
                mine.add("tags", new JsonArray());
                mine.addProperty("date_created", Store.now());
                store.contactsOf(me).put(requester, mine);
            }
            mine.addProperty("linked", true);
            mine.addProperty("link_status", "ACCEPTED");
        }
        return null;
    }
}
