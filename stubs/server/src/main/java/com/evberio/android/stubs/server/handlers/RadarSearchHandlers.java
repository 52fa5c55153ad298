// Stand-in replacement for the app's REST server (tests and the starter): the profile search of
// the radar, the discover lanes and the user search (v4/profiles and v4/profiles/popular, as
// RadarService, ProfileService and ProfileSearchApi call them). The answer is computed from the
// stored profiles: every filter[...] key that SearchRequest.toQueryParams() sends narrows the
// result (position and radius, age/height/weight ranges, online status, name and text, picture,
// travellers, bed and breakfast, ids, list-valued profile fields); the result is sorted by
// sort_criteria and paged with the offset cursor of Views.page. Registered before
// ProfileHandlers, so these two routes answer instead of its simpler search.
package com.evberio.android.stubs.server.handlers;

import static com.evberio.android.stubs.server.Store.str;

import com.evberio.android.stubs.server.ApiCall;
import com.evberio.android.stubs.server.ApiError;
import com.evberio.android.stubs.server.Router;
import com.evberio.android.stubs.server.Store;
import com.evberio.android.stubs.server.Views;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class RadarSearchHandlers {
    private final Store store;

    public RadarSearchHandlers(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.auth("GET", "v4/profiles", c -> search(c, false));
        r.auth("GET", "v4/profiles/popular", c -> search(c, true));
    }

    /** The filter of one request: the position part apart, the rest as "a/b/c" -> value. */
    private static final class Filter {
        Double lat;
        Double lon;
        Double radius;
        final Map<String, String> keys = new java.util.LinkedHashMap<>();
    }

    private static Filter parse(ApiCall c) {
        Filter f = new Filter();
        for (Map.Entry<String, List<String>> e : c.query.entrySet()) {
            String key = e.getKey();
            if (!key.startsWith("filter[")) continue;
            String value = e.getValue().get(0);
            if (value == null || value.isEmpty()) continue;
            // an empty list names no value to filter on
            if (value.equals("[]")) continue;
            List<String> path = new ArrayList<>();
            for (String part : key.substring("filter".length()).split("\\]")) {
                if (part.startsWith("[")) path.add(part.substring(1));
            }
            String joined = String.join("/", path);
            try {
                switch (joined) {
                    case "location/lat": f.lat = Double.parseDouble(value); continue;
                    case "location/long": f.lon = Double.parseDouble(value); continue;
                    case "location/radius": f.radius = Double.parseDouble(value); continue;
                    default: break;
                }
            } catch (NumberFormatException ex) {
                throw ApiError.invalid(key, "not a number");
            }
            f.keys.put(joined, value);
        }
        return f;
    }

    /** "[A, B]" (a list as the app's query map writes it), "A,B" or "A" to its values. */
    static List<String> values(String v) {
        String s = v.trim();
        if (s.startsWith("[") && s.endsWith("]")) s = s.substring(1, s.length() - 1);
        List<String> out = new ArrayList<>();
        for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    Object search(ApiCall c, boolean popular) {
        String me = c.me().id;
        Filter f = parse(c);
        List<String> ids = new ArrayList<>();
        for (String id : store.profiles.keySet()) {
            if (id.equals(me) || store.isBlocked(me, id) || store.isBlocked(id, me)) continue;
            Store.Account a = store.account(id);
            if (a != null && !a.activated) continue;
            if (matches(f, id, me)) ids.add(id);
        }
        String sort = c.q("sort_criteria", popular ? "POPULARITY" : "NEARBY_ASC").toUpperCase(Locale.ROOT);
        Comparator<String> order;
        if (popular || sort.contains("POPUL")) {
            order = Comparator.comparingInt((String id) -> LikeCounts.likersOf(store, id).size()).reversed();
        } else if (sort.contains("NEW") || sort.contains("SIGNUP") || sort.contains("CREAT")) {
            order = Comparator.comparing((String id) -> str(store.profile(id), "creation_date")).reversed();
        } else if (sort.contains("ACTIV") || sort.contains("LOGIN") || sort.contains("ONLINE")) {
            order = Comparator.comparing((String id) -> {
                Store.Account a = store.account(id);
                return a == null || a.lastLogin == null ? "" : a.lastLogin;
            }).reversed();
        } else {
            order = Comparator.comparingDouble((String id) -> distance(f, id, me));
            if (sort.endsWith("_DESC")) order = order.reversed();
        }
        ids.sort(order.thenComparing(id -> id));
        List<JsonElement> views = new ArrayList<>();
        for (String id : ids) {
            JsonObject v = Views.profile(store, id, me, c);
            if (f.lat != null && f.lon != null && v.has("location")) {
                double d = distance(f, id, me);
                v.getAsJsonObject("location").addProperty("distance", d == Double.MAX_VALUE ? -1 : (int) Math.round(d));
            }
            views.add(v);
        }
        return Views.page(views, c.q("cursor"), c.qInt("length", 30));
    }

    /** Metres from the position of the request (else from the caller's profile location). */
    private double distance(Filter f, String id, String me) {
        JsonObject loc = store.profileLocations.get(id);
        if (loc == null || !loc.has("lat")) return Double.MAX_VALUE;
        if (f.lat != null && f.lon != null) {
            return Views.haversine(f.lat, f.lon, loc.get("lat").getAsDouble(), loc.get("long").getAsDouble());
        }
        int d = Views.distanceMeters(store, me, id);
        return d < 0 ? Double.MAX_VALUE : d;
    }

    private boolean matches(Filter f, String id, String me) {
        JsonObject p = store.profile(id);
        Store.Account a = store.account(id);
        for (Map.Entry<String, String> e : f.keys.entrySet()) {
            String key = e.getKey();
            String value = e.getValue();
            switch (key) {
                case "username": {
                    String n = str(p, "name");
                    if (n == null || !n.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))) return false;
                    continue;
                }
                case "fulltext": {
                    if (!fulltext(p, value, f.keys.getOrDefault("fulltext_search_mode", "ANY"))) return false;
                    continue;
                }
                case "fulltext_search_mode": case "strategy_alias": case "location/sensor": case "location/region_ids":
                    continue;
                case "with_picture":
                    if (Boolean.parseBoolean(value) && str(p, "preview_pic_id") == null) return false;
                    continue;
                case "online_status": {
                    String status = a == null ? "OFFLINE" : a.onlineStatus;
                    if (!values(value).contains(status)) return false;
                    continue;
                }
                case "travellers_filter": {
                    boolean travelling = !store.travelLocations.getOrDefault(id, Map.of()).isEmpty();
                    if (value.equals("TRAVELLERS_ONLY") && !travelling) return false;
                    if (value.equals("EXCLUDED") && travelling) return false;
                    continue;
                }
                case "bed_and_breakfast_filter": {
                    boolean bnb = p.has("bed_and_breakfast") && !p.get("bed_and_breakfast").isJsonNull();
                    if (value.equals("ONLY") && !bnb) return false;
                    if (value.equals("WITHOUT") && bnb) return false;
                    continue;
                }
                case "id":
                    if (!value.equals(id)) return false;
                    continue;
                case "profile_ids":
                    if (!values(value).contains(id)) return false;
                    continue;
                case "personal/profile_text": {
                    String text = (str(p, "headline") + " " + str(p.getAsJsonObject("personal"), "profile_text")).toLowerCase(Locale.ROOT);
                    if (!text.contains(value.toLowerCase(Locale.ROOT))) return false;
                    continue;
                }
                case "personal/age_targeted": case "personal/speaks_my_languages":
                case "personal/gender_orientation/looking_for_my_gender":
                case "personal/gender_orientation/looking_for_my_orientation":
                    // preferences of the searcher that the stored profiles hold no data for
                    continue;
                default:
                    if (!field(p, key, value)) return false;
            }
        }
        // the centre is the position of the request, else the caller's profile location
        if (f.radius != null && (f.lat != null && f.lon != null || store.profileLocations.containsKey(me))) {
            // the radius is taken as kilometres when small, as metres otherwise
            double r = f.radius < 1000 ? f.radius * 1000 : f.radius;
            if (distance(f, id, me) > r) return false;
        }
        return true;
    }

    /** A range (".../min", ".../max") or a list of wanted values on a field of the profile. */
    private static boolean field(JsonObject p, String key, String value) {
        String[] path = key.split("/");
        String last = path[path.length - 1];
        boolean range = last.equals("min") || last.equals("max");
        JsonElement actual = p;
        for (int i = 0; i < path.length - (range ? 1 : 0); i++) {
            actual = actual != null && actual.isJsonObject() ? actual.getAsJsonObject().get(path[i]) : null;
        }
        if (actual == null || actual.isJsonNull()) return false;
        if (range) {
            try {
                double a = actual.getAsDouble();
                double v = Double.parseDouble(value);
                return a >= 0 && (last.equals("min") ? a >= v : a <= v);
            } catch (RuntimeException ex) {
                return false;
            }
        }
        List<String> wanted = values(value);
        if (actual.isJsonArray()) {
            for (JsonElement x : actual.getAsJsonArray()) if (wanted.contains(x.getAsString())) return true;
            return false;
        }
        return actual.isJsonPrimitive() && wanted.contains(actual.getAsString());
    }

    /** Words of the query (hashtags included) in the name and headline: ANY word, ALL words or the EXACT text. */
    private static boolean fulltext(JsonObject p, String query, String mode) {
        StringBuilder b = new StringBuilder();
        b.append(str(p, "name")).append(' ').append(str(p, "headline"));
        String text = b.toString().toLowerCase(Locale.ROOT);
        String q = query.toLowerCase(Locale.ROOT).trim();
        if (mode.equals("EXACT")) return text.contains(q);
        boolean all = mode.equals("ALL");
        boolean any = false;
        for (String w : q.split("\\s+")) {
            boolean hit = text.contains(w);
            if (all && !hit) return false;
            any |= hit;
        }
        return any;
    }
}
