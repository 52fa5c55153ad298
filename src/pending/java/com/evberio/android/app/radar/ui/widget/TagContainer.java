/*
 * Lays out tag views and an optional plus button in wrapped rows of fixed height, and animates the
 * children that follow a removed tag into their new places. setTags copies the tags and rebuilds
 * the children through addTagViews. onMeasure computes each child's row position into the custom
 * LayoutParams, and onLayout places children from those stored values. TagView callbacks either
 * toggle selection, remove a tag (animate, then rebuild) or forward events to the
 * TagContainerListener.
 */
package com.evberio.android.app.radar.ui.widget;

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

import com.evberio.android.app.radar.filter.model.Tag;
import com.evberio.android.app.radar.filter.model.TagHolder;
import com.evberio.android.app.utils.SimpleAnimatorListener;

import resources.Styleables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TagContainer extends ViewGroup implements TagView.TagViewListener {

    public interface TagContainerListener {
        void onTagSelectionChanged(Tag tag, Boolean state);
        void onPlusClicked();
        void onTagRemoved(Tag tag, int tagsHeight);
        void onTagClicked(Tag tag);
    }

    /**
     * Removal timing in milliseconds: the fade lasts 250, moves start at 250, each later move
     * waits 50 more, and each move lasts 300.
     */
    private static final int MOVE_ANIMATION_DURATION = 300;
    private static final int ANIMATION_DELAY_ADDITION = 50;
    private static final int ALPHA_ANIMATION_DURATION = 250;

    private int mVerticalSpacing;
    private int mTagsHorizontalSpacing;
    /**
     * Row height in pixels, used as every child's layout height and as the step between rows; it
     * stays 0 when the attribute is absent.
     */
    private int mTagsHeight;
    /**
     * Own copy of the tags; a removal edits this list before the views are rebuilt from it.
     */
    private List<Tag> mTags;
    private TagContainerListener mListener;
    /**
     * A rebuild's removeAllViews detaches the old button, which setPlusVisible detects through
     * getParent.
     */
    private ImageView mPlusImage;
    private boolean mIsEditMode;
    private boolean mCanModifyTags;

    public TagContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Existing tag views are not rebuilt here. The plus button shown here does not depend on
     * mIsEditMode, but a later setTags re-adds it only in edit mode.
     */
    public void setCanModifyTags(final boolean canModifyTags) {
        mCanModifyTags = canModifyTags;
        setPlusVisible(canModifyTags);
    }

    public void setTags(final Collection<Tag> tags) {
        // Copying keeps later removals from touching the caller's collection.
        mTags = new ArrayList<Tag>(tags);
        addTagViews();
    }

    public void setListener(final TagContainerListener listener) {
        mListener = listener;
    }

    /**
     * The casts in onMeasure, onLayout and createRemoveAnimations assume that each child carries
     * this container's LayoutParams.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // store child positions relative to our overall height
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // y tracks the bottom of the current row and x the right edge of the last child plus
        // spacing. Example with width 300, spacing 10, height 40, vertical spacing 8 and child
        // widths 100, 120, 90: the lefts are 0 and 110 on row 0; then 240+90 is not below 300, so
        // y becomes 88, and the third child gets top 48 and left 0.
        int y = mTagsHeight;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            final LayoutParams params = (LayoutParams) child.getLayoutParams();
            final int childWidth = child.getMeasuredWidth();
            // The comparison is strict, so a child whose right edge would land exactly on the
            // width moves to the next row.
            if (x + childWidth < width) {
                x += mTagsHorizontalSpacing + childWidth;
            } else {
                y += mTagsHeight + mVerticalSpacing;
                x = mTagsHorizontalSpacing + childWidth;
            }

            params.top = y - mTagsHeight;
            params.left = x - childWidth - mTagsHorizontalSpacing;
        }

        // The height is the bottom of the last row and ignores heightMeasureSpec; with no children
        // it is mTagsHeight.
        setMeasuredDimension(width, y);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            final LayoutParams params = (LayoutParams) child.getLayoutParams();
            final int left = params.left;
            final int top = params.top;
            // Every child is forced to the row height, whatever its measured height.
            final int childBottom = top + mTagsHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), childBottom);
        }
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        // With no attributes, the spacings and height stay 0 and edit mode stays off.
        if (attrs == null) {
            return;
        }

        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, Styleables.TagContainer);

        // attribute indices: 0 horizontal spacing, 1 edit mode, 2 tag height, 3 vertical spacing
        if (styledAttrs.hasValue(0)) {
            mTagsHorizontalSpacing = styledAttrs.getDimensionPixelSize(0, 0);
        }
        if (styledAttrs.hasValue(3)) {
            mVerticalSpacing = styledAttrs.getDimensionPixelSize(3, 0);
        }
        if (styledAttrs.hasValue(2)) {
            mTagsHeight = styledAttrs.getDimensionPixelSize(2, 0);
        }
        if (styledAttrs.hasValue(1)) {
            mIsEditMode = styledAttrs.getBoolean(1, false);
        }

        // The TypedArray is recycled only after all four values are read.
        styledAttrs.recycle();
    }

    /**
     * When tags cannot be modified, a remove click is reported as a plain tag click, and mListener
     * must then be set.
     */
    @Override
    public void onRemoveClicked(final TagView view, final Tag tag) {
        if (!mCanModifyTags) {
            mListener.onTagClicked(tag);
        } else {
            removeTag(view, tag);
        }
    }

    /**
     * TagHolder.isVisible decides which tags get views. The plus button is added last, so it
     * follows the tags in layout order.
     */
    private void addTagViews() {
        removeAllViews();

        for (final Tag tag : mTags) {
            if (TagHolder.isVisible(tag)) {
                addTagView(tag);
            }
        }
        if (mIsEditMode && mCanModifyTags) {
            addPlusButton();
        }
    }

    private void addPlusButton() {
        mPlusImage = new ImageView(getContext());
        mPlusImage.setImageResource(2131231201);
        mPlusImage.setImageTintList(ContextCompat.getColorStateList(getContext(), 2131099749));
        // The plus button is a square with the row height as its side.
        final LayoutParams layoutParams = new LayoutParams(mTagsHeight, mTagsHeight);
        addView(mPlusImage, layoutParams);
        mPlusImage.setOnClickListener((view) -> onPlusClick(view));
    }

    private void addTagView(final Tag tag) {
        final TagView tagView = new TagView(getContext(), tag, mIsEditMode);
        tagView.setListener(this);
        tagView.setTag(tag.getId());
        // Width wraps the content; height is fixed to the row height.
        addView(tagView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mTagsHeight));
    }

    /**
     * The tag leaves mTags first, the listener is told, and then the animations play. The views
     * are rebuilt only when the set ends, so the fading view stays attached until then.
     */
    private void removeTag(final TagView tagView, final Tag tag) {
        mTags.remove(tag);

        final List<Animator> removeAnimations = createRemoveAnimations(tagView);
        final AnimatorSet removeSet = new AnimatorSet();
        removeSet.playTogether(removeAnimations);
        removeSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                addTagViews();
            }
        });

        if (mListener != null) {
            mListener.onTagRemoved(tag, mTagsHeight);
        }
        removeSet.start();
    }

    private List<Animator> createRemoveAnimations(final TagView activeTag) {
        final int childIndex = indexOfChild(activeTag);
        // Starts the cursor where the removed view's slot begins, so the children that follow
        // reflow as if it were already gone.
        int[] position = getTagPosition(childIndex);
        int x = position[0];
        int y = position[1];

        final List<Animator> animations = new ArrayList<Animator>();
        // Moves start once the fade ends; with three moving children the delays are 250, 300 and
        // 350.
        int delay = ALPHA_ANIMATION_DURATION;

        final ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(activeTag, View.ALPHA, 1, 0).setDuration(ALPHA_ANIMATION_DURATION);
        animations.add(fadeAnimator);

        for (int i = childIndex + 1; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final LayoutParams params = (LayoutParams) child.getLayoutParams();
            final int childWidth = child.getMeasuredWidth();
            // Uses the same wrap rule as onMeasure, against the current measured width.
            if (x + childWidth < getMeasuredWidth()) {
                x += mTagsHorizontalSpacing + childWidth;
            } else {
                y += mTagsHeight + mVerticalSpacing;
                x = mTagsHorizontalSpacing + childWidth;
            }

            final int oldTop = params.top;
            final int oldLeft = params.left;
            // The params are overwritten with the reflowed positions.
            params.top = y - mTagsHeight;
            params.left = x - childWidth - mTagsHorizontalSpacing;

            final int deltaX = oldLeft - params.left;
            final int deltaY = oldTop - params.top;
            if (deltaX != 0 || deltaY != 0) {
                // The translation runs from 0 to new minus old. Example: old left 110 and new left
                // 0 give a deltaX of 110, so the view slides from 0 to -110.
                final Animator moveAnimator = createTranslateAnimator(child, -deltaX, -deltaY, delay);
                delay += ANIMATION_DELAY_ADDITION;
                animations.add(moveAnimator);
            }
        }

        return animations;
    }

    /**
     * Returns the cursor that onMeasure would hold after the previous child. Index 0 gives (0,
     * mTagsHeight); a previous child with left 110, width 120 and spacing 10 gives x = 240 and y =
     * the bottom of its row.
     */
    private int[] getTagPosition(final int childIndex) {
        int x = 0;
        int y = mTagsHeight;
        if (childIndex > 0) {
            final View lastView = getChildAt(childIndex - 1);
            final LayoutParams layoutParams = (LayoutParams)lastView.getLayoutParams();
            x = layoutParams.left + lastView.getMeasuredWidth() + mTagsHorizontalSpacing;
            y = layoutParams.top + mTagsHeight;
        }

        return new int[]{x, y};
    }

    private Animator createTranslateAnimator(final View view, final int deltaX, final int deltaY, final int delay) {
        final AnimatorSet set = new AnimatorSet();

        final List<Animator> animators = new ArrayList<Animator>();
        // Only axes that change get an animator; the caller skips children whose deltas are both
        // zero.
        if (deltaX != 0) {
            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, deltaX));
        }
        if (deltaY != 0) {
            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, deltaY));
        }
        set.playTogether(animators);
        set.setDuration(MOVE_ANIMATION_DURATION);
        set.setStartDelay(delay);

        return set;
    }

    private void onPlusClick(final View view) {
        if (mListener != null) {
            mListener.onPlusClicked();
        }
    }

    private void setPlusVisible(final boolean visible) {
        if (mPlusImage != null && mPlusImage.getParent() == this) {
            // Toggles an attached button; otherwise a new one is created only when showing.
            mPlusImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (visible) {
            addPlusButton();
        }
    }

    /**
     * Selection toggles only when modification is allowed, but the listener is called either way
     * with mCanModifyTags as the state, so it must be non-null.
     */
    @Override
    public void onTagClicked(final TagView tagView, final Tag tag) {
        if (mCanModifyTags) {
            final boolean newState = !tagView.isSelected();
            tagView.setSelected(newState);
        }
        mListener.onTagSelectionChanged(tag, mCanModifyTags);
    }

    /**
     * Inner class tied to a container instance; onMeasure writes top and left, and onLayout reads
     * them.
     */
    public class LayoutParams extends ViewGroup.LayoutParams {
        public int top;
        public int left;

        public LayoutParams(final int width, final int height) {
            super(width, height);
        }
    }

    /**
     * Returns only TagView children, in child order, skipping the plus button; each call builds a
     * new list.
     */
    public List<TagView> getTagViews() {
        List<TagView> tagViewList = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            if (view instanceof TagView) {
                tagViewList.add((TagView) view);
            }
        }
        return tagViewList;
    }
}
