// Stand-in for Firestore's FieldValue (firebase-firestore is not served): serverTimestamp() is
// replaced by the time of the write, delete() removes the field.
package com.google.firebase.firestore;

import java.util.Date;

public final class FieldValue {
    private final boolean delete;

    private FieldValue(boolean delete) {
        this.delete = delete;
    }

    public static FieldValue serverTimestamp() {
        return new FieldValue(false);
    }

    public static FieldValue delete() {
        return new FieldValue(true);
    }

    boolean isDelete() {
        return delete;
    }

    Object resolve() {
        return new Date();
    }
}
