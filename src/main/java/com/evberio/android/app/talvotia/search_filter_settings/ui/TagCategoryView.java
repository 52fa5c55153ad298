/*
 * Vertical layout that inflates view_tag_category and exposes the TagContainer inside it. setTags
 * hands the tags to that container and installs a container listener that forwards only toggle
 * events to this view's TagCategoryListener. The add, remove and click callbacks are dropped.
 * setListener must be called before any tag is toggled, because forwarding uses the listener
 * without a null check.
 */
package com.evberio.android.app.talvotia.search_filter_settings.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evberio.android.app.R;
import com.evberio.android.app.talvotia.search_filter_settings.data.model.Tag;

import java.util.Collection;

public class TagCategoryView extends LinearLayout {
    private TagContainer tagContainer;
    private TagCategoryListener listener;

    public TagCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Orientation is set before inflating so the inflated children stack vertically inside this
     * layout.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        View.inflate(context, R.layout.view_tag_category, this);
        tagContainer = findViewById(R.id.tag_container);
    }

    public TagContainer getTagContainer() {
        return tagContainer;
    }

    public void setListener(TagCategoryListener listener) {
        this.listener = listener;
    }

    /**
     * Each call replaces the container's listener with a new one, so only the latest call's
     * forwarding is active.
     */
    public void setTags(Collection<Tag> propertyTags) {
        tagContainer.setTags(propertyTags);
        tagContainer.setListener(new TagContainer.TagContainerListener() {
            @Override
            public void onAddClicked() {
            }

            @Override
            public void onTagRemoved(Tag tag, int order) {
            }

            @Override
            public void onTagClicked(Tag tag) {
            }

            @Override
            public void onTagToggled(Tag tag, Boolean isSelected) {
                // Throws NullPointerException if setListener was never called.
                listener.onTagToggled(tag, isSelected);
            }
        });
    }

    /**
     * Receives the tag and the flag that TagContainer passes along with it.
     */
    public interface TagCategoryListener {
        void onTagToggled(Tag tag, Boolean isSelected);
    }
}
