// Stand-in replacement for the app's REST server (tests and the starter): the in-memory store.
// It keeps what the app sends (accounts, sessions, profiles, pictures and albums, messages,
// contacts, footprints, visits, reactions, consent, settings) and every answer is built from it.
// Tests seed and inspect it through the public methods; the server locks it per request.
package com.evberio.android.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {

    /** One account: what signup or a test put in, plus its state. */
    public static final class Account {
        public final String id;
        public String name;
        public String email;
        public String password;
        public String type = "ROMEO";
        public String language;
        /** ISO date (yyyy-MM-dd) or null. */
        public String birthdate;
        public String onlineStatus = "ONLINE";
        public boolean confirmed = true;
        public boolean activated = true;
        public boolean plus = false;
        public final String created;
        public String lastLogin;
        /** Capabilities of this account, the model's defaults unless a test changes them. */
        public final JsonObject capabilities = defaultCapabilities();
        /** Limits as the API lists them: {name, limit, currently_used}. */
        public final List<JsonObject> limits = new ArrayList<>();
        /** How many profiles this account may block; null: no limit. */
        public Integer blockLimit;

        Account(String id, String created) {
            this.id = id;
            this.created = created;
        }
    }

    private final AtomicLong ids = new AtomicLong(1_000_000);

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** session id to account id */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** account id to profile JSON (the stored part; views are built per caller). */
    public final Map<String, JsonObject> profiles = new LinkedHashMap<>();
    /** account id to the location the profile is shown at (UserLocation JSON). */
    public final Map<String, JsonObject> profileLocations = new HashMap<>();
    public final Map<String, List<JsonObject>> recentLocations = new HashMap<>();
    public final Map<String, Map<String, JsonObject>> travelLocations = new HashMap<>();
    public final Map<String, JsonObject> pictures = new LinkedHashMap<>();
    public final Map<String, byte[]> pictureBytes = new HashMap<>();
    /** album id to album JSON; its pictures are the ids in "item_ids". */
    public final Map<String, JsonObject> albums = new LinkedHashMap<>();
    public final Map<String, JsonObject> messages = new LinkedHashMap<>();
    public final Map<String, Map<String, JsonObject>> messageTemplates = new HashMap<>();
    /** owner id to (contact profile id to contact JSON) */
    public final Map<String, Map<String, JsonObject>> contacts = new HashMap<>();
    public final Map<String, Map<String, JsonObject>> contactTags = new HashMap<>();
    /** account id to the ids of profiles that asked to be linked with it */
    public final Map<String, Set<String>> pendingLinks = new HashMap<>();
    public final Map<String, Set<String>> blocked = new HashMap<>();
    /** "from>to" to {footprint_id, date} */
    public final Map<String, JsonObject> footprints = new LinkedHashMap<>();
    /** the footprint groups the API offers: [{title, items:[{id,title}]}] */
    public final List<JsonObject> footprintCatalog = new ArrayList<>();
    /** {visitor, visited, date}, newest last */
    public final List<JsonObject> visits = new ArrayList<>();
    public final Map<String, Set<String>> hiddenVisits = new HashMap<>();
    /** picture reactions: {id, element_id, owner_id, value, date} */
    public final Map<String, JsonObject> pictureReactions = new LinkedHashMap<>();
    /** account id to the ids of likers it has marked seen */
    public final Map<String, Set<String>> seenLikers = new HashMap<>();
    public final List<JsonObject> reports = new ArrayList<>();
    public final List<JsonObject> reportReasons = new ArrayList<>();
    public final List<JsonObject> consents = new ArrayList<>();
    public final Map<String, JsonObject> pushRegistrations = new LinkedHashMap<>();
    public final Map<String, JsonObject> videoChatSettings = new HashMap<>();
    public final List<JsonObject> missedCalls = new ArrayList<>();
    public final List<String> passwordResetRequests = new ArrayList<>();
    public final List<String> verificationResends = new ArrayList<>();
    /** offers the payment API lists; none unless a test adds some. */
    public final List<JsonObject> offers = new ArrayList<>();
    public final List<JsonObject> purchases = new ArrayList<>();
    /** purchase tokens that the Play store issued (its receipts); none unless a test buys something. */
    public final Set<String> playStoreReceipts = new HashSet<>();
    /** web payment orders (v4/payment/web-url/{offerId}, made by the app's call): {id, offer_id, owner_id, status}. */
    public final List<JsonObject> webOrders = new ArrayList<>();
    /** app releases published for download (v4/apps/update); none unless a test publishes one. */
    public final List<JsonObject> appReleases = new ArrayList<>();
    /** start-page content items (discover); none unless a test adds some. */
    public final List<JsonObject> startPage = new ArrayList<>();
    /** the location answered for guests (by IP); null answers 404. */
    public JsonObject guestLocation;
    /** the places the geocoder knows besides the stored locations: {name, region, lat, long} */
    public final List<JsonObject> places = new ArrayList<>();
    /** authenticity thresholds of v4/config/authenticity */
    public final JsonArray authenticityLevels = new JsonArray();
    /** the travel interface settings sent with a session ("interface.travel") */
    public final JsonObject travelSettings = new JsonObject();
    /** base URL of the pictures this server serves itself (set by StubServer). */
    public String imageBaseUrl = "";
    /** where the web payment's order pages are served ("https://host:port/payment/order/"). */
    public String orderBaseUrl = "";

    public Store() {
        // Settings data that the API holds as configuration; tests may change or clear it.
        addFootprintGroup("Footprints", "Hi", "Hot", "Cute", "Nice smile");
        for (String[] r : new String[][] {
                {"FAKE_PROFILE", "Fake profile"}, {"SPAM", "Spam"}, {"OFFENSIVE", "Offensive content"},
                {"UNDERAGE", "Under age"}, {"OTHER", "Other"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("name", r[0]);
            o.addProperty("title", r[1]);
            reportReasons.add(o);
        }
        for (int level : new int[] {50, 80}) authenticityLevels.add(level);
        travelSettings.addProperty("max_future_start_date", "P1Y");
        travelSettings.addProperty("max_travel_duration", "P30D");
        travelSettings.addProperty("max_start_interval", "P1Y");
        travelSettings.addProperty("max_duration_interval", "P30D");
        travelSettings.addProperty("preliminary_display_interval", "P7D");
        for (Object[] p : new Object[][] {
                {"Berlin", "Germany", 52.520, 13.405}, {"Hamburg", "Germany", 53.551, 9.994},
                {"Munich", "Germany", 48.137, 11.575}, {"Lisbon", "Portugal", 38.722, -9.139},
                {"Barcelona", "Spain", 41.385, 2.173}, {"Madrid", "Spain", 40.417, -3.704},
                {"Vienna", "Austria", 48.208, 16.373}, {"Amsterdam", "Netherlands", 52.370, 4.895},
                {"Paris", "France", 48.857, 2.352}, {"London", "United Kingdom", 51.507, -0.128}}) {
            JsonObject o = new JsonObject();
            o.addProperty("name", (String) p[0]);
            o.addProperty("region", (String) p[1]);
            o.addProperty("lat", (Double) p[2]);
            o.addProperty("long", (Double) p[3]);
            places.add(o);
        }
    }

    // ---- ids and time -------------------------------------------------------------------

    public String newId() {
        return Long.toString(ids.incrementAndGet());
    }

    /** The API's date format (the app's Gson and DateUtils2 read "yyyy-MM-dd'T'HH:mm:ssZ", e.g. +0000). */
    public static final DateTimeFormatter API_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);

    public static String now() {
        return OffsetDateTime.now(ZoneOffset.UTC).withNano(0).format(API_DATE);
    }

    static JsonObject defaultCapabilities() {
        JsonObject c = new JsonObject();
        c.addProperty("can_buy_recurring_plus", true);
        c.addProperty("can_see_plus_history", false);
        c.addProperty("can_share_referral", false);
        c.addProperty("can_react_to_pictures", true);
        c.addProperty("can_use_sift_sdk", true);
        return c;
    }

    // ---- accounts and sessions ----------------------------------------------------------

    /** Creates an account and its profile; the name must be free. */
    public Account addAccount(String name, String email, String password) {
        return addAccount(name, email, password, null, null, "ROMEO", null);
    }

    public Account addAccount(String name, String email, String password, String birthdate,
                              String language, String type, JsonObject location) {
        if (findAccount(name) != null || (email != null && findAccount(email) != null)) {
            throw new IllegalStateException("account exists: " + name);
        }
        Account a = new Account(newId(), now());
        a.name = name;
        a.email = email;
        a.password = password;
        a.birthdate = birthdate;
        a.language = language;
        if (type != null) a.type = type;
        accounts.put(a.id, a);
        JsonObject p = new JsonObject();
        p.addProperty("id", a.id);
        p.addProperty("name", name);
        p.addProperty("type", a.type);
        p.add("headline", null);
        JsonObject personal = new JsonObject();
        if (birthdate != null) {
            personal.addProperty("birthdate", birthdate);
            personal.addProperty("age", ageOf(birthdate));
        }
        p.add("personal", personal);
        p.add("sexual", new JsonObject());
        p.add("hobby", new JsonObject());
        p.add("known_by", new JsonObject());
        p.addProperty("creation_date", a.created);
        profiles.put(a.id, p);
        if (location != null) setProfileLocation(a.id, location);
        return a;
    }

    static int ageOf(String birthdate) {
        try {
            return Period.between(LocalDate.parse(birthdate.substring(0, 10)), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** By name or e-mail, ignoring case. */
    public Account findAccount(String login) {
        if (login == null) return null;
        for (Account a : accounts.values()) {
            if (login.equalsIgnoreCase(a.name) || (a.email != null && login.equalsIgnoreCase(a.email))) return a;
        }
        return null;
    }

    public Account account(String id) {
        return id == null ? null : accounts.get(id);
    }

    public String newSession(Account a) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, a.id);
        a.lastLogin = now();
        return sid;
    }

    public Account accountForSession(String sessionId) {
        return sessionId == null ? null : account(sessions.get(sessionId));
    }

    public void deleteAccount(String id) {
        accounts.remove(id);
        profiles.remove(id);
        sessions.values().removeIf(id::equals);
        contacts.remove(id);
        contactTags.remove(id);
        blocked.remove(id);
        albums.values().removeIf(al -> id.equals(str(al, "owner_id")));
        pictures.values().removeIf(p -> id.equals(str(p, "owner_id")));
    }

    // ---- profiles -----------------------------------------------------------------------

    public JsonObject profile(String id) {
        return id == null ? null : profiles.get(id);
    }

    public void setProfileLocation(String accountId, JsonObject userLocation) {
        profileLocations.put(accountId, userLocation.deepCopy());
        List<JsonObject> recent = recentLocations.computeIfAbsent(accountId, k -> new ArrayList<>());
        recent.removeIf(l -> l.equals(userLocation));
        recent.add(0, userLocation.deepCopy());
        while (recent.size() > 10) recent.remove(recent.size() - 1);
    }

    public boolean isBlocked(String by, String whom) {
        return blocked.getOrDefault(by, Set.of()).contains(whom);
    }

    public Set<String> blockedBy(String by) {
        return blocked.computeIfAbsent(by, k -> new LinkedHashSet<>());
    }

    // ---- pictures -----------------------------------------------------------------------

    /** Stores a picture (and its bytes) for owner; albumId may be null (unsorted). */
    public JsonObject addPicture(String ownerId, String albumId, String comment, byte[] bytes) {
        JsonObject p = new JsonObject();
        String id = newId();
        p.addProperty("id", id);
        p.addProperty("owner_id", ownerId);
        p.addProperty("url_token", UUID.randomUUID().toString().replace("-", ""));
        p.addProperty("auth_token", UUID.randomUUID().toString().replace("-", ""));
        p.add("token_expiration", null);
        int[] size = imageSize(bytes);
        p.addProperty("width", size[0]);
        p.addProperty("height", size[1]);
        // a RatingPicture name (the app maps it with valueOf; NEUTRAL is what it assumes when none)
        p.addProperty("rating", "NEUTRAL");
        p.addProperty("comment", comment);
        p.add("rejection_reason", null);
        p.addProperty("uploaded_at", now());
        pictures.put(id, p);
        if (bytes != null) pictureBytes.put(id, bytes);
        if (albumId != null && albums.containsKey(albumId)) {
            albums.get(albumId).getAsJsonArray("item_ids").add(id);
        }
        return p;
    }

    /** Width and height of a PNG or JPEG, else 0x0. */
    static int[] imageSize(byte[] b) {
        if (b == null || b.length < 24) return new int[] {0, 0};
        if ((b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return new int[] {be32(b, 16), be32(b, 20)};
        }
        if ((b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            int i = 2;
            while (i + 9 < b.length) {
                if ((b[i] & 0xff) != 0xFF) { i++; continue; }
                int marker = b[i + 1] & 0xff;
                int len = ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
                if (marker >= 0xC0 && marker <= 0xC3) {
                    int h = ((b[i + 5] & 0xff) << 8) | (b[i + 6] & 0xff);
                    int w = ((b[i + 7] & 0xff) << 8) | (b[i + 8] & 0xff);
                    return new int[] {w, h};
                }
                i += 2 + len;
            }
        }
        return new int[] {0, 0};
    }

    private static int be32(byte[] b, int o) {
        return ((b[o] & 0xff) << 24) | ((b[o + 1] & 0xff) << 16) | ((b[o + 2] & 0xff) << 8) | (b[o + 3] & 0xff);
    }

    public JsonObject addAlbum(String ownerId, String name, String description, String accessPolicy) {
        JsonObject a = new JsonObject();
        String id = newId();
        a.addProperty("id", id);
        a.addProperty("owner_id", ownerId);
        a.addProperty("name", name);
        a.addProperty("description", description);
        a.addProperty("access_policy", accessPolicy == null ? "PRIVATE" : accessPolicy);
        a.addProperty("last_modified", now());
        a.add("preview_pic", null);
        a.add("item_ids", new JsonArray());
        albums.put(id, a);
        return a;
    }

    public List<JsonObject> albumsOf(String ownerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : albums.values()) if (ownerId.equals(str(a, "owner_id"))) out.add(a);
        return out;
    }

    /** Pictures of owner that are in none of the owner's albums. */
    public List<JsonObject> unsortedPictures(String ownerId) {
        Set<String> sorted = new LinkedHashSet<>();
        for (JsonObject a : albumsOf(ownerId)) for (JsonElement e : a.getAsJsonArray("item_ids")) sorted.add(e.getAsString());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : pictures.values()) {
            if (ownerId.equals(str(p, "owner_id")) && !sorted.contains(str(p, "id"))) out.add(p);
        }
        return out;
    }

    // ---- messages -----------------------------------------------------------------------

    /** Stores a message from one account to another. */
    public JsonObject addMessage(String fromId, String toId, String text, JsonArray attachments, String clientUid) {
        JsonObject m = new JsonObject();
        String id = newId();
        m.addProperty("id", id);
        m.addProperty("from_id", fromId);
        m.addProperty("to_id", toId);
        m.addProperty("text", text == null ? "" : text);
        m.add("attachments", attachments == null ? new JsonArray() : attachments);
        m.addProperty("client_message_uid", clientUid == null ? UUID.randomUUID().toString() : clientUid);
        m.addProperty("date", now());
        m.addProperty("expires", OffsetDateTime.now(ZoneOffset.UTC).plusYears(1).withNano(0)
                .format(API_DATE));
        m.addProperty("unread", true);
        m.addProperty("locked", false);
        m.addProperty("spam", false);
        m.add("deleted_for", new JsonArray());
        messages.put(id, m);
        return m;
    }

    // ---- contacts and footprints ----------------------------------------------------------

    public Map<String, JsonObject> contactsOf(String ownerId) {
        return contacts.computeIfAbsent(ownerId, k -> new LinkedHashMap<>());
    }

    public Map<String, JsonObject> tagsOf(String ownerId) {
        return contactTags.computeIfAbsent(ownerId, k -> new LinkedHashMap<>());
    }

    private int footprintIds;

    /** Adds a group of footprints the API offers; each gets the next numeric id. */
    public void addFootprintGroup(String title, String... footprintTitles) {
        JsonObject g = new JsonObject();
        g.addProperty("title", title);
        JsonArray items = new JsonArray();
        for (String t : footprintTitles) {
            JsonObject f = new JsonObject();
            f.addProperty("id", Integer.toString(++footprintIds));
            f.addProperty("title", t);
            items.add(f);
        }
        g.add("items", items);
        footprintCatalog.add(g);
    }

    public JsonObject footprintFromTo(String from, String to) {
        return footprints.get(from + ">" + to);
    }

    public void recordVisit(String visitor, String visited) {
        if (visitor.equals(visited)) return;
        visits.removeIf(v -> visitor.equals(str(v, "visitor")) && visited.equals(str(v, "visited")));
        JsonObject v = new JsonObject();
        v.addProperty("visitor", visitor);
        v.addProperty("visited", visited);
        v.addProperty("date", now());
        visits.add(v);
        Set<String> hidden = hiddenVisits.get(visitor);
        if (hidden != null) hidden.remove(visited);
    }

    // ---- helpers ------------------------------------------------------------------------

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Instant parseDate(String s) {
        try {
            return OffsetDateTime.parse(s, API_DATE).toInstant();
        } catch (RuntimeException apiFormat) {
            // also ISO-8601 as tests may write it
        }
        try {
            return OffsetDateTime.parse(s).toInstant();
        } catch (RuntimeException e) {
            return Instant.EPOCH;
        }
    }
}
