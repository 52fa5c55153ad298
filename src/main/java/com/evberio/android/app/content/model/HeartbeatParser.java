package com.evberio.android.app.content.model;

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;
import com.evberio.android.app.core.data.settings.model.ImageFormats;
import com.evberio.android.app.core.data.settings.model.ImageFormatsResponse;
import com.evberio.android.app.core.data.settings.model.ImageSize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.support.JsonHelper;
import app.imageformat.ImageFormatMapper;

/**
 * Used by its callers (HeartbeatService and PictureService use
 * these members): reads the server's answers of the older services. A heartbeat is the answer to
 * the session renewal (messages, visitors, favorites and the online status; the keys of
 * PRHeartbeat.toJson are read too), the picture formats the answer of the image-formats setting
 * (mapped as the ImageFormatMapper maps it), pictures the PRPicture's JSON.
 */
public final class HeartbeatParser {

    private HeartbeatParser() {
    }

    public static PRHeartbeat parseHeartbeat(String json) throws JSONException {
        JSONObject answer = new JSONObject(json);
        PRHeartbeat heartbeat = new PRHeartbeat();

        JSONObject messages = answer.optJSONObject("messages");
        if (messages != null) {
            heartbeat.messagesUnread = messages.optInt("unread", messages.optInt("counter_since_last_access"));
            heartbeat.messagesLastActivity = optString(messages, "last_activity");
            heartbeat.messagesLastAccess = optString(messages, "last_access");
        }

        JSONObject favorites = answer.optJSONObject("favorites");
        if (favorites != null) {
            heartbeat.favoritesOnline = favorites.optInt("online");
            heartbeat.favoritesLastActivity = optString(favorites, "last_activity");
            heartbeat.favoritesLastAccess = optString(favorites, "last_access");
        }

        JSONObject visitors = answer.optJSONObject("visitors");
        if (visitors != null) {
            heartbeat.visitorsTotal = visitors.optInt("total", visitors.optInt("counter"));
            heartbeat.visitorsLastActivity = optString(visitors, "last_activity");
            heartbeat.visitorsLastAccess = optString(visitors, "last_access");
        }

        String status = optString(answer, "online_status");
        if (status == null) {
            status = optString(answer, "onlinestatus");
        }
        heartbeat.onlineStatus = toOnlineStatus(status);
        return heartbeat;
    }

    /**
     * The picture as JSON (PRPicture.toJson), as the older provider stores it.
     */
    public static String serializePicture(PRPicture picture) {
        return picture.toJson();
    }

    /**
     * The sizes offered for user pictures, or null when the answer has none.
     */
    public static PictureVariants parsePictureVariants(String formats) {
        ImageFormats imageFormats = toImageFormats(formats);
        return imageFormats == null ? null : toVariants(imageFormats.getUserImages());
    }

    /**
     * The sizes offered for footprints, or null when the answer has none.
     */
    public static PictureVariants parseFootprintVariants(String formats) {
        ImageFormats imageFormats = toImageFormats(formats);
        return imageFormats == null ? null : toVariants(imageFormats.getFootprints());
    }

    public static List<PRPicture> parsePictures(JSONArray pictures) throws JSONException {
        List<PRPicture> result = new ArrayList<>(pictures.length());
        for (int i = 0; i < pictures.length(); i++) {
            PRPicture picture = JsonHelper.fromJson(pictures.getJSONObject(i).toString(), PRPicture.class);
            if (picture != null) {
                result.add(picture);
            }
        }
        return result;
    }

    private static ImageFormats toImageFormats(String formats) {
        ImageFormatsResponse response = formats == null ? null : JsonHelper.fromJson(formats, ImageFormatsResponse.class);
        if (response == null || response.getUserImageFormat() == null || response.getFootprintImageFormat() == null) {
            return null;
        }
        return new ImageFormatMapper().toImageFormats(response);
    }

    private static PictureVariants toVariants(List<ImageSize> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        List<PictureVariants.PictureVariant> variants = new ArrayList<>(sizes.size());
        for (ImageSize size : sizes) {
            variants.add(new PictureVariants.PictureVariant(size.getWidth(), size.getHeight(),
                    size.getImageUrl(), size.getExtension()));
        }
        return new PictureVariants(variants);
    }

    private static String optString(JSONObject object, String key) {
        return object.isNull(key) ? null : object.optString(key, null);
    }

    private static OnlineStatus toOnlineStatus(String status) {
        if (status == null) {
            return null;
        }
        try {
            return OnlineStatus.valueOf(status.toUpperCase(Locale.US));
        } catch (IllegalArgumentException unknown) {
            return null;
        }
    }
}
