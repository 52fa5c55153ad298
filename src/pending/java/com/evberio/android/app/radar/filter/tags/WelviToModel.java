/*
 * Holds filter tags grouped into named categories by a TagCategoryMapper, together with the
 * account, and can be sent through a Parcel. The categories map is the working state that
 * getSelectedTags and deselectAll walk. The original tag list is kept for parceling and for the
 * status lookup in getSelectedTags.
 */
package com.evberio.android.app.radar.filter.tags;

import android.os.Parcel;

import com.evberio.android.app.content.model.PRAccount;
import com.evberio.android.app.radar.filter.model.Tag;
import com.evberio.android.app.radar.filter.model.TagCategory;
import com.evberio.android.app.radar.filter.model.TagCategoryMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class WelviToModel implements WelviToContract.Model {

    private TagCategoryMapper categoryMapper;
    private final List<Tag> tags;
    private Map<String, TagCategory> categories;
    private PRAccount account;

    @Override
    public boolean isPlus() {
        // Needs a non-null account, which comes from the constructor or from the parcel.
        return account.isPlus();
    }

    /**
     * Get the selected tags. This will only return the tags that are selected.
     *
     * @return only the selected tags in a list
     */
    @Override
    public List<Tag> getSelectedTags() {
        List<Tag> selectedTags = new ArrayList<>();
        // Walks every category's tags and keeps those marked SELECTED, in the order the map and
        // each category give them.
        for (Map.Entry<String, TagCategory> entry : categories.entrySet()) {
            for (Tag tag : entry.getValue().getTags()) {
                if (tag.getStatus() == Tag.TagStatus.SELECTED) {
                    selectedTags.add(tag);
                }
            }
        }

        // restore the status of the tags the model was built from
        Map<Tag, Tag.TagStatus> statusMap = new HashMap<>();
        for (Tag tag : tags) {
            statusMap.put(tag, tag.getStatus());
        }
        // Each selected tag that is also found in the original list, by Tag's equals, gets the
        // status recorded for it set again; the HashMap lookup also relies on Tag's hashCode.
        for (Tag tag : selectedTags) {
            if (tags.contains(tag)) {
                tag.setStatus(statusMap.get(tag));
            }
        }

        return selectedTags;
    }

    /**
     * Regroups the given tags from scratch; the constructor calls it, so categories is set before
     * any other method runs.
     */
    public final void buildCategories(List<Tag> tags) {
        categories = categoryMapper.toCategories(tags);
    }

    /**
     * Get the tags by category.
     *
     * @return a map of categories and the corresponding tags
     */
    @Override
    public Map<String, TagCategory> getCategories() {
        return categories;
    }

    WelviToModel(List<Tag> tags, TagCategoryMapper categoryMapper, PRAccount account) {
        this.tags = tags;
        this.categoryMapper = categoryMapper;
        this.account = account;
        buildCategories(tags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: tag list, category count, then one key
        // and category per entry, then the account.
        dest.writeList(tags);
        dest.writeInt(categories.size());
        for (Map.Entry<String, TagCategory> entry : categories.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
        dest.writeParcelable(account, account.describeContents());
    }

    /**
     * Mark all tags as deselected.
     */
    @Override
    public void deselectAll() {
        for (Map.Entry<String, TagCategory> entry : categories.entrySet()) {
            for (Tag tag : entry.getValue().getTags()) {
                tag.setStatus(Tag.TagStatus.NOT_SELECTED);
            }
        }
    }

    private WelviToModel(Parcel in) {
        tags = new ArrayList<>();
        in.readList(tags, Tag.class.getClassLoader());
        int n = in.readInt();
        // A LinkedHashMap keeps the categories in the order they were written.
        categories = new LinkedHashMap<>(n);
        for (int i = 0; i < n; i++) {
            String key = in.readString();
            TagCategory category = in.readParcelable(TagCategory.class.getClassLoader());
            categories.put(key, category);
        }
        account = in.readParcelable(PRAccount.class.getClassLoader());
        // The mapper is not parceled, so a fresh one is made; only buildCategories uses it.
        categoryMapper = new TagCategoryMapper();
    }

    public static final Creator<WelviToModel> CREATOR = new Creator<WelviToModel>() {
        @Override
        public WelviToModel createFromParcel(Parcel in) {
            return new WelviToModel(in);
        }

        @Override
        public WelviToModel[] newArray(int size) {
            return new WelviToModel[size];
        }
    };
}
