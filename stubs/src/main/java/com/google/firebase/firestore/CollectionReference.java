// Stand-in for Firestore's CollectionReference (firebase-firestore is not served): adds documents
// to the in-memory FirebaseFirestore stand-in.
package com.google.firebase.firestore;

import com.evberio.android.stubs.sdk.StandInTask;
import java.util.Map;
import java.util.UUID;

public final class CollectionReference {
    private final FirebaseFirestore db;
    private final String path;

    CollectionReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public DocumentReference document() {
        // Gives 20 lowercase hex characters, whereas Firestore's automatic IDs draw on upper- and
        // lowercase letters and digits.
        return document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, path, id);
    }

    public StandInTask<DocumentReference> add(Map<String, ?> data) {
        DocumentReference ref = document();
        db.put(path, ref.getId(), data, false);
        return StandInTask.forResult(ref);
    }
}
