// Stand-in replacement for the app's REST server (tests and the starter): pictures (multipart
// upload, the bytes served back under /img/), albums, picture reactions and the likes built from
// them (PictureService, PictureLikeService, PicturesILikedService, LikesService, ProfileService
// album calls).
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
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class PictureHandlers {
    private final Store store;

    public PictureHandlers(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.auth("POST", "v4/pictures", this::upload);
        r.auth("DELETE", "v4/pictures", this::deletePictures);
        r.auth("PUT", "v4/pictures/{pictureId}", this::editPicture);
        r.auth("GET", "v4/pictures/unsorted", c -> {
            JsonArray arr = new JsonArray();
            store.unsortedPictures(c.me().id).forEach(p -> arr.add(p.deepCopy()));
            return arr;
        });
        r.auth("GET", "v4/pictures/albums", this::myAlbums);
        r.auth("POST", "v4/pictures/albums", this::createAlbum);
        r.auth("PATCH", "v4/pictures/albums", c -> {
            for (JsonElement e : c.jsonArray()) updateAlbum(c, str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            return null;
        });
        r.auth("GET", "v4/pictures/albums/{albumId}", c -> Views.album(store, ownAlbum(c, c.path("albumId")), true));
        r.auth("PUT", "v4/pictures/albums/{albumId}", c -> {
            updateAlbum(c, c.path("albumId"), c.jsonObject());
            return null;
        });
        r.auth("DELETE", "v4/pictures/albums/{albumId}", this::deleteAlbum);
        r.auth("POST", "v4/pictures/albums/shared/grants", this::grantQuickshare);
        r.auth("POST", "v4/profiles/{id}/albums/shared/requests", this::requestQuickshare);
        r.auth("POST", "v4/pictures/reverification", c -> {
            JsonObject rec = c.json().isJsonObject() ? c.jsonObject().deepCopy() : new JsonObject();
            rec.addProperty("owner_id", c.me().id);
            store.profile(c.me().id).add("reverification", rec);
            return null;
        });
        r.auth("GET", "v4/profiles/v2/{userId}/albums", this::profileAlbums);
        r.auth("GET", "v4/profiles/v2/{userId}/albums/{albumsId}/pictures", this::albumPictures);
        // picture reactions
        r.auth("POST", "v4/reactions/pictures/basic", this::react);
        r.auth("GET", "v4/reactions/pictures/basic", this::reactions);
        r.auth("GET", "v4/reactions/pictures/basic/summary", this::summary);
        r.auth("DELETE", "v4/reactions/pictures/basic/{reactionId}", c -> {
            JsonObject re = store.pictureReactions.get(c.path("reactionId"));
            if (re == null || !c.me().id.equals(str(re, "owner_id"))) throw ApiError.notFound("reaction");
            store.pictureReactions.remove(c.path("reactionId"));
            return null;
        });
        r.auth("GET", "v4/reactions/me/pictures", this::picturesILiked);
        // likes of my pictures, grouped by liker
        r.auth("GET", "v4/reactions/cruise/likes", c -> likesPage(c, null));
        r.auth("GET", "v4/reactions/cruise/likes/{user_id}", c -> likesPage(c, c.path("user_id")));
        r.auth("PUT", "v4/reactions/cruise/likes/seen", this::markAllSeen);
        r.auth("PUT", "v4/reactions/cruise/likes/read", this::markAllSeen);
        r.auth("PUT", "v4/reactions/cruise/likes/{user_id}/seen", c -> {
            store.seenLikers.computeIfAbsent(c.me().id, k -> new HashSet<>()).add(c.path("user_id"));
            return null;
        });
        r.auth("DELETE", "v4/reactions/cruise/likes", c -> {
            String me = c.me().id;
            store.pictureReactions.values().removeIf(re -> {
                JsonObject p = store.pictures.get(str(re, "element_id"));
                return p != null && me.equals(str(p, "owner_id"));
            });
            return null;
        });
        // the picture bytes, by url token (the image formats' base_url points here)
        r.open("GET", "img/{token}", this::image);
        r.open("GET", "img/{size}/{token}", this::image);
    }

    Object upload(ApiCall c) {
        String ct = c.contentType();
        MediaType type = ct == null ? null : MediaType.parse(ct);
        String boundary = type == null ? null : type.parameter("boundary");
        if (boundary == null) throw ApiError.invalid("picture", "a multipart body is expected");
        byte[] bytes = null;
        String albumId = null;
        String comment = null;
        try (MultipartReader reader = new MultipartReader(new Buffer().write(c.bodyBytes()), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = part.headers().get("Content-Disposition");
                byte[] data = part.body().readByteArray();
                String name = paramOf(disposition, "name");
                if (disposition != null && disposition.contains("filename")) {
                    bytes = data;
                } else if ("album_id".equals(name)) {
                    albumId = new String(data, StandardCharsets.UTF_8);
                } else if ("comment".equals(name)) {
                    comment = new String(data, StandardCharsets.UTF_8);
                } else if (bytes == null) {
                    bytes = data;
                }
            }
        } catch (IOException e) {
            throw ApiError.invalid("picture", "unreadable multipart body");
        }
        if (bytes == null || bytes.length == 0) throw ApiError.invalid("picture", "no picture was sent");
        // "PROFILE" is every member's album of profile pictures (the app's PRAlbum.ID_PROFILE)
        if (albumId != null && !albumId.isEmpty() && !"PROFILE".equals(albumId)) ownAlbum(c, albumId);
        for (Map.Entry<String, byte[]> e : store.pictureBytes.entrySet()) {
            JsonObject p = store.pictures.get(e.getKey());
            if (p != null && c.me().id.equals(str(p, "owner_id")) && java.util.Arrays.equals(e.getValue(), bytes)) {
                throw new ApiError(406, "RESOURCE_ALREADY_EXISTS", "this picture was uploaded before", null, null);
            }
        }
        return Views.picture(store, str(store.addPicture(c.me().id, albumId == null || albumId.isEmpty() ? null : albumId, comment, bytes), "id"));
    }

    private static String paramOf(String disposition, String key) {
        if (disposition == null) return null;
        for (String part : disposition.split(";")) {
            String p = part.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private JsonObject ownPicture(ApiCall c, String id) {
        JsonObject p = store.pictures.get(id);
        if (p == null || !c.me().id.equals(str(p, "owner_id"))) throw ApiError.notFound("picture");
        return p;
    }

    private JsonObject ownAlbum(ApiCall c, String id) {
        JsonObject a = store.albums.get(id);
        if (a == null || !c.me().id.equals(str(a, "owner_id"))) throw ApiError.notFound("album");
        return a;
    }

    Object deletePictures(ApiCall c) {
        List<String> ids = new ArrayList<>();
        c.query.forEach((k, v) -> { if (k.startsWith("id")) ids.addAll(v); });
        for (String id : ids) ownPicture(c, id);
        for (String id : ids) removePicture(id);
        return null;
    }

    private void removePicture(String id) {
        store.pictures.remove(id);
        store.pictureBytes.remove(id);
        for (JsonObject a : store.albums.values()) {
            JsonArray items = a.getAsJsonArray("item_ids");
            for (int i = items.size() - 1; i >= 0; i--) if (items.get(i).getAsString().equals(id)) items.remove(i);
            if (id.equals(str(a, "preview_pic"))) a.add("preview_pic", null);
        }
        store.pictureReactions.values().removeIf(r -> id.equals(str(r, "element_id")));
        for (JsonObject p : store.profiles.values()) if (id.equals(str(p, "preview_pic_id"))) p.remove("preview_pic_id");
    }

    Object editPicture(ApiCall c) {
        JsonObject p = ownPicture(c, c.path("pictureId"));
        p.addProperty("comment", str(c.jsonObject(), "comment"));
        return null;
    }

    Object myAlbums(ApiCall c) {
        String me = c.me().id;
        JsonArray arr = Views.albums(store, me, me, true);
        if (c.qBool("include_unsorted", false)) {
            JsonObject u = new JsonObject();
            u.addProperty("id", "unsorted");
            u.addProperty("owner_id", me);
            u.addProperty("access_policy", "PRIVATE");
            List<JsonObject> pics = store.unsortedPictures(me);
            u.addProperty("items_total", pics.size());
            u.addProperty("name", "Unsorted");
            JsonArray items = new JsonArray();
            pics.forEach(p -> items.add(p.deepCopy()));
            u.add("items", items);
            arr.add(u);
        }
        return arr;
    }

    Object createAlbum(ApiCall c) {
        JsonObject body = c.jsonObject();
        String name = str(body, "name");
        if (name == null || name.isBlank()) throw ApiError.invalid("name", "an album needs a name");
        JsonObject a = store.addAlbum(c.me().id, name, str(body, "description"), str(body, "access_policy"));
        updateAlbum(c, str(a, "id"), body);
        return Views.album(store, a, true);
    }

    private void updateAlbum(ApiCall c, String id, JsonObject body) {
        JsonObject a = ownAlbum(c, id);
        for (String k : new String[] {"name", "description", "access_policy", "preview_pic"}) {
            if (body.has(k) && !body.get(k).isJsonNull()) a.add(k, body.get(k));
        }
        if (body.has("item_ids") && body.get("item_ids").isJsonArray()) {
            JsonArray ids = body.getAsJsonArray("item_ids");
            for (JsonElement e : ids) ownPicture(c, e.getAsString());
            for (JsonObject other : store.albumsOf(c.me().id)) {
                if (other == a) continue;
                JsonArray items = other.getAsJsonArray("item_ids");
                for (int i = items.size() - 1; i >= 0; i--) if (ids.contains(items.get(i))) items.remove(i);
            }
            a.add("item_ids", ids.deepCopy());
        }
        a.addProperty("last_modified", Store.now());
    }

    Object deleteAlbum(ApiCall c) {
        JsonObject a = ownAlbum(c, c.path("albumId"));
        if (c.qBool("remove_pictures", false)) {
            for (JsonElement e : a.getAsJsonArray("item_ids").deepCopy()) removePicture(e.getAsString());
        }
        store.albums.remove(c.path("albumId"));
        return null;
    }

    Object grantQuickshare(ApiCall c) {
        String user = c.q("user_id");
        if (store.profile(user) == null) throw ApiError.notFound("profile");
        JsonObject g = new JsonObject();
        g.addProperty("owner_id", c.me().id);
        g.addProperty("user_id", user);
        g.addProperty("status", "GRANTED");
        g.addProperty("date", Store.now());
        store.profile(c.me().id).add("quickshare_grant_" + user, g);
        return g.deepCopy();
    }

    Object requestQuickshare(ApiCall c) {
        String owner = c.path("id");
        if (store.profile(owner) == null) throw ApiError.notFound("profile");
        JsonObject g = new JsonObject();
        g.addProperty("owner_id", owner);
        g.addProperty("user_id", c.me().id);
        g.addProperty("status", "REQUESTED");
        g.addProperty("date", Store.now());
        store.profile(owner).add("quickshare_request_" + c.me().id, g);
        return g.deepCopy();
    }

    Object profileAlbums(ApiCall c) {
        String owner = c.path("userId");
        if (store.profile(owner) == null) throw ApiError.notFound("profile");
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement e : Views.albums(store, owner, c.me().id, false)) {
            JsonObject al = e.getAsJsonObject();
            List<JsonElement> pics = picturesOf(str(al, "id"));
            al.remove("items");
            al.add("pictures", Views.page(pics, null, 30));
            items.add(al);
        }
        return Views.page(items, c.q("cursor"), c.qInt("length", 30));
    }

    private List<JsonElement> picturesOf(String albumId) {
        List<JsonElement> pics = new ArrayList<>();
        for (JsonElement id : store.albums.get(albumId).getAsJsonArray("item_ids")) {
            JsonObject p = Views.picture(store, id.getAsString());
            if (p != null) pics.add(p);
        }
        return pics;
    }

    Object albumPictures(ApiCall c) {
        String owner = c.path("userId");
        JsonObject a = store.albums.get(c.path("albumsId"));
        if (a == null || !owner.equals(str(a, "owner_id"))
                || (!owner.equals(c.me().id) && !"PUBLIC".equals(str(a, "access_policy")))) {
            throw ApiError.notFound("album");
        }
        return Views.page(picturesOf(c.path("albumsId")), c.q("cursor"), c.qInt("length", 30));
    }

    Object react(ApiCall c) {
        JsonObject body = c.jsonObject();
        String pictureId = str(body, "elementId") != null ? str(body, "elementId") : str(body, "element_id");
        String value = str(body, "value") == null ? "LIKE" : str(body, "value");
        JsonObject pic = store.pictures.get(pictureId);
        if (pic == null) throw ApiError.notFound("picture");
        if (c.me().id.equals(str(pic, "owner_id"))) throw ApiError.invalid("elementId", "you cannot react to your own picture");
        for (JsonObject re : store.pictureReactions.values()) {
            if (pictureId.equals(str(re, "element_id")) && c.me().id.equals(str(re, "owner_id")) && value.equals(str(re, "value"))) {
                return reaction(re);
            }
        }
        JsonObject re = new JsonObject();
        re.addProperty("id", store.newId());
        re.addProperty("element_id", pictureId);
        re.addProperty("owner_id", c.me().id);
        re.addProperty("value", value);
        re.addProperty("date", Store.now());
        store.pictureReactions.put(str(re, "id"), re);
        store.seenLikers.getOrDefault(str(pic, "owner_id"), new HashSet<>()).remove(c.me().id);
        return reaction(re);
    }

    private static JsonObject reaction(JsonObject re) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(re, "id"));
        o.addProperty("element_id", str(re, "element_id"));
        o.addProperty("user_id", str(re, "owner_id"));
        o.addProperty("value", str(re, "value"));
        return o;
    }

    private List<JsonObject> reactionsOn(String pictureId, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject re : store.pictureReactions.values()) {
            if (pictureId.equals(str(re, "element_id")) && (value == null || value.equals(str(re, "value")))) out.add(re);
        }
        return out;
    }

    Object reactions(ApiCall c) {
        String pictureId = c.q("element_id");
        if (store.pictures.get(pictureId) == null) throw ApiError.notFound("picture");
        List<JsonElement> items = new ArrayList<>();
        for (JsonObject re : reactionsOn(pictureId, c.q("value"))) {
            JsonObject o = reaction(re);
            o.add("user_id", Views.profile(store, str(re, "owner_id"), c.me().id, null));
            items.add(o);
        }
        return Views.page(items, c.q("cursor"), c.qInt("length", 30));
    }

    Object summary(ApiCall c) {
        String pictureId = c.q("element_id");
        if (store.pictures.get(pictureId) == null) throw ApiError.notFound("picture");
        Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        List<JsonObject> all = reactionsOn(pictureId, c.q("value"));
        for (JsonObject re : all) counts.merge(str(re, "value"), 1, Integer::sum);
        JsonArray items = new JsonArray();
        counts.forEach((v, n) -> {
            JsonObject o = new JsonObject();
            o.addProperty("value", v);
            o.addProperty("count", n);
            boolean mine = false;
            for (JsonObject re : all) if (v.equals(str(re, "value")) && c.me().id.equals(str(re, "owner_id"))) mine = true;
            o.addProperty("reacted_by_me", mine);
            items.add(o);
        });
        JsonObject o = new JsonObject();
        o.addProperty("element_id", pictureId);
        o.addProperty("total", all.size());
        o.add("summary_items", items);
        return o;
    }

    Object picturesILiked(ApiCall c) {
        List<JsonElement> items = new ArrayList<>();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject re : store.pictureReactions.values()) {
            if (c.me().id.equals(str(re, "owner_id")) && "LIKE".equals(str(re, "value"))) mine.add(re);
        }
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject p = Views.picture(store, str(mine.get(i), "element_id"));
            if (p == null) continue;
            p.add("owner", Views.profile(store, str(p, "owner_id"), c.me().id, null));
            items.add(p);
        }
        return Views.page(items, c.q("cursor"), c.qInt("length", 30));
    }

    Object likesPage(ApiCall c, String onlyLiker) {
        String me = c.me().id;
        java.util.Set<String> seen = store.seenLikers.getOrDefault(me, java.util.Set.of());
        List<JsonElement> items = new ArrayList<>();
        List<Map.Entry<String, List<JsonObject>>> likers = new ArrayList<>(LikeCounts.likersOf(store, me).entrySet());
        java.util.Collections.reverse(likers);
        for (Map.Entry<String, List<JsonObject>> e : likers) {
            if (onlyLiker != null && !onlyLiker.equals(e.getKey())) continue;
            JsonArray liked = new JsonArray();
            String last = null;
            for (JsonObject re : e.getValue()) {
                JsonObject l = new JsonObject();
                l.addProperty("picture_id", str(re, "element_id"));
                l.addProperty("reaction_date", str(re, "date"));
                l.addProperty("picture_owner_id", me);
                l.addProperty("value", str(re, "value"));
                l.addProperty("is_seen", seen.contains(e.getKey()));
                l.add("picture", Views.picture(store, str(re, "element_id")));
                liked.add(l);
                last = str(re, "date");
            }
            if (onlyLiker != null) {
                for (JsonElement l : liked) items.add(l);
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("user_id", e.getKey());
            o.add("profile", Views.profile(store, e.getKey(), me, null));
            o.addProperty("last_reaction_date", last);
            o.addProperty("is_seen", seen.contains(e.getKey()));
            o.add("liked_pictures", liked);
            items.add(o);
        }
        return Views.page(items, c.q("cursor"), c.qInt("length", 30));
    }

    Object markAllSeen(ApiCall c) {
        String me = c.me().id;
        store.seenLikers.computeIfAbsent(me, k -> new HashSet<>()).addAll(LikeCounts.likersOf(store, me).keySet());
        return null;
    }

    Object image(ApiCall c) {
        // the app asks for <base>WxH/<url_token><extension>
        String token = c.path("token").replaceFirst("\\.[A-Za-z]+$", "");
        for (JsonObject p : store.pictures.values()) {
            if (token.equals(str(p, "url_token")) || token.equals(str(p, "id"))) {
                byte[] bytes = store.pictureBytes.get(str(p, "id"));
                if (bytes == null) break;
                Buffer b = new Buffer().write(bytes);
                return new MockResponse().setResponseCode(200).setHeader("Content-Type", "image/*").setBody(b);
            }
        }
        throw ApiError.notFound("picture");
    }
}
