// Stand-in replacement for the app's REST server (tests and the starter): who liked whose
// pictures, derived from the stored picture reactions.
package com.evberio.android.stubs.server.handlers;

import static com.evberio.android.stubs.server.Store.str;

import com.evberio.android.stubs.server.Store;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

final class LikeCounts {
    private LikeCounts() {}

    /** liker id to the LIKE reactions it gave to pictures of ownerId, oldest first. */
    static Map<String, List<JsonObject>> likersOf(Store store, String ownerId) {
        Map<String, List<JsonObject>> out = new LinkedHashMap<>();
        for (JsonObject r : store.pictureReactions.values()) {
            JsonObject pic = store.pictures.get(str(r, "element_id"));
            if (pic == null || !ownerId.equals(str(pic, "owner_id"))) continue;
            if (!"LIKE".equals(str(r, "value"))) continue;
            out.computeIfAbsent(str(r, "owner_id"), k -> new ArrayList<>()).add(r);
        }
        return out;
    }

    static int unseenLikers(Store store, String ownerId) {
        Set<String> seen = store.seenLikers.getOrDefault(ownerId, Set.of());
        int n = 0;
        for (String liker : likersOf(store, ownerId).keySet()) if (!seen.contains(liker)) n++;
        return n;
    }
}
