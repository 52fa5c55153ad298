/*
 * Named category of tags, carrying a string resource id for its label. The tag list is given
 * through setTags or read from a parcel, and findTag looks tags up by group and name and returns
 * copies.
 */
package com.evberio.android.app.talvotia.search_filter_settings.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TagCategory implements Parcelable {
    public static final Parcelable.Creator<TagCategory> CREATOR = new Parcelable.Creator<TagCategory>() {
        @Override
        public TagCategory createFromParcel(Parcel in) {
            return new TagCategory(in);
        }

        @Override
        public TagCategory[] newArray(int size) {
            return new TagCategory[size];
        }
    };
    private final String mName;
    private final int mNameStringResource;
    /**
     * Stays null after the public constructor until setTags runs. findTag needs it set.
     */
    private List<Tag> mTags;

    public int getNameStringResource() {
        return this.mNameStringResource;
    }

    public TagCategory(String name, int nameStringResource) {
        this.mName = name;
        this.mNameStringResource = nameStringResource;
    }

    private TagCategory(Parcel in) {
        this.mName = in.readString();
        this.mNameStringResource = in.readInt();
        this.mTags = new ArrayList();
        // Reads the list that writeToParcel writes last, using Tag's class loader to rebuild its
        // elements.
        in.readList(this.mTags, Tag.class.getClassLoader());
    }

    /**
     * Linear search that returns a copy of the first tag matching both group and name, so callers
     * can change the status without changing this category. It returns null when nothing matches.
     */
    public Tag findTag(String group, String name) {
        for (Tag tag : this.mTags) {
            if (tag.getGroup().equals(group) && tag.getName().equals(name)) {
                return tag.copy();
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the live list, so changes made through it change this category.
     */
    public Collection<Tag> getTags() {
        return this.mTags;
    }

    public void setTags(Collection<Tag> tags) {
        // Copies the given collection, so later changes to the caller's collection do not reach
        // this category.
        this.mTags = new ArrayList(tags);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mName);
        dest.writeInt(this.mNameStringResource);
        dest.writeList(this.mTags);
    }
}
