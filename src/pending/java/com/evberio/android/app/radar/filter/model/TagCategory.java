/*
 * Holds a named tag category with a string resource id and a list of tags, and is parcelable so it
 * can be passed between components. The public constructor leaves the tag list unset, so setTags
 * must run before findTag is called; until then getTags returns null.
 */
package com.evberio.android.app.radar.filter.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TagCategory implements Parcelable {
    public static final Creator<TagCategory> CREATOR = new Creator<TagCategory>() {
        @Override
        public TagCategory createFromParcel(Parcel source) {
            return new TagCategory(source);
        }

        @Override
        public TagCategory[] newArray(int size) {
            return new TagCategory[size];
        }
    };
    private final String mName;
    private final int mNameStringResource;
    private List<Tag> mTags;

    public TagCategory(String name, int nameStringResource) {
        mName = name;
        mNameStringResource = nameStringResource;
    }

    private TagCategory(Parcel source) {
        this.mName = source.readString();
        mNameStringResource = source.readInt();
        mTags = new ArrayList<Tag>();
        source.readList(mTags, Tag.class.getClassLoader());
    }

    public int getNameStringResource() {
        return mNameStringResource;
    }

    /**
     * Returns a copy() of the first tag matching both category and name, or null when none
     * matches; a tag whose category or name is null throws here, since equals is called on it.
     */
    public Tag findTag(String category, String name) {
        for (Tag tag : mTags) {
            if (tag.getCategory().equals(category) && tag.getName().equals(name))
                return tag.copy();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Collection<Tag> getTags() {
        return mTags;
    }

    /**
     * Copies the collection into a new ArrayList, so later changes to the caller's collection do
     * not reach this category.
     */
    public void setTags(Collection<Tag> tags) {
        this.mTags = new ArrayList<>(tags);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeInt(mNameStringResource);
        dest.writeList(mTags);
    }
}
