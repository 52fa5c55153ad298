/*
 * Gives typed access to the views of the range_filter layout: a title, a value text, a range
 * slider, four selectable options and an icon. inflate builds the layout and passes its root to
 * bind. bind looks up each child by id and fails on the first one that is absent, so a built
 * binding holds every view. Fields are final and set once in the private constructor, so instances
 * come only through bind or inflate.
 */
package app.databinding;

import com.evberio.android.app.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.authentication.signup.ui.components.SelectableTextView;
import com.evberio.android.app.core.ui.components.slider.RangeSlider;

public final class RangeFilterBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SelectableTextView firstOption;

    @NonNull
    public final SelectableTextView fourthOption;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final RangeSlider rangeSlider;

    @NonNull
    public final SelectableTextView secondOption;

    @NonNull
    public final SelectableTextView thirdOption;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    /**
     * Parameter order follows the lookup order in bind rather than the field order. bind passes
     * arguments by position, so both lists must change together.
     */
    private RangeFilterBinding(@NonNull ConstraintLayout rootView,
                               @NonNull TextView titleText,
                               @NonNull RangeSlider rangeSlider,
                               @NonNull SelectableTextView firstOption,
                               @NonNull TextView valueText,
                               @NonNull SelectableTextView secondOption,
                               @NonNull SelectableTextView thirdOption,
                               @NonNull SelectableTextView fourthOption,
                               @NonNull ImageView iconView) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.rangeSlider = rangeSlider;
        this.firstOption = firstOption;
        this.valueText = valueText;
        this.secondOption = secondOption;
        this.thirdOption = thirdOption;
        this.fourthOption = fourthOption;
        this.iconView = iconView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RangeFilterBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // The layout is inflated against parent with attach set to false, so LayoutInflater can
        // give the root layout parameters from parent without adding it. The add is done by hand
        // below. When attachToParent is true, parent must not be null, because addView is called
        // on it directly.
        View root = inflater.inflate(R.layout.range_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RangeFilterBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Each lookup stores its id before searching. A null result skips the rest of the nested
        // checks and leaves the block with id still naming that view. For example, if title_text
        // and range_slider are found but first_option is not, the exception names first_option.
        missingId:
        {
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = R.id.range_slider;
                RangeSlider rangeSlider = ViewBindings.findChildViewById(rootView, id);
                if (rangeSlider != null) {
                    id = R.id.first_option;
                    SelectableTextView firstOption = ViewBindings.findChildViewById(rootView, id);
                    if (firstOption != null) {
                        id = R.id.value_text;
                        TextView valueText = ViewBindings.findChildViewById(rootView, id);
                        if (valueText != null) {
                            id = R.id.second_option;
                            SelectableTextView secondOption = ViewBindings.findChildViewById(rootView, id);
                            if (secondOption != null) {
                                id = R.id.third_option;
                                SelectableTextView thirdOption = ViewBindings.findChildViewById(rootView, id);
                                if (thirdOption != null) {
                                    id = R.id.fourth_option;
                                    SelectableTextView fourthOption = ViewBindings.findChildViewById(rootView, id);
                                    if (fourthOption != null) {
                                        id = R.id.icon_view;
                                        ImageView iconView = ViewBindings.findChildViewById(rootView, id);
                                        if (iconView != null) {
                                            // The root must be a ConstraintLayout; any other view
                                            // type fails this cast with a ClassCastException.
                                            return new RangeFilterBinding((ConstraintLayout) rootView,
                                                    titleText, rangeSlider, firstOption, valueText,
                                                    secondOption, thirdOption, fourthOption, iconView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the id into its full
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
