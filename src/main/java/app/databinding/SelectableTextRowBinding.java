/*
 * Binds a LinearLayout that holds three selectable options. It has no inflate or getRoot, so bind
 * is called on a view already in a tree, as SearchFilterSettingsBinding does for its options
 * block. Lookups run first, second, then third, and the first missing one is reported by name.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.core.ui.components.SelectableTextView;

public final class SelectableTextRowBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SelectableTextView firstOption;

    @NonNull
    public final SelectableTextView secondOption;

    @NonNull
    public final SelectableTextView thirdOption;

    private SelectableTextRowBinding(@NonNull LinearLayout rootView,
                                     @NonNull SelectableTextView firstOption,
                                     @NonNull SelectableTextView secondOption,
                                     @NonNull SelectableTextView thirdOption) {
        this.rootView = rootView;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.thirdOption = thirdOption;
    }

    @NonNull
    public static SelectableTextRowBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Searches start from rootView, the block view passed in, so ids are matched within this
        // block rather than across the whole screen.
        missingId:
        {
            id = R.id.first_option;
            SelectableTextView firstOption = ViewBindings.findChildViewById(rootView, id);
            if (firstOption != null) {
                id = R.id.second_option;
                SelectableTextView secondOption = ViewBindings.findChildViewById(rootView, id);
                if (secondOption != null) {
                    id = R.id.third_option;
                    SelectableTextView thirdOption = ViewBindings.findChildViewById(rootView, id);
                    if (thirdOption != null) {
                        // The root must be a LinearLayout. When this is bound from
                        // SearchFilterSettingsBinding, a ClassCastException here propagates to
                        // that caller.
                        return new SelectableTextRowBinding((LinearLayout) rootView, firstOption,
                                secondOption, thirdOption);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
