// Stand-in replacement for the app's REST server (tests and the starter): analytics consent,
// settings (push registration, image formats, video calling), capabilities, limits, config,
// report reasons, locations, payments and memberships (always unpaid unless a test records a
// purchase), and the start-page content (AnalyticsConsentService, SettingsService,
// CapabilitiesService, LimitsService, ConfigService, ReportReasonsService, LocationService,
// RoughIpService, GeocoderService, BillingService, MembershipService, DiscoverService).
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
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;

public final class MiscHandlers {
    private final Store store;

    public MiscHandlers(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        // consent
        r.auth("POST", "v4/analytics-consent/me", c -> consent(c, c.me().id));
        r.open("POST", "v4/analytics-consent", c -> consent(c, null));
        // settings
        r.auth("POST", "v4/settings/push", this::registerPush);
        r.auth("DELETE", "v4/settings/push/{token}", c -> {
            JsonObject reg = store.pushRegistrations.get(c.path("token"));
            if (reg == null || !c.me().id.equals(str(reg, "owner_id"))) throw ApiError.notFound("push registration");
            store.pushRegistrations.remove(c.path("token"));
            return null;
        });
        r.auth("GET", "v4/settings/interface/image-formats", c -> imageFormats());
        r.auth("GET", "v4/settings/videocalling", c -> videoSettings(c.me().id).deepCopy());
        r.auth("PUT", "v4/settings/videocalling", c -> {
            JsonObject s = videoSettings(c.me().id);
            JsonObject body = c.jsonObject();
            if (body.has("enabled")) s.add("enabled", body.get("enabled"));
            return s.deepCopy();
        });
        // capabilities, limits, config, report reasons
        r.auth("GET", "v4/capabilities", c -> c.me().capabilities.deepCopy());
        r.auth("GET", "v4/limits", c -> {
            JsonArray arr = new JsonArray();
            c.me().limits.forEach(l -> arr.add(l.deepCopy()));
            return arr;
        });
        r.auth("GET", "v4/config/authenticity", c -> {
            JsonObject o = new JsonObject();
            o.add("level_probable", store.authenticityLevels.deepCopy());
            return o;
        });
        r.auth("GET", "v4/report-reasons", c -> {
            String type = c.q("profile_type");
            JsonArray arr = new JsonArray();
            for (JsonObject reason : store.reportReasons) {
                JsonArray types = reason.has("profile_types") ? reason.getAsJsonArray("profile_types") : null;
                if (type == null || types == null || types.toString().contains("\"" + type + "\"")) arr.add(reason.deepCopy());
            }
            return arr;
        });
        // locations
        r.auth("GET", "v4/locations/profile", c -> {
            JsonObject l = store.profileLocations.get(c.me().id);
            if (l == null) throw ApiError.notFound("location");
            return l.deepCopy();
        });
        r.auth("PUT", "v4/locations/profile", this::updateLocation);
        r.auth("GET", "v4/locations/recent", c -> {
            JsonArray arr = new JsonArray();
            store.recentLocations.getOrDefault(c.me().id, List.of()).forEach(l -> arr.add(l.deepCopy()));
            return arr;
        });
        r.auth("GET", "v4/locations/travel", c -> Views.travelLocations(store, c.me().id));
        r.auth("POST", "v4/locations/travel", c -> {
            JsonObject t = c.jsonObject().deepCopy();
            t.addProperty("id", store.newId());
            travel(c).put(str(t, "id"), t);
            return t.deepCopy();
        });
        r.auth("PUT", "v4/locations/travel/{id}", c -> {
            if (!travel(c).containsKey(c.path("id"))) throw ApiError.notFound("travel location");
            JsonObject t = c.jsonObject().deepCopy();
            t.addProperty("id", c.path("id"));
            travel(c).put(c.path("id"), t);
            return null;
        });
        r.auth("DELETE", "v4/locations/travel/{id}", c -> {
            if (travel(c).remove(c.path("id")) == null) throw ApiError.notFound("travel location");
            return null;
        });
        r.open("GET", "v4/locations/guest", c -> {
            if (store.guestLocation == null) throw ApiError.notFound("location");
            return store.guestLocation.deepCopy();
        });
        r.open("GET", "services/geocoder/{private}/search", this::geocode);
        r.open("GET", "services/geocoder/{private}/name", this::reverseGeocode);
        // the app sends an empty key segment ("services/geocoder//search")
        r.open("GET", "services/geocoder/search", this::geocode);
        r.open("GET", "services/geocoder/name", this::reverseGeocode);
        // payments and memberships: unpaid unless a test records a purchase
        r.auth("GET", "v4/payment/offers", c -> offers(c, false));
        r.auth("GET", "v4/payment/appstore/google/offers", c -> offers(c, true));
        r.auth("POST", "v4/payment/appstore/google/purchases", c -> {
            JsonObject p = c.jsonObject().deepCopy();
            p.addProperty("owner_id", c.me().id);
            p.addProperty("date", Store.now());
            for (JsonObject old : store.purchases) {
                if (str(old, "receipt") != null && str(old, "receipt").equals(str(p, "receipt"))) {
                    throw new ApiError(406, "APPSTORE_DUPLICATE_PURCHASE", "this purchase was sent before");
                }
            }
            // the receipt is checked with the store: only a token it issued counts, and it makes the buyer Plus
            if (!store.playStoreReceipts.contains(str(p, "receipt"))) {
                throw new ApiError(406, "APPSTORE_INVALID_RECEIPT", "the store knows no such purchase");
            }
            store.purchases.add(p);
            c.me().plus = true;
            return null;
        });
        // web payment: an order for one of the web offers (not the Play store's); the app opens its page
        r.auth("GET", "v4/payment/web-url/{offerId}", c -> {
            JsonObject offer = webOffer(c.path("offerId"));
            if (offer == null) throw ApiError.notFound("web offer");
            JsonObject order = new JsonObject();
            order.addProperty("id", "order-" + (store.webOrders.size() + 1));
            order.addProperty("offer_id", str(offer, "id"));
            order.addProperty("owner_id", c.me().id);
            order.addProperty("status", "OPEN");
            store.webOrders.add(order);
            return new JsonPrimitive(store.orderBaseUrl + str(order, "id"));
        });
        r.open("GET", "payment/order/{id}", c -> {
            for (JsonObject order : store.webOrders) {
                if (!c.path("id").equals(str(order, "id"))) continue;
                JsonObject offer = webOffer(str(order, "offer_id"));
                String html = "<html><body><h1>" + str(offer.getAsJsonObject("product"), "name") + "</h1><p>"
                        + offer.getAsJsonObject("price").get("amount") + " " + str(offer.getAsJsonObject("price"), "currency")
                        + "</p></body></html>";
                return new MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
            }
            throw ApiError.notFound("order");
        });
        r.auth("GET", "v4/memberships/summary", this::membershipSummary);
        r.auth("GET", "v4/memberships", c -> {
            JsonArray arr = new JsonArray();
            for (JsonObject p : store.purchases) if (c.me().id.equals(str(p, "owner_id"))) arr.add(historyItem(p));
            return arr;
        });
        r.auth("DELETE", "v4/memberships/recurring", c -> {
            if (!c.me().plus) throw ApiError.notFound("subscription");
            if (!c.q("password", "").equals(c.me().password)) throw new ApiError(403, "AUTH_INVALID_CREDENTIALS", "the password is wrong");
            c.me().plus = false;
            return null;
        });
        // start-page content
        r.open("GET", "content/apps/startpage", c -> {
            JsonArray arr = new JsonArray();
            String lang = c.q("lang");
            for (JsonObject item : store.startPage) {
                if (lang == null || !item.has("lang") || lang.equals(str(item, "lang"))) arr.add(item.deepCopy());
            }
            return arr;
        });
    }

    Object consent(ApiCall c, String accountId) {
        JsonObject body = c.jsonObject().deepCopy();
        if (!body.has("consent_given")) throw ApiError.invalid("consent_given", "consent_given is required");
        if (accountId != null) body.addProperty("account_id", accountId);
        body.addProperty("received", Store.now());
        store.consents.add(body);
        return null;
    }

    Object registerPush(ApiCall c) {
        JsonObject body = c.jsonObject().deepCopy();
        String token = str(body, "device_token");
        if (token == null || token.isEmpty()) throw ApiError.invalid("device_token", "device_token is required");
        JsonObject reg = store.pushRegistrations.get(token);
        if (reg != null) {
            body.entrySet().forEach(e -> reg.add(e.getKey(), e.getValue()));
        } else {
            body.addProperty("owner_id", c.me().id);
            store.pushRegistrations.put(token, body);
        }
        JsonObject out = store.pushRegistrations.get(token).deepCopy();
        out.remove("owner_id");
        return out;
    }

    private JsonObject imageFormats() {
        JsonObject users = new JsonObject();
        users.add("original", format("original", new int[][] {}));
        users.add("squarish", format("squarish", new int[][] {{80, 80}, {200, 200}, {400, 400}}));
        users.add("portrait", format("portrait", new int[][] {{200, 300}, {400, 600}}));
        JsonObject footprints = new JsonObject();
        footprints.add("circular", format("circular", new int[][] {{64, 64}}));
        footprints.add("rectangular", format("rectangular", new int[][] {{128, 64}}));
        JsonObject o = new JsonObject();
        o.add("footprints", footprints);
        o.add("users", users);
        return o;
    }

    private JsonObject format(String name, int[][] sizes) {
        JsonObject f = new JsonObject();
        JsonArray arr = new JsonArray();
        for (int[] s : sizes) {
            JsonObject size = new JsonObject();
            size.addProperty("width", s[0]);
            size.addProperty("height", s[1]);
            arr.add(size);
        }
        f.add("sizes", arr);
        f.addProperty("base_url", store.imageBaseUrl);
        f.addProperty("last_modified", 0);
        return f;
    }

    private JsonObject videoSettings(String id) {
        return store.videoChatSettings.computeIfAbsent(id, k -> {
            JsonObject s = new JsonObject();
            s.addProperty("enabled", false);
            return s;
        });
    }

    private Map<String, JsonObject> travel(ApiCall c) {
        return store.travelLocations.computeIfAbsent(c.me().id, k -> new LinkedHashMap<>());
    }

    Object updateLocation(ApiCall c) {
        JsonObject body = c.jsonObject();
        JsonObject loc = body.has("location") && body.get("location").isJsonObject() ? body.getAsJsonObject("location") : body;
        if (!loc.has("lat") || !loc.has("long")) throw ApiError.invalid("location", "lat and long are required");
        if (str(loc, "name") == null) {
            // a position without a name (e.g. the device's) is named after the nearest known place
            loc = loc.deepCopy();
            loc.remove("name");
            JsonObject near = nearestPlace(loc.get("lat").getAsDouble(), loc.get("long").getAsDouble());
            if (near != null) {
                loc.addProperty("name", str(near, "name"));
                if (near.has("region")) loc.add("region", near.get("region"));
            }
        }
        store.setProfileLocation(c.me().id, loc);
        return store.profileLocations.get(c.me().id).deepCopy();
    }

    /** Place search over the locations the store knows (profiles' and recent ones). */
    Object geocode(ApiCall c) {
        String q = c.q("q", "").toLowerCase(Locale.ROOT);
        JsonArray arr = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (List<JsonObject> list : knownPlaces()) {
            for (JsonObject l : list) {
                String name = str(l, "name");
                if (name == null || q.isEmpty() || !name.toLowerCase(Locale.ROOT).contains(q) || seen.contains(name)) continue;
                seen.add(name);
                arr.add(place(l));
            }
        }
        return arr;
    }

    Object reverseGeocode(ApiCall c) {
        JsonObject best = nearestPlace(Double.parseDouble(c.q("lat", "0")), Double.parseDouble(c.q("lon", "0")));
        JsonArray arr = new JsonArray();
        if (best != null) arr.add(place(best));
        return arr;
    }

    /** The known place (stored locations, then the shipped list) nearest to a point, within 50 km. */
    private JsonObject nearestPlace(double lat, double lon) {
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (List<JsonObject> list : knownPlaces()) {
            for (JsonObject l : list) {
                if (!l.has("lat") || str(l, "name") == null) continue;
                double d = Views.haversine(lat, lon, l.get("lat").getAsDouble(), l.get("long").getAsDouble());
                if (d < bestD) {
                    bestD = d;
                    best = l;
                }
            }
        }
        return bestD < 50_000 ? best : null;
    }

    /** The geocoder's places: the stored locations of the accounts, then the list the server ships. */
    private List<List<JsonObject>> knownPlaces() {
        List<List<JsonObject>> all = new ArrayList<>(store.recentLocations.values());
        all.add(store.places);
        return all;
    }

    private static JsonObject place(JsonObject l) {
        // The app reads {name, address, location: {lat, lon}} (PlaceResponse / LocationResponse).
        JsonObject p = new JsonObject();
        String name = str(l, "name");
        String region = str(l, "region");
        p.addProperty("name", name);
        p.addProperty("address", region == null || region.isEmpty() ? name : name + ", " + region);
        JsonObject location = new JsonObject();
        location.add("lat", l.get("lat"));
        location.add("lon", l.get("long"));
        p.add("location", location);
        return p;
    }

    /** The offer with this id that is sold on the web (not through the Play store), or null. */
    JsonObject webOffer(String id) {
        for (JsonObject o : store.offers) {
            if (!"GOOGLE".equals(str(o, "store")) && String.valueOf(str(o, "id")).equals(id)) return o;
        }
        return null;
    }

    Object offers(ApiCall c, boolean store_) {
        String type = c.q("product_types[0]");
        String recurring = c.q("recurring");
        JsonArray arr = new JsonArray();
        for (JsonObject o : store.offers) {
            if (store_ != "GOOGLE".equals(str(o, "store"))) continue;
            if (type != null && o.has("product_type") && !type.equals(str(o, "product_type"))) continue;
            if (recurring != null && o.has("is_subscription") && Boolean.parseBoolean(recurring) != o.get("is_subscription").getAsBoolean()) continue;
            JsonObject copy = o.deepCopy();
            copy.remove("store");
            arr.add(copy);
        }
        return arr;
    }

    /** A payment history entry for a stored purchase, with the product of the offer it bought. */
    JsonObject historyItem(JsonObject purchase) {
        JsonObject offer = null;
        for (JsonObject o : store.offers) if (String.valueOf(str(o, "id")).equals(str(purchase, "sku"))) offer = o;
        JsonObject product = offer == null ? new JsonObject() : offer.getAsJsonObject("product");
        int days = product.has("duration_days") ? product.get("duration_days").getAsInt() : 0;
        OffsetDateTime start = OffsetDateTime.parse(str(purchase, "date"), Store.API_DATE);
        JsonObject h = new JsonObject();
        h.addProperty("type", product.has("type") ? str(product, "type") : "PLUS");
        h.addProperty("cause", "APP_STORE");
        h.addProperty("status", start.plusDays(days).isAfter(OffsetDateTime.now(ZoneOffset.UTC)) ? "RUNNING" : "CONSUMED");
        h.addProperty("duration", days);
        h.addProperty("is_recurring_enabled", offer != null && offer.get("is_subscription").getAsBoolean());
        h.addProperty("creation_date", str(purchase, "date"));
        h.addProperty("start_date", str(purchase, "date"));
        h.addProperty("end_date", start.plusDays(days).format(Store.API_DATE));
        h.addProperty("product_id", str(purchase, "sku"));
        if (offer != null) h.add("price", offer.get("price").deepCopy());
        h.addProperty("is_subscription", offer != null && offer.get("is_subscription").getAsBoolean());
        h.add("payment_reference", purchase.get("receipt"));
        return h;
    }

    Object membershipSummary(ApiCall c) {
        Store.Account me = c.me();
        JsonObject o = new JsonObject();
        JsonObject last = null;
        for (JsonObject p : store.purchases) if (me.id.equals(str(p, "owner_id"))) last = p;
        o.add("current_or_last_membership", last == null ? null : last.deepCopy());
        o.addProperty("has_pending_membership", false);
        o.add("total_end_date", null);
        o.addProperty("allows_buying", !me.plus);
        o.addProperty("can_manage_subscription", me.plus);
        o.add("manageable_subscription_sku", last == null ? null : last.get("sku"));
        return o;
    }
}
