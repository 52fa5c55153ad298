/*
 * Holds the saved view state for the picture like control: a reaction flag, an enabled flag, a
 * like limit and a nested child state. All four are written to and read back from a Parcel in one
 * fixed order.
 */
package com.evberio.android.app.pictures.likes;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

public class PictureLikeViewSettings extends View.BaseSavedState {
    private Parcelable childState;
    private boolean hasReaction;
    private boolean enabled;
    /**
     * Defaults to 4 when built from a super state; the Parcel constructor overwrites it with the
     * stored value.
     */
    private int maxLikes = 4;

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; createFromParcel delegates to the
     * Parcel constructor below.
     */
    public static final Parcelable.Creator<PictureLikeViewSettings> CREATOR =
            new Parcelable.Creator<PictureLikeViewSettings>() {
                @Override
                public PictureLikeViewSettings createFromParcel(Parcel in) {
                    return new PictureLikeViewSettings(in);
                }

                @Override
                public PictureLikeViewSettings[] newArray(int size) {
                    return new PictureLikeViewSettings[size];
                }
            };

    public PictureLikeViewSettings(Parcelable superState) {
        super(superState);
    }

    public int getMaxLikes() {
        return maxLikes;
    }

    public Parcelable getChildState() {
        return childState;
    }

    public boolean getHasReaction() {
        return hasReaction;
    }

    public void setMaxLikes(int maxLikes) {
        this.maxLikes = maxLikes;
    }

    public void setChildState(Parcelable childState) {
        this.childState = childState;
    }

    public void setHasReaction(boolean hasReaction) {
        this.hasReaction = hasReaction;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Write order must match the Parcel constructor exactly: int, byte, parcelable, int.
        // Reordering one side shifts every later read.
        dest.writeInt(maxLikes);
        dest.writeByte((byte) (hasReaction ? 1 : 0));
        dest.writeParcelable(childState, 0);
        dest.writeInt(enabled ? 1 : 0);
    }

    public PictureLikeViewSettings(Parcel in) {
        super(in);
        maxLikes = in.readInt();
        hasReaction = in.readByte() == 1;
        // The child state is unmarshalled with LinearLayoutManager.SavedState's class loader, so
        // its class must be loadable through that loader.
        childState = in.readParcelable(LinearLayoutManager.SavedState.class.getClassLoader());
        enabled = in.readInt() == 1;
    }

}
