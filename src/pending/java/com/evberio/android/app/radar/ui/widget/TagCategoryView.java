/*
 * Vertical LinearLayout that inflates a layout containing a TagContainer and forwards that
 * container's selection-change callbacks to its own listener. setTags hands the tags to the
 * container and then installs a container listener that ignores the other three callbacks. The
 * forwarding calls the stored listener without a null check, so setListener must run before any
 * selection change arrives.
 */
package com.evberio.android.app.radar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evberio.android.app.R;
import com.evberio.android.app.radar.filter.model.Tag;

import java.util.Collection;

public class TagCategoryView extends LinearLayout {

    private TagContainer mTagContainer;
    private TagCategoryViewListener mListener;

    public TagCategoryView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(final Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Passing this view as the root attaches the inflated children directly to it, which the
        // findViewById call below relies on.
        LayoutInflater.from(context).inflate(2131558615, this);
        mTagContainer = (TagContainer) findViewById(R.id.tag_container);
    }

    public TagContainer getTagContainer() {
        return mTagContainer;
    }

    public void setListener(final TagCategoryViewListener listener) {
        mListener = listener;
    }

    public void setTags(final Collection<Tag> tags) {
        mTagContainer.setTags(tags);
        // Each setTags call installs a new container listener that replaces the previous one.
        mTagContainer.setListener(new TagContainer.TagContainerListener() {
            @Override
            public void onTagClicked(final Tag tag) {

            }

            @Override
            public void onTagSelectionChanged(final Tag tag, final Boolean state) {
                // mListener is read when the callback fires, so a listener set after setTags still
                // receives events.
                final TagCategoryViewListener listener = TagCategoryView.this.mListener;
                listener.onTagSelectionChanged(tag, state);
            }

            @Override
            public void onPlusClicked() {

            }

            @Override
            public void onTagRemoved(final Tag tag, final int tagsHeight) {

            }
        });
    }

    public static interface TagCategoryViewListener {
        void onTagSelectionChanged(Tag tag, Boolean state);
    }
}
