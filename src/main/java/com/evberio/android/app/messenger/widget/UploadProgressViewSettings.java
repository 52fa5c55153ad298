/*
 * Holds an upload view's saved state (description, progress, counter text and picture URIs) on top
 * of the parent view state, and writes it to and reads it back from a Parcel so it survives view
 * recreation. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them: list, int, string, string.
 */
package com.evberio.android.app.messenger.widget;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

public class UploadProgressViewSettings extends View.BaseSavedState {

    private String description;
    private int progress;
    private String counterText;
    private ArrayList<Uri> pictureUrls;

    /**
     * A fresh state starts with progress 0 and empty counter text, while the description and
     * picture list stay null until set.
     */
    public UploadProgressViewSettings(Parcelable superState) {
        super(superState);

        progress = 0;
        counterText = "";
    }

    public String getDescription() {
        return description;
    }

    public int getProgress() {
        return progress;
    }

    public String getCounterText() {
        return counterText;
    }

    public ArrayList<Uri> getPictureUrls() {
        return pictureUrls;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setCounterText(String counterText) {
        this.counterText = counterText;
    }

    public void setPictureUrls(ArrayList<Uri> pictureUrls) {
        this.pictureUrls = pictureUrls;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);

        // This order must match the Parcel constructor, because reordering one side without the
        // other misreads every later field.
        parcel.writeList(pictureUrls);
        parcel.writeInt(progress);
        parcel.writeString(counterText);
        parcel.writeString(description);
    }

    public UploadProgressViewSettings(Parcel parcel) {
        super(parcel);

        // Uri's class loader is passed so the Parcelable Uri elements can be rebuilt, and a null
        // list written by writeList comes back as null.
        pictureUrls = parcel.readArrayList(Uri.class.getClassLoader());
        progress = parcel.readInt();
        counterText = parcel.readString();
        description = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework rebuilds saved instances through this creator, which routes to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<UploadProgressViewSettings> CREATOR = new Parcelable.Creator<UploadProgressViewSettings>() {
        public UploadProgressViewSettings createFromParcel(Parcel in) {
            return new UploadProgressViewSettings(in);
        }

        public UploadProgressViewSettings[] newArray(int size) {
            return new UploadProgressViewSettings[size];
        }
    };
}
