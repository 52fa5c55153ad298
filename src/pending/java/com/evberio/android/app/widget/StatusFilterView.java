/*
 * Builds a vertical column of selectable status options, each shown as an icon with a label under
 * it, and reports which statuses are selected. setUserStatuses stores the options and empties the
 * view lists, then calls invalidate, which creates and adds one icon and one label per option.
 * Views are found by id: icons use 2000 plus the option index and labels use 1000 plus it, so a
 * click maps back to its index. Selection lives only in each view's selected flag; toggling an
 * icon or label fires OnSelectListener with the statuses read back from the icons.
 */
package com.evberio.android.app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evberio.android.app.R;
import com.evberio.android.app.content.model.OnlineStatusFilter;
import com.evberio.android.app.utils.DistanceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatusFilterView extends ConstraintLayout {
    /**
     * Set by setUserStatuses; positions here match positions in iconViews and labelViews.
     */
    private List<StatusFilterOption> items;
    private List<ImageView> iconViews;
    private List<TextView> labelViews;
    private OnSelectListener onSelectListener;
    /**
     * A click on the option at this index selects or clears every option at once.
     */
    private int allItemIndex = 0;

    /**
     * Built once in initialize; the first and last icon reuse these same objects, while middle
     * icons get a copy of middleIconParams.
     */
    private LayoutParams firstIconParams;
    private LayoutParams lastIconParams;
    private LayoutParams middleIconParams;

    private int iconMargin;
    private int labelSpacing;
    private int labelOffset;

    /**
     * Held in fields so every created view shares the same two listener instances.
     */
    private final OnClickListener onLabelClickListener = v -> onLabelClick(v);
    private final OnClickListener onIconClickListener = v -> onIconClick(v);

    /**
     * Interface definition for callbacks to be invoked when a user status filter option changed.
     */
    public interface OnSelectListener {
        void onSelectionChanged(List<OnlineStatusFilter> selectedStatuses);
    }

    public static class StatusFilterOption {
        final OnlineStatusFilter status;
        final String label;
        final int iconResId;
        final ColorStateList tint;

        public StatusFilterOption(OnlineStatusFilter status, String label, int iconResId, ColorStateList tint) {
            this.status = status;
            this.label = label;
            this.iconResId = iconResId;
            this.tint = tint;
        }
    }

    public StatusFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    private void addItem(StatusFilterOption option, int index) {
        ImageView iconView = createIcon(option, index);
        addView(iconView);
        iconViews.add(iconView);

        TextView labelView = createLabel(option, index);
        addView(labelView);
        labelViews.add(labelView);
    }

    private ImageView createIcon(StatusFilterOption option, int index) {
        ImageView iconView = new ImageView(getContext());
        // The 2000 base lets toggle subtract 2000 to recover the index, for example id 2003 gives
        // index 3.
        iconView.setId(index + 2000);
        iconView.setScaleType(ImageView.ScaleType.FIT_START);

        LayoutParams iconParams;

        // With a single option, index 0 takes the first branch, so lastIconParams is not used.
        if (index == 0) {
            iconParams = firstIconParams;
        } else if (index == items.size() - 1) {
            iconParams = lastIconParams;
        } else {
            // constrained between the previous and the next icon; 0 is the parent
            iconParams = new LayoutParams(middleIconParams);
            iconParams.i = 0;
            iconParams.topMargin = iconMargin;
            // 1999 + index and 2001 + index are the ids of the previous and next icons, for
            // example 2002 and 2004 for index 3.
            iconParams.e = 1999 + index;
            iconParams.h = 2001 + index;
        }

        iconView.setLayoutParams(iconParams);

        iconView.setImageResource(option.iconResId);
        iconView.setOnClickListener(onIconClickListener);

        return iconView;
    }

    private TextView createLabel(StatusFilterOption option, int index) {
        TextView labelView = new TextView(getContext());
        labelView.setId(index + 1000);

        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Every label but the first adds labelSpacing, and all of them add the styled labelOffset.
        labelParams.topMargin = index == 0 ? 0 : labelSpacing;
        labelParams.topMargin += labelOffset;
        // Each label is tied to its own icon id, 2000 + index.
        labelParams.h = 2000 + index;
        labelParams.e = 2000 + index;
        labelParams.j = 2000 + index;

        labelView.setLayoutParams(labelParams);

        labelView.setText(option.label);
        labelView.setOnClickListener(onLabelClickListener);
        if (option.tint != null) {
            labelView.setTextColor(option.tint);
        }

        return labelView;
    }

    private void initialize(Context context, AttributeSet attrs) {

        // get the configuration options from attributes, if available
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StatusFilterView, 0, 0);
        try {
            // Reads the first attribute of the StatusFilterView styleable as a dimension in
            // pixels, defaulting to 0 when it is not set.
            labelOffset = (int) typedArray.getDimension(0, 0);
        } finally {
            typedArray.recycle();
        }

        // prepare layout configuration
        int iconSize = DistanceUtils.dpToPx(context, 50);
        int iconSizeSelected = DistanceUtils.dpToPx(context, 40);

        // Half the difference between the two sizes, for example 10 px when 50 dp is 100 px and 40
        // dp is 80 px, so the smaller icons stay centred on the first icon's column.
        iconMargin = (iconSize - iconSizeSelected) / 2;
        labelSpacing = DistanceUtils.dpToPx(context, 5);

        // 0 is the parent
        firstIconParams = new LayoutParams(iconSize, iconSize);
        firstIconParams.i = 0;
        firstIconParams.e = 0;

        lastIconParams = new LayoutParams(iconSizeSelected, iconSizeSelected);
        lastIconParams.i = 0;
        lastIconParams.h = 0;
        lastIconParams.rightMargin = iconMargin;
        lastIconParams.topMargin = iconMargin;

        middleIconParams = new LayoutParams(iconSizeSelected, iconSizeSelected);
        middleIconParams.i = 0;
    }

    private void onLabelClick(View labelView) {
        toggle(labelView, 1000);
    }

    private void onIconClick(View iconView) {
        toggle(iconView, 2000);
    }

    private void toggle(View clickedView, int offset) {
        // Labels pass 1000 and icons pass 2000, matching the id bases used when the views were
        // created.
        int index = clickedView.getId() - offset;
        // The new state is the opposite of the clicked view's own state; for the all option it is
        // then applied to every item.
        boolean selected = !clickedView.isSelected();

        if (index == allItemIndex) {
            // if all is selected...
            for (int i = 0; i < items.size(); i++) {
                setItemSelected(i, selected);
            }
        } else {
            // select just the clicked item
            setItemSelected(index, selected);
        }

        // fire select event
        if (onSelectListener != null) {
            // Read after the views have changed, so the listener gets the new selection.
            List<OnlineStatusFilter> selectedStatuses = getSelectedStatuses();
            onSelectListener.onSelectionChanged(selectedStatuses);
        }
    }

    private void removeItemViews() {
        // Both lists are null before the first setUserStatuses call, so there is nothing to remove
        // yet.
        if (iconViews == null || labelViews == null) {
            return;
        }

        for (int i = 0; i < iconViews.size(); i++) {
            removeView(iconViews.get(i));
        }
        for (int i = 0; i < labelViews.size(); i++) {
            removeView(labelViews.get(i));
        }
    }

    private void setItemSelected(int index, boolean selected) {
        View iconView = iconViews.get(index);
        TextView labelView = labelViews.get(index);

        iconView.setSelected(selected);
        labelView.setSelected(selected);
        // Selected labels are drawn bold so the choice also shows in the text.
        labelView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    private void rebuildItems() {
        for (int i = 0; i < items.size(); i++) {
            addItem(items.get(i), i);
        }
    }

    /**
     * Uses each icon's selected flag as the source of truth and returns statuses in option order.
     */
    public List<OnlineStatusFilter> getSelectedStatuses() {
        List<OnlineStatusFilter> result = new ArrayList<>();
        for (int i = 0; i < iconViews.size(); i++) {
            if (iconViews.get(i).isSelected()) {
                result.add(items.get(i).status);
            }
        }

        return result;
    }

    @Override
    public void invalidate() {
        // Adds one icon and one label per item, once after each setUserStatuses call.
        if (items != null && iconViews.isEmpty()) {
            rebuildItems();
        }
        super.invalidate();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Sets the views directly and does not notify onSelectListener.
     */
    public void setSelectedStatuses(List<OnlineStatusFilter> selectedStatuses) {
        boolean[] selectStates = new boolean[items.size()];
        // A null or empty list leaves every entry false, which clears all options.
        if (selectedStatuses != null && selectedStatuses.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                for (OnlineStatusFilter selectedStatus : selectedStatuses) {
                    // Statuses are compared with ==; the break keeps a match from being
                    // overwritten by later entries in the list.
                    if (selectedStatus == items.get(i).status) {
                        selectStates[i] = true;
                        break;
                    } else {
                        selectStates[i] = false;
                    }
                }
            }
        }
        for (int i = 0; i < selectStates.length; i++) {
            setItemSelected(i, selectStates[i]);
        }
    }

    public void setUserStatuses(List<StatusFilterOption> items) {
        removeItemViews();

        this.iconViews = new ArrayList<>(items.size());
        this.labelViews = new ArrayList<>(items.size());
        // The read-only wrapper keeps callers of this class from changing the options through this
        // field.
        this.items = Collections.unmodifiableList(items);

        // iconViews is empty at this point, so the overridden invalidate builds the new views.
        invalidate();
    }
}
