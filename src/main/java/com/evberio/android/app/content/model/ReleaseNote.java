/*
 * Holds release notes as plain data: a version name and a list of features, where only each
 * Feature is parcelable, so single features, not whole notes, can be written to a Parcel.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes of one release: its version name and the features it brought, newest release first in
 * the list that {@link com.evberio.android.app.utils.DensityUtils#getReleaseNotes} reads.
 */
public class ReleaseNote {
    public String mVersionName;
    /**
     * Starts empty, so features can be added without creating the list first.
     */
    public List<Feature> mFeatures = new ArrayList<>();

    /** One feature page of the what's-new screen. Resource ids are 0 where the note names none. */
    public static class Feature implements Parcelable {
        private final String title;
        private final String subtitle;
        private final int imageResId;
        private final int iconResId;

        public Feature(String title, String subtitle, int imageResId, int iconResId) {
            this.title = title;
            this.subtitle = subtitle;
            this.imageResId = imageResId;
            this.iconResId = iconResId;
        }

        /**
         * Reads the fields in the order writeToParcel writes them, the two strings first, then the
         * two resource ids; the two methods must change together.
         */
        protected Feature(Parcel in) {
            title = in.readString();
            subtitle = in.readString();
            imageResId = in.readInt();
            iconResId = in.readInt();
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public int getImageResId() {
            return imageResId;
        }

        public int getIconResId() {
            return iconResId;
        }

        /**
         * No file descriptors are written, so the content flags are 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(subtitle);
            dest.writeInt(imageResId);
            dest.writeInt(iconResId);
        }

        /**
         * Android looks up a field with exactly this name to rebuild a Feature; it defers to the
         * Parcel constructor.
         */
        public static final Creator<Feature> CREATOR = new Creator<Feature>() {
            @Override
            public Feature createFromParcel(Parcel in) {
                return new Feature(in);
            }

            @Override
            public Feature[] newArray(int size) {
                return new Feature[size];
            }
        };
    }
}
