/*
 * Tag identified by group and name, with a status that can change and is ignored by equals and
 * hashCode. It can be parcelled, and its fields serialize to JSON under fixed keys.
 */
package com.evberio.android.app.talvotia.search_filter_settings.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Tag implements Parcelable {
    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
    public static final String SEPARATOR = ",";
    /**
     * Gson uses these keys rather than the field names, so renaming the fields leaves the JSON
     * format unchanged.
     */
    @SerializedName("mGroup")
    private final String mGroup;
    @SerializedName("mName")
    private final String mName;
    @SerializedName("mStatus")
    private TagStatus mStatus;

    public enum TagStatus {
        SELECTED_ACTIVE,
        SELECTED_INACTIVE,
        INACTIVE
    }

    /**
     * New tags start as SELECTED_ACTIVE.
     */
    public Tag(String group, String name) {
        this(group, name, TagStatus.SELECTED_ACTIVE);
    }

    private Tag(String group, String name, TagStatus status) {
        this.mGroup = group;
        this.mName = name;
        this.mStatus = status;
    }

    private Tag(Parcel in) {
        this.mGroup = in.readString();
        this.mName = in.readString();
        int ordinal = in.readInt();
        // -1 encodes a null status. Any other value indexes values(), so reordering TagStatus
        // changes how parcelled ordinals are read.
        this.mStatus = ordinal == -1 ? null : TagStatus.values()[ordinal];
    }

    /**
     * Gives a separate instance with the same group, name and status, so changing its status
     * leaves this tag alone.
     */
    public Tag copy() {
        Tag copy = new Tag(this.mGroup, this.mName);
        copy.setStatus(this.mStatus);
        return copy;
    }

    public String getGroup() {
        return this.mGroup;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return this.mName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mGroup);
        dest.writeString(this.mName);
        TagStatus tagStatus = this.mStatus;
        dest.writeInt(tagStatus == null ? -1 : tagStatus.ordinal());
    }

    /**
     * Compares name and group with null-safe checks and ignores status. It agrees with hashCode,
     * so sets and list removal treat tags with different statuses as the same tag.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Tag tag = (Tag) o;
        String name = this.mName;
        if (name == null ? tag.mName != null : !name.equals(tag.mName)) {
            return false;
        }
        String group = this.mGroup;
        String otherGroup = tag.mGroup;
        return group != null ? group.equals(otherGroup) : otherGroup == null;
    }

    @Override
    public int hashCode() {
        String name = this.mName;
        int result = name != null ? name.hashCode() : 0;
        String group = this.mGroup;
        // A null part counts as 0. For example, a null name gives just the group's hash.
        return result * 31 + (group != null ? group.hashCode() : 0);
    }

    public void setStatus(TagStatus status) {
        this.mStatus = status;
    }

    public TagStatus getStatus() {
        return this.mStatus;
    }
}
