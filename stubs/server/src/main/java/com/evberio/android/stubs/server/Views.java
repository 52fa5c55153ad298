// Stand-in replacement for the app's REST server (tests and the starter): builds the response
// JSON (field names of the app's @SerializedName models) from the store, as seen by a caller.
package com.evberio.android.stubs.server;

import static com.evberio.android.stubs.server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;

public final class Views {
    private Views() {}

    /** PagedResponse: {cursors:{before,after}, items, items_total, items_limited}; the cursor is an offset. */
    public static JsonObject page(List<? extends JsonElement> all, String cursor, int length) {
        int from = 0;
        if (cursor != null && !cursor.isEmpty()) {
            try {
                from = Math.max(0, Integer.parseInt(cursor));
            } catch (NumberFormatException e) {
                throw ApiError.invalid("cursor", "unknown cursor");
            }
        }
        if (length <= 0) length = 30;
        int to = Math.min(all.size(), from + length);
        JsonArray items = new JsonArray();
        for (int i = from; i < to; i++) items.add(all.get(i));
        JsonObject cursors = new JsonObject();
        cursors.addProperty("before", from > 0 ? Integer.toString(Math.max(0, from - length)) : null);
        cursors.addProperty("after", to < all.size() ? Integer.toString(to) : null);
        JsonObject o = new JsonObject();
        o.add("cursors", cursors);
        o.add("items", items);
        o.addProperty("items_total", all.size());
        o.addProperty("items_limited", 0);
        return o;
    }

    public static JsonObject account(Store.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("name", a.name);
        o.addProperty("email", a.email);
        o.addProperty("is_activated", a.activated);
        o.addProperty("user_set_password", a.password != null);
        o.add("Providers", new JsonArray());
        return o;
    }

    /** SessionResponse, with the parts named in expand. */
    public static JsonObject session(Store store, Store.Account a, String sessionId, ApiCall call) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", a.id);
        o.addProperty("username", a.name);
        o.addProperty("type", a.type);
        o.addProperty("session_id", sessionId);
        o.addProperty("is_plus", a.plus);
        o.addProperty("online_status", a.onlineStatus);
        o.addProperty("confirmed_account", a.confirmed);
        if (call.expands("capabilities")) o.add("capabilities", a.capabilities.deepCopy());
        if (call.expands("profile")) o.add("profile", profile(store, a.id, a.id, call));
        if (call.expands("account")) o.add("account", account(a));
        if (call.expands("albums")) o.add("albums", albums(store, a.id, a.id, true));
        if (call.expands("profile_location")) {
            JsonObject loc = store.profileLocations.get(a.id);
            o.add("profile_location", loc == null ? null : loc.deepCopy());
        }
        if (call.expands("travel_locations")) o.add("travel_locations", travelLocations(store, a.id));
        if (call.expands("interface")) {
            JsonObject w = new JsonObject();
            w.add("travel", store.travelSettings.deepCopy());
            o.add("interface", w);
        }
        return o;
    }

    public static JsonArray travelLocations(Store store, String accountId) {
        JsonArray arr = new JsonArray();
        store.travelLocations.getOrDefault(accountId, java.util.Map.of()).values().forEach(t -> arr.add(t.deepCopy()));
        return arr;
    }

    public static JsonObject picture(Store store, String pictureId) {
        JsonObject p = store.pictures.get(pictureId);
        return p == null ? null : p.deepCopy();
    }

    public static JsonObject album(Store store, JsonObject album, boolean withItems) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "owner_id", "access_policy", "name", "description", "last_modified", "preview_pic"}) {
            o.add(k, album.get(k) == null ? null : album.get(k).deepCopy());
        }
        JsonArray ids = album.getAsJsonArray("item_ids");
        o.addProperty("items_total", ids.size());
        if (withItems) {
            JsonArray items = new JsonArray();
            for (JsonElement id : ids) {
                JsonObject p = picture(store, id.getAsString());
                if (p != null) items.add(p);
            }
            o.add("items", items);
        } else {
            o.add("items", null);
        }
        o.add("restriction", null);
        o.add("access_expiration", null);
        o.add("sharing_access", null);
        return o;
    }

    /** The albums of owner that viewer may see (all for the owner, PUBLIC ones for others). */
    public static JsonArray albums(Store store, String ownerId, String viewerId, boolean withItems) {
        JsonArray arr = new JsonArray();
        for (JsonObject a : store.albumsOf(ownerId)) {
            if (ownerId.equals(viewerId) || "PUBLIC".equals(str(a, "access_policy"))) arr.add(album(store, a, withItems));
        }
        return arr;
    }

    /** The profile of id as viewer sees it; null when there is no such profile. */
    public static JsonObject profile(Store store, String id, String viewerId, ApiCall call) {
        JsonObject stored = store.profile(id);
        if (stored == null) return null;
        Store.Account a = store.account(id);
        JsonObject o = stored.deepCopy();
        o.remove("preview_pic_id");
        String status = a == null ? "OFFLINE" : a.onlineStatus;
        if (!id.equals(viewerId) && "INVISIBLE".equals(status)) status = "OFFLINE";
        o.addProperty("online_status", status);
        if (a != null) {
            o.addProperty("last_login", a.lastLogin);
            o.addProperty("email_verified", a.confirmed);
            o.addProperty("is_deactivated", !a.activated);
            JsonObject display = new JsonObject();
            display.addProperty("show_donation_badge", false);
            display.addProperty("show_plus", a.plus);
            o.add("display_options", display);
        }
        String previewId = str(stored, "preview_pic_id");
        o.add("preview_pic", previewId == null ? null : picture(store, previewId));
        JsonObject loc = store.profileLocations.get(id);
        if (loc != null) {
            JsonObject l = new JsonObject();
            l.addProperty("name", str(loc, "name"));
            l.addProperty("country", str(loc, "region"));
            l.addProperty("distance", viewerId == null ? -1 : distanceMeters(store, viewerId, id));
            l.addProperty("sensor", loc.has("sensor") && loc.get("sensor").getAsBoolean());
            // the travel location the profile is shown at (an object in the app's model), else null
            l.add("travel", store.travelLocations.getOrDefault(id, java.util.Map.of()).values().stream()
                    .findFirst().map(JsonObject::deepCopy).orElse(null));
            o.add("location", l);
        }
        if (viewerId != null) {
            o.addProperty("blocked", store.isBlocked(viewerId, id));
            JsonObject contact = store.contactsOf(viewerId).get(id);
            if (contact != null) o.add("contact_info", contact.deepCopy());
            // footprints between viewer and this profile: the one viewer gave, the one it received
            JsonObject given = store.footprintFromTo(viewerId, id);
            JsonObject received = store.footprintFromTo(id, viewerId);
            if (!id.equals(viewerId) && (given != null || received != null)) {
                JsonObject f = new JsonObject();
                // the app's reader takes strings only: an absent side is left out, not null
                if (given != null) f.addProperty("given", str(given, "footprint_id"));
                if (received != null) f.addProperty("received", str(received, "footprint_id"));
                o.add("footprint", f);
            }
        }
        if (call != null && call.expands("albums")) o.add("albums", albums(store, id, viewerId, true));
        if (call != null && call.expands("travel_locations")) o.add("travel_locations", travelLocations(store, id));
        return o;
    }

    /** Distance in metres between the profile locations of two accounts, -1 if one is unknown. */
    public static int distanceMeters(Store store, String a, String b) {
        JsonObject la = store.profileLocations.get(a);
        JsonObject lb = store.profileLocations.get(b);
        if (la == null || lb == null || !la.has("lat") || !lb.has("lat")) return -1;
        return (int) Math.round(haversine(la.get("lat").getAsDouble(), la.get("long").getAsDouble(),
                lb.get("lat").getAsDouble(), lb.get("long").getAsDouble()));
    }

    public static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double r = 6_371_000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    /** MessageResponse as viewer sees it. */
    public static JsonObject message(Store store, JsonObject m, String viewerId) {
        JsonObject o = new JsonObject();
        String from = str(m, "from_id");
        String to = str(m, "to_id");
        o.addProperty("id", str(m, "id"));
        o.add("from", profileOrStub(store, from, viewerId));
        o.add("to", profileOrStub(store, to, viewerId));
        o.addProperty("text", str(m, "text"));
        o.add("attachments", m.get("attachments").deepCopy());
        o.addProperty("client_message_uid", str(m, "client_message_uid"));
        o.addProperty("date", str(m, "date"));
        o.addProperty("expires", str(m, "expires"));
        o.addProperty("folder", viewerId.equals(from) ? "SENT" : (m.get("spam").getAsBoolean() ? "SPAM" : "RECEIVED"));
        o.addProperty("unread", viewerId.equals(from) ? false : m.get("unread").getAsBoolean());
        o.addProperty("locked", m.get("locked").getAsBoolean());
        o.addProperty("spam", m.get("spam").getAsBoolean());
        return o;
    }

    private static JsonObject profileOrStub(Store store, String id, String viewerId) {
        JsonObject p = profile(store, id, viewerId, null);
        if (p != null) return p;
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("is_deactivated", true);
        return o;
    }
}
