// Stand-in replacement for the app's REST server (tests and the starter): profiles (own profile,
// by id, lists; the search is RadarSearchHandlers), blocking, reports, footprints, visits
// and visitors (ProfileService, RadarService, FootprintsService, VisitedService, VisitorsService).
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
import java.util.List;
import java.util.Map;

public final class ProfileHandlers {
    private final Store store;

    public ProfileHandlers(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.auth("GET", "v4/profiles/me", c -> Views.profile(store, c.me().id, c.me().id, c));
        r.auth("PUT", "v4/profiles/me", this::editMe);
        r.auth("GET", "v4/profiles/{userId}", c -> viewProfile(c, false));
        r.auth("GET", "v4/profiles/{userId}/full", c -> viewProfile(c, true));
        r.auth("GET", "v4/profiles/list", this::list);
        r.auth("GET", "v4/profiles/{id}/linked", c -> {
            requireProfile(c.path("id"));
            return linkedPage(c, c.path("id"));
        });
        r.auth("GET", "v4/profiles/blocked", this::blockedPage);
        r.auth("POST", "v4/profiles/blocked", this::block);
        r.auth("DELETE", "v4/profiles/blocked/{id}", c -> {
            store.blockedBy(c.me().id).remove(c.path("id"));
            return null;
        });
        r.auth("POST", "v4/profiles/{id}/report", this::report);
        r.auth("POST", "v4/profiles/me/bedandbreakfast", c -> setBedAndBreakfast(c));
        r.auth("PUT", "v4/profiles/me/bedandbreakfast", c -> setBedAndBreakfast(c));
        r.auth("DELETE", "v4/profiles/me/bedandbreakfast", c -> {
            store.profile(c.me().id).remove("bed_and_breakfast");
            return null;
        });
        r.auth("POST", "v4/profiles/me/recheck", c -> {
            store.profile(c.me().id).addProperty("recheck_requested", Store.now());
            return null;
        });
        // footprints
        r.auth("GET", "v4/footprints", c -> {
            JsonArray arr = new JsonArray();
            store.footprintCatalog.forEach(g -> arr.add(g.deepCopy()));
            return arr;
        });
        r.auth("PUT", "v4/profiles/{userId}/footprint", this::setFootprint);
        r.auth("DELETE", "v4/profiles/{userId}/footprint", c -> {
            store.footprints.remove(c.me().id + ">" + c.path("userId"));
            return null;
        });
        // visits (whom I visited) and visitors (who visited me)
        r.auth("GET", "v4/visits", c -> visitsPage(c, true));
        r.auth("DELETE", "v4/visits/{profile_id}", c -> {
            store.hiddenVisits.computeIfAbsent(c.me().id, k -> new java.util.HashSet<>()).add(c.path("profile_id"));
            return null;
        });
        r.auth("DELETE", "v4/visits", c -> {
            store.visits.removeIf(v -> c.me().id.equals(str(v, "visitor")));
            return null;
        });
        r.auth("GET", "v4/visitors", c -> visitsPage(c, false));
        r.auth("DELETE", "v4/visitors", c -> {
            store.visits.removeIf(v -> c.me().id.equals(str(v, "visited")));
            return null;
        });
    }

    private JsonObject requireProfile(String id) {
        JsonObject p = store.profile(id);
        if (p == null) throw new ApiError(404, "RESOURCE_NOT_FOUND", "profile not found");
        return p;
    }

    Object viewProfile(ApiCall c, boolean full) {
        String id = c.path("userId");
        Store.Account me = c.me();
        requireProfile(id);
        if (store.isBlocked(id, me.id)) throw new ApiError(404, "RESOURCE_NOT_FOUND", "profile not found");
        if (full) store.recordVisit(me.id, id);
        JsonObject view = Views.profile(store, id, me.id, c);
        if (full) view.add("linked_profiles", linkedPage(c, id));
        return view;
    }

    /** The profiles linked with id (its contacts whose link request was accepted), a page of them. */
    private JsonObject linkedPage(ApiCall c, String id) {
        List<JsonElement> linked = new ArrayList<>();
        store.contactsOf(id).forEach((other, contact) -> {
            if (contact.has("linked") && contact.get("linked").getAsBoolean() && store.profile(other) != null
                    && !store.isBlocked(other, c.me().id)) linked.add(Views.profile(store, other, c.me().id, c));
        });
        return Views.page(linked, c.q("cursor"), c.qInt("length", 30));
    }

    Object editMe(ApiCall c) {
        Store.Account me = c.me();
        JsonObject p = store.profile(me.id);
        JsonObject body = c.jsonObject();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            String k = e.getKey();
            JsonElement v = e.getValue();
            switch (k) {
                case "headline":
                    p.add("headline", v);
                    break;
                case "personal": case "sexual": case "hobby":
                    if (v.isJsonObject()) {
                        JsonObject target = p.has(k) && p.get(k).isJsonObject() ? p.getAsJsonObject(k) : new JsonObject();
                        v.getAsJsonObject().entrySet().forEach(x -> target.add(x.getKey(), x.getValue()));
                        p.add(k, target);
                    }
                    break;
                case "preview_pic_id":
                    String pid = v.isJsonNull() ? null : v.getAsString();
                    if (pid != null) {
                        JsonObject pic = store.pictures.get(pid);
                        if (pic == null || !me.id.equals(str(pic, "owner_id"))) throw ApiError.invalid("preview_pic_id", "not your picture");
                    }
                    p.add("preview_pic_id", v);
                    break;
                case "partner_id": case "partner":
                    p.add("partner_id", v);
                    break;
                case "bed_and_breakfast":
                    p.add("bed_and_breakfast", v);
                    break;
                default:
                    // other keys are kept as sent
                    p.add(k, v);
            }
        }
        if (p.has("personal") && p.getAsJsonObject("personal").has("birthdate")) {
            String bd = str(p.getAsJsonObject("personal"), "birthdate");
            Integer age = AuthHandlers.age(bd);
            if (age != null) p.getAsJsonObject("personal").addProperty("age", age);
        }
        return null;
    }

    Object setBedAndBreakfast(ApiCall c) {
        JsonObject body = c.jsonObject().deepCopy();
        if (!body.has("id")) body.addProperty("id", store.newId());
        store.profile(c.me().id).add("bed_and_breakfast", body);
        return body;
    }

    Object list(ApiCall c) {
        String me = c.me().id;
        JsonArray arr = new JsonArray();
        for (String id : c.qAll("ids[")) {
            if (store.profile(id) != null && !store.isBlocked(id, me)) arr.add(Views.profile(store, id, me, c));
        }
        return arr;
    }

    Object blockedPage(ApiCall c) {
        String me = c.me().id;
        List<JsonElement> views = new ArrayList<>();
        for (String id : store.blockedBy(me)) {
            JsonObject v = Views.profile(store, id, me, c);
            if (v != null) views.add(v);
        }
        return Views.page(views, c.q("cursor"), c.qInt("length", 30));
    }

    Object block(ApiCall c) {
        String id = str(c.jsonObject(), "profile_id");
        requireProfile(id);
        if (id.equals(c.me().id)) throw ApiError.invalid("profile_id", "you cannot block yourself");
        Integer limit = c.me().blockLimit;
        if (limit != null && store.blockedBy(c.me().id).size() >= limit) {
            throw ApiError.forbidden("AUTH_LIMIT_EXCEEDED", "block limit reached");
        }
        store.blockedBy(c.me().id).add(id);
        return null;
    }

    Object report(ApiCall c) {
        requireProfile(c.path("id"));
        JsonObject r = c.json().isJsonObject() ? c.jsonObject().deepCopy() : new JsonObject();
        r.addProperty("reporter", c.me().id);
        r.addProperty("profile_id", c.path("id"));
        r.addProperty("date", Store.now());
        store.reports.add(r);
        return null;
    }

    Object setFootprint(ApiCall c) {
        String to = c.path("userId");
        requireProfile(to);
        String fid = str(c.jsonObject(), "footprint_id");
        boolean known = false;
        for (JsonObject g : store.footprintCatalog) {
            for (JsonElement f : g.getAsJsonArray("items")) if (str(f.getAsJsonObject(), "id").equals(fid)) known = true;
        }
        if (!known) throw ApiError.invalid("footprint_id", "unknown footprint");
        JsonObject f = new JsonObject();
        f.addProperty("footprint_id", fid);
        f.addProperty("from", c.me().id);
        f.addProperty("to", to);
        f.addProperty("date", Store.now());
        store.footprints.put(c.me().id + ">" + to, f);
        return null;
    }

    Object visitsPage(ApiCall c, boolean mine) {
        String me = c.me().id;
        List<JsonElement> views = new ArrayList<>();
        for (int i = store.visits.size() - 1; i >= 0; i--) {
            JsonObject v = store.visits.get(i);
            String self = str(v, mine ? "visitor" : "visited");
            String other = str(v, mine ? "visited" : "visitor");
            if (!me.equals(self)) continue;
            if (mine && store.hiddenVisits.getOrDefault(me, java.util.Set.of()).contains(other)) continue;
            JsonObject p = Views.profile(store, other, me, c);
            if (p == null) continue;
            p.addProperty("date_visited", str(v, "date"));
            views.add(p);
        }
        return Views.page(views, c.q("cursor"), c.qInt("length", 30));
    }
}
