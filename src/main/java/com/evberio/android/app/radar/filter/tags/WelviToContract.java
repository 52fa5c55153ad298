package com.evberio.android.app.radar.filter.tags;

import android.os.Parcelable;

import com.evberio.android.app.talvotia.search_filter_settings.data.model.Tag;
import com.evberio.android.app.talvotia.search_filter_settings.data.model.TagCategory;

import java.util.List;
import java.util.Map;

public final class WelviToContract {

    /**
     * The model of the tags view. It holds all the tags that are available as well as the selected tags.
     */
    public interface Model extends Parcelable {

        /**
         * Returns true if the current user is a plus member.
         * @return whether or not the user is a plus member
         */
        boolean isPlus();

        /**
         * Get the selected tags. This will only return the tags that are selected.
         * @return only the selected tags in a list
         */
        List<Tag> getSelectedTags();

        /**
         * Get the tags by category.
         * @return a map of categories and the corresponding tags
         */
        Map<String, TagCategory> getCategories();

        /**
         * Mark all tags as deselected.
         */
        void deselectAll();
    }
}
