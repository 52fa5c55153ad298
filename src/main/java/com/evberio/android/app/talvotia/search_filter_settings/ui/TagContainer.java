/*
 * Custom ViewGroup that lays tags out in left-to-right rows that wrap at the container's width.
 * setTags copies the tags and rebuildViews makes a TagView for each tag that has resource ids,
 * then appends an add button when allowed. onMeasure computes each child's position into
 * TagLayoutParams, and onLayout places children there at a fixed tagHeight. TagView touches come
 * back through TagViewListener. Removing a tag fades the view out, slides the later children to
 * their new positions, and then rebuilds all views from the remaining list.
 */
package com.evberio.android.app.talvotia.search_filter_settings.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.radar.adapter.AnimatorCallbacks;

import com.evberio.android.app.R;
import com.evberio.android.app.talvotia.search_filter_settings.data.model.Tag;
import com.evberio.android.app.talvotia.search_filter_settings.data.model.TagHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Every child must carry TagLayoutParams, because measure, layout and removal cast the child's
 * params to that type.
 */
public class TagContainer extends ViewGroup implements TagView.TagViewListener {

    private int horizontalSpacing;
    private int verticalSpacing;
    private int tagHeight;
    private TagContainerListener listener;
    private List<Tag> tags;
    /**
     * When false, a tap on the cross is reported as a click and taps do not toggle selection.
     */
    private boolean canModifyTags;
    private ImageView addButton;
    private boolean showRemoveIcons;

    public TagContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public void setCanModifyTags(final boolean canModifyTags) {
        this.canModifyTags = canModifyTags;
        setAddButtonVisible(canModifyTags);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get TagLayoutParams here, which keeps the casts in
        // onMeasure and onLayout valid.
        return new TagLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final TagLayoutParams params = (TagLayoutParams) child.getLayoutParams();
                final int childLeft = params.left;
                final int childTop = params.top;
                final int childRight = childLeft + child.getMeasuredWidth();
                // Bottom uses tagHeight rather than the child's measured height, so every row has
                // the same height.
                final int childBottom = childTop + tagHeight;
                child.layout(childLeft, childTop, childRight, childBottom);
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // Starts with one row; each wrap adds tagHeight + verticalSpacing.
        int height = tagHeight;
        int cursor = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            final TagLayoutParams params = (TagLayoutParams) view.getLayoutParams();
            final int childWidth = view.getMeasuredWidth();
            // Only the child's width is checked, not the spacing after it. With width 300, spacing
            // 10, tagHeight 40 and vertical spacing 8, three 120-wide tags land at left 0 and 130
            // on top 0, then at left 0 on top 48, and the measured height is 88.
            if (cursor + childWidth < width) {
                cursor += childWidth + horizontalSpacing;
            } else {
                cursor = childWidth + horizontalSpacing;
                height += tagHeight + verticalSpacing;
            }
            // cursor sits just past the child plus its spacing, so subtracting both gives the
            // child's left edge.
            params.top = height - tagHeight;
            params.left = cursor - childWidth - horizontalSpacing;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onTagRemoved(final TagView view, final Tag tag) {
        if (!canModifyTags) {
            // In read-only mode a tap on the cross reaches the listener as a click; a listener
            // must be set.
            listener.onTagClicked(tag);
            return;
        }
        removeTag(view, tag);
    }

    @Override
    public void onTagClicked(final TagView view, final Tag tag) {
        if (canModifyTags) {
            view.setSelected(!view.isSelected());
        }
        // The second argument is canModifyTags, not the view's new selection state.
        listener.onTagToggled(tag, canModifyTags);
    }

    public void setListener(final TagContainerListener listener) {
        this.listener = listener;
    }

    public void setTags(final Collection<Tag> tags) {
        // Copying lets removeTag shrink this list without touching the caller's collection.
        this.tags = new ArrayList<>(tags);
        rebuildViews();
    }

    private void addAddButton() {
        addButton = new ImageView(getContext());
        addButton.setImageResource(R.drawable.ic_add);
        addButton.setImageTintList(ContextCompat.getColorStateList(getContext(), R.color.tag_add_icon_tint));
        // The add button is a square one tag high.
        final LayoutParams params = new TagLayoutParams(tagHeight, tagHeight);
        addView(addButton, params);
        addButton.setOnClickListener(this::onAddButtonClicked);
    }

    /**
     * Returns the cursor pair that onMeasure would hold just before this child: x just past the
     * previous child plus spacing, and y at the bottom of the previous child's row. Index 0 gives
     * (0, tagHeight); a previous child at left 130, width 120, top 0 with spacing 10 and height 40
     * gives (260, 40).
     */
    private int[] getChildOrigin(final int index) {
        final int origin_x;
        int origin_y = tagHeight;
        if (index > 0) {
            final View previousView = getChildAt(index - 1);
            final TagLayoutParams previousParams = (TagLayoutParams) previousView.getLayoutParams();
            origin_x = previousParams.left + previousView.getMeasuredWidth() + horizontalSpacing;
            origin_y = previousParams.top + tagHeight;
        } else {
            origin_x = 0;
        }
        return new int[]{origin_x, origin_y};
    }

    private void onAddButtonClicked(final View v) {
        if (listener != null) {
            listener.onAddClicked();
        }
    }

    private static void refreshViews(final TagContainer view) {
        view.rebuildViews();
    }

    private void rebuildViews() {
        // Also detaches the old add button, so setAddButtonVisible will create a new one later.
        removeAllViews();
        for (final Tag tag : tags) {
            // Tags without resource ids are skipped because TagView needs them for its label.
            if (TagHolder.hasResIds(tag)) {
                addTagView(tag);
            }
        }
        // Added only when remove icons are shown and tags are modifiable; setCanModifyTags can add
        // a button on its own.
        if (showRemoveIcons && canModifyTags) {
            addAddButton();
        }
    }

    /**
     * Reflows the children after the removed view as if it were gone, using the same wrap rule as
     * onMeasure and starting from the removed view's origin. It writes the new positions into
     * their params and animates each moved child toward its new place. Removing the first of three
     * 120-wide tags with width 300 and spacing 10 moves the second tag by -130 in x after 250 ms,
     * and moves the third by +130 in x and -48 in y after 300 ms.
     */
    private List<Animator> createRemoveAnimators(final TagView view) {
        final int viewIndex = indexOfChild(view);
        final int[] origin = getChildOrigin(viewIndex);
        int originX = origin[0];
        int originY = origin[1];
        final List<Animator> animators = new ArrayList<>();
        // The fade runs first; shifts start after its 250 ms, each moved child 50 ms later than
        // the previous one.
        animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f).setDuration(250));
        int delay = 250;
        for (int i = viewIndex + 1; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final TagLayoutParams params = (TagLayoutParams) child.getLayoutParams();
            final int childWidth = child.getMeasuredWidth();
            if (originX + childWidth < getMeasuredWidth()) {
                originX += childWidth + horizontalSpacing;
            } else {
                originX = childWidth + horizontalSpacing;
                originY += tagHeight + verticalSpacing;
            }
            final int t = params.top;
            final int l = params.left;
            params.top = originY - tagHeight;
            params.left = originX - childWidth - horizontalSpacing;
            final int dx = l - params.left;
            final int dy = t - params.top;
            if (dx != 0 || dy != 0) {
                // The params now hold the new position but no layout is requested, so the
                // translation moves the child visually from its old spot; the rebuild at the end
                // resets it.
                animators.add(createTranslateAnimator(child, -dx, -dy, delay));
                delay += 50;
            }
        }
        return animators;
    }

    private Animator createTranslateAnimator(final View view, final int dx, final int dy, final int startOffset) {
        final AnimatorSet animatorSet = new AnimatorSet();
        final List<Animator> animators = new ArrayList<>();
        // An axis with no movement gets no animator; both zero never reaches here.
        if (dx != 0) {
            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0.0f, dx));
        }
        if (dy != 0) {
            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0.0f, dy));
        }
        animatorSet.playTogether(animators);
        animatorSet.setDuration(300);
        animatorSet.setStartDelay(startOffset);
        return animatorSet;
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        // Without attributes, or with one absent, spacing and height stay 0 and remove icons stay
        // off.
        if (attrs != null) {
            final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TagContainer);
            if (attributes.hasValue(0)) {
                horizontalSpacing = attributes.getDimensionPixelSize(0, 0);
            }
            if (attributes.hasValue(3)) {
                verticalSpacing = attributes.getDimensionPixelSize(3, 0);
            }
            if (attributes.hasValue(2)) {
                tagHeight = attributes.getDimensionPixelSize(2, 0);
            }
            if (attributes.hasValue(1)) {
                showRemoveIcons = attributes.getBoolean(1, false);
            }
            attributes.recycle();
        }
    }

    private void removeTag(final TagView view, final Tag tag) {
        // Removed from the list before animating, so the rebuild at the end no longer includes
        // this tag; remove deletes only the first equal element.
        tags.remove(tag);
        final List<Animator> animators = createRemoveAnimators(view);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.addListener(new AnimatorCallbacks() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // Rebuilding clears the translations and params left by the animation.
                TagContainer.refreshViews(TagContainer.this);
            }
        });
        if (listener != null) {
            // The int argument passed here is tagHeight.
            listener.onTagRemoved(tag, tagHeight);
        }
        animatorSet.start();
    }

    private void addTagView(final Tag tag) {
        final TagView tagView = new TagView(getContext(), tag, showRemoveIcons);
        tagView.setListener(this);
        // Stores the tag's name as the view's tag object.
        tagView.setTag(tag.getName());
        addView(tagView, new TagLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight));
    }

    private void setAddButtonVisible(final boolean visible) {
        // Reuses the button only while it is still attached here; after a rebuild it is detached
        // and a new one is added.
        if (addButton != null && addButton.getParent() == this) {
            addButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        if (visible) {
            addAddButton();
        }
    }

    /**
     * Filters out the add button, which is an ImageView.
     */
    public List<TagView> getTagViews() {
        final List<TagView> views = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof TagView) {
                views.add((TagView) child);
            }
        }
        return views;
    }

    public interface TagContainerListener {
        void onTagRemoved(Tag tag, int order);

        void onTagClicked(Tag tag);

        void onTagToggled(Tag tag, Boolean isSelected);

        void onAddClicked();
    }

    /**
     * left and top are written by onMeasure and createRemoveAnimators and read by onLayout and
     * getChildOrigin.
     */
    public class TagLayoutParams extends ViewGroup.LayoutParams {
        public int left;
        public int top;

        public TagLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
