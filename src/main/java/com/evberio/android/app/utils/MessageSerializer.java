package com.evberio.android.app.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message travels to EvbeRioProvider as the bytes of its Parcel, under the key
 * "CONTENT_KEY_MESSAGE" of the ContentValues.
 */
public final class MessageSerializer {
    private MessageSerializer() {
    }

    public static byte[] serialize(final Parcelable value) {
        final Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public static <T> T deserialize(final byte[] bytes, final Parcelable.Creator<T> creator) {
        final Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
