// Stand-in for Firestore's DocumentReference (firebase-firestore is not served): one document of
// the in-memory FirebaseFirestore stand-in.
package com.google.firebase.firestore;

import com.evberio.android.stubs.sdk.StandInTask;
import java.util.Map;

public final class DocumentReference {
    private final FirebaseFirestore db;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore db, String collection, String id) {
        this.db = db;
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return collection + "/" + id;
    }

    public StandInTask<Void> set(Map<String, ?> data) {
        db.put(collection, id, data, false);
        return StandInTask.forResult(null);
    }

    public StandInTask<Void> update(Map<String, ?> data) {
        if (db.get(collection, id) == null) {
            return StandInTask.forException(new IllegalStateException("NOT_FOUND: no document " + getPath()));
        }
        // Keys are stored exactly as given, so a dotted key such as "a.b" becomes one top-level
        // field, unlike Firestore, which updates the nested field.
        db.put(collection, id, data, true);
        return StandInTask.forResult(null);
    }

    public StandInTask<Void> delete() {
        db.delete(collection, id);
        return StandInTask.forResult(null);
    }

    /** The stored fields, or null when the document does not exist. */
    public StandInTask<Map<String, Object>> get() {
        return StandInTask.forResult(db.get(collection, id));
    }
}
