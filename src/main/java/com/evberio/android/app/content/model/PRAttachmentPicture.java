/*
 * Wraps one picture as a message attachment, exposing its id, token and url_token in JSON and
 * passing the whole picture object through a parcel.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attached picture.
 */
public class PRAttachmentPicture implements PRAttachment {

    /**
     * toJson calls getters on it directly, so it must be non-null before JSON is built.
     */
    public PRPicture mPicture;

    public PRAttachmentPicture(final PRPicture picture) {
        mPicture = picture;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        final JSONObject attachment = new JSONObject();
        attachment.put("type", getType().toString());
        final JSONObject params = new JSONObject();
        params.put("id", mPicture.getId());
        params.put("token", mPicture.getToken());
        params.put("url_token", mPicture.getUrlToken());
        attachment.put("params", params);
        return attachment;
    }

    @Override
    public Type getType() {
        return Type.IMAGE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // writeValue lets a null picture round-trip as null; the private parcel constructor reads
        // it back with PRPicture's class loader.
        dest.writeValue(mPicture);
    }

    private PRAttachmentPicture(final Parcel in) {
        mPicture = (PRPicture) in.readValue(PRPicture.class.getClassLoader());
    }

    /**
     * The only way to rebuild this class from a parcel, since that constructor is private.
     */
    public static final Parcelable.Creator<PRAttachmentPicture> CREATOR = new Parcelable.Creator<PRAttachmentPicture>() {
        @Override
        public PRAttachmentPicture createFromParcel(Parcel source) {
            return new PRAttachmentPicture(source);
        }

        @Override
        public PRAttachmentPicture[] newArray(int size) {
            return new PRAttachmentPicture[size];
        }
    };
}
