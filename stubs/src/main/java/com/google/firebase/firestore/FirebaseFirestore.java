// Stand-in for Firebase Firestore (com.google.firebase:firebase-firestore is not served by the
// registry): an in-memory document store in this process with the members the app calls
// (collection(..).add(..), document(..).set/get). Tests read what was written via documents().
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseFirestore {
    private static FirebaseFirestore instance;

    /** collection path to (document id to data) */
    final Map<String, Map<String, Map<String, Object>>> data = new LinkedHashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    /** Drops every stored document (for tests). */
    public static synchronized void resetForTests() {
        instance = null;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public DocumentReference document(String path) {
        int slash = path.lastIndexOf('/');
        if (slash <= 0) throw new IllegalArgumentException("a document path has a collection and an id: " + path);
        return new DocumentReference(this, path.substring(0, slash), path.substring(slash + 1));
    }

    /** The documents stored under a collection path, in the order they were added. */
    public synchronized List<Map<String, Object>> documents(String collectionPath) {
        Map<String, Map<String, Object>> docs = data.get(collectionPath);
        if (docs == null) return Collections.emptyList();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : docs.values()) out.add(Collections.unmodifiableMap(d));
        return out;
    }

    synchronized void put(String collection, String id, Map<String, ?> fields, boolean merge) {
        Map<String, Map<String, Object>> docs = data.computeIfAbsent(collection, k -> new LinkedHashMap<>());
        Map<String, Object> doc = merge && docs.containsKey(id) ? docs.get(id) : new LinkedHashMap<>();
        for (Map.Entry<String, ?> e : fields.entrySet()) {
            Object v = e.getValue();
            if (v instanceof FieldValue) {
                FieldValue fv = (FieldValue) v;
                if (fv.isDelete()) {
                    doc.remove(e.getKey());
                    continue;
                }
                v = fv.resolve();
            }
            doc.put(e.getKey(), v);
        }
        docs.put(id, doc);
    }

    synchronized Map<String, Object> get(String collection, String id) {
        Map<String, Map<String, Object>> docs = data.get(collection);
        Map<String, Object> doc = docs == null ? null : docs.get(id);
        return doc == null ? null : new LinkedHashMap<>(doc);
    }

    synchronized void delete(String collection, String id) {
        Map<String, Map<String, Object>> docs = data.get(collection);
        if (docs != null) docs.remove(id);
    }
}
