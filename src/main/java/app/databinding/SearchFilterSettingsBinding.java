/*
 * Exposes the views of the search_filter_settings layout as typed fields: sliders, range sliders,
 * selectable options, a tag container, scroll and frame containers, and a nested
 * SelectableTextRowBinding for the options block. inflate builds the tree and passes it to bind.
 * bind resolves every child by id in a fixed order and throws on the first one missing. The nested
 * block is bound by SelectableTextRowBinding.bind, so a gap inside that block surfaces from there
 * with its own id. contentFrame is not a separate view but the root itself.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.core.ui.components.SelectableTextView;
import com.evberio.android.app.core.ui.components.slider.RangeSlider;
import com.evberio.android.app.core.ui.components.slider.Slider;
import com.evberio.android.app.talvotia.search_filter_settings.ui.TagContainer;

public final class SearchFilterSettingsBinding {

    @NonNull
    private final FrameLayout rootView;

    /**
     * This is the same object as rootView: bind assigns the cast root to it instead of finding a
     * child.
     */
    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final FrameLayout footerFrame;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final LinearLayout linearContainer;

    @NonNull
    public final SelectableTextView lastOption;

    @NonNull
    public final SelectableTextView optionOne;

    @NonNull
    public final SelectableTextView optionThree;

    @NonNull
    public final SelectableTextView optionTwo;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final RangeSlider rangeSliderOne;

    @NonNull
    public final RangeSlider rangeSliderThree;

    @NonNull
    public final RangeSlider rangeSliderTwo;

    @NonNull
    public final Slider slider;

    @NonNull
    public final TagContainer tagContainer;

    @NonNull
    public final TextView titleText;

    /**
     * Holds its own three option views, which are found by searching under the options block view
     * rather than under this binding's root.
     */
    @NonNull
    public final SelectableTextRowBinding optionsBlock;

    /**
     * Parameters are in bind's lookup order, not field order, and contentFrame and rootView
     * receive the same object. Arguments are passed by position, so reorder both sides together.
     */
    private SearchFilterSettingsBinding(@NonNull FrameLayout rootView,
                                        @NonNull ImageView iconView,
                                        @NonNull RangeSlider rangeSliderOne,
                                        @NonNull RangeSlider rangeSliderTwo,
                                        @NonNull SelectableTextView optionOne,
                                        @NonNull SelectableTextView optionTwo,
                                        @NonNull SelectableTextView optionThree,
                                        @NonNull FrameLayout contentFrame,
                                        @NonNull TextView titleText,
                                        @NonNull Slider slider,
                                        @NonNull NestedScrollView scrollView,
                                        @NonNull SelectableTextRowBinding optionsBlock,
                                        @NonNull LinearLayout linearContainer,
                                        @NonNull TagContainer tagContainer,
                                        @NonNull FrameLayout footerFrame,
                                        @NonNull RangeSlider rangeSliderThree,
                                        @NonNull SelectableTextView lastOption) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.rangeSliderOne = rangeSliderOne;
        this.rangeSliderTwo = rangeSliderTwo;
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.optionThree = optionThree;
        this.contentFrame = contentFrame;
        this.titleText = titleText;
        this.slider = slider;
        this.scrollView = scrollView;
        this.optionsBlock = optionsBlock;
        this.linearContainer = linearContainer;
        this.tagContainer = tagContainer;
        this.footerFrame = footerFrame;
        this.rangeSliderThree = rangeSliderThree;
        this.lastOption = lastOption;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchFilterSettingsBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Inflating against parent without attaching lets LayoutInflater give the root
        // parent-based layout parameters, and the manual addView below then attaches it. A true
        // attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.search_filter_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchFilterSettingsBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Lookups run from icon_view down to last_option, and each one sets id first. Any null
        // skips the remaining nested checks and drops out of the block, so id names the first
        // missing view. For example, if every view up to scroll_view is present but options_block
        // is absent, the message names options_block.
        missingId:
        {
            id = R.id.icon_view;
            // findChildViewById is generic, so the found view is cast to the declared local type
            // at assignment. A view of another class under the same id fails there with
            // ClassCastException.
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView != null) {
                id = R.id.range_slider_one;
                RangeSlider rangeSliderOne = ViewBindings.findChildViewById(rootView, id);
                if (rangeSliderOne != null) {
                    id = R.id.range_slider_two;
                    RangeSlider rangeSliderTwo = ViewBindings.findChildViewById(rootView, id);
                    if (rangeSliderTwo != null) {
                        id = R.id.option_one;
                        SelectableTextView optionOne = ViewBindings.findChildViewById(rootView, id);
                        if (optionOne != null) {
                            id = R.id.option_two;
                            SelectableTextView optionTwo = ViewBindings.findChildViewById(rootView, id);
                            if (optionTwo != null) {
                                id = R.id.option_three;
                                SelectableTextView optionThree = ViewBindings.findChildViewById(rootView, id);
                                if (optionThree != null) {
                                    // The root is cast here, before the remaining lookups. A root
                                    // that is not a FrameLayout therefore fails with
                                    // ClassCastException even if later children would be missing.
                                    FrameLayout contentFrame = (FrameLayout) rootView;
                                    id = R.id.title_text;
                                    TextView titleText = ViewBindings.findChildViewById(rootView, id);
                                    if (titleText != null) {
                                        id = R.id.slider;
                                        Slider slider = ViewBindings.findChildViewById(rootView, id);
                                        if (slider != null) {
                                            id = R.id.scroll_view;
                                            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
                                            if (scrollView != null) {
                                                id = R.id.options_block;
                                                // Fetched as a plain View because only its child
                                                // views are exposed, through the nested binding
                                                // built next.
                                                View optionsBlock = ViewBindings.findChildViewById(rootView, id);
                                                if (optionsBlock != null) {
                                                    // This call throws its own NullPointerException when
                                                    // one of the three options is absent inside the
                                                    // block, or a ClassCastException when the block is
                                                    // not a LinearLayout. Either one propagates out of
                                                    // this method unchanged, before the checks for
                                                    // linear_container and the rest run.
                                                    SelectableTextRowBinding optionsBlockBinding = SelectableTextRowBinding.bind(optionsBlock);
                                                    id = R.id.linear_container;
                                                    LinearLayout linearContainer = ViewBindings.findChildViewById(rootView, id);
                                                    if (linearContainer != null) {
                                                        id = R.id.tag_container;
                                                        TagContainer tagContainer = ViewBindings.findChildViewById(rootView, id);
                                                        if (tagContainer != null) {
                                                            id = R.id.footer_frame;
                                                            FrameLayout footerFrame = ViewBindings.findChildViewById(rootView, id);
                                                            if (footerFrame != null) {
                                                                id = R.id.range_slider_three;
                                                                RangeSlider rangeSliderThree = ViewBindings.findChildViewById(rootView, id);
                                                                if (rangeSliderThree != null) {
                                                                    id = R.id.last_option;
                                                                    // last_option is the final lookup; control reaches
                                                                    // the constructor only when it is also found.
                                                                    SelectableTextView lastOption = ViewBindings.findChildViewById(rootView, id);
                                                                    if (lastOption != null) {
                                                                        // The root is cast again here for rootView; it is
                                                                        // the same object already stored as contentFrame.
                                                                        return new SearchFilterSettingsBinding((FrameLayout) rootView,
                                                                                iconView, rangeSliderOne, rangeSliderTwo, optionOne,
                                                                                optionTwo, optionThree, contentFrame, titleText, slider,
                                                                                scrollView, optionsBlockBinding, linearContainer,
                                                                                tagContainer, footerFrame, rangeSliderThree, lastOption);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup. The message carries the full resource name of the id
        // that was being searched.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
