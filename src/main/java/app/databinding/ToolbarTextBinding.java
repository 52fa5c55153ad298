/*
 * Binds the toolbar_text layout: a CoordinatorLayout root with a title, a subtitle and a toolbar.
 * inflate, called directly or through the one-argument overload, passes the tree to bind. bind
 * finds the three children in order and throws on the first one absent.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

public final class ToolbarTextBinding {

    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Filled from the view with id hint_text, not from an id named after the subtitle.
     */
    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final Toolbar toolbar;

    private ToolbarTextBinding(@NonNull CoordinatorLayout rootView,
                               @NonNull TextView titleText,
                               @NonNull TextView subtitleText,
                               @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.toolbar = toolbar;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarTextBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, so the root has no parent-supplied layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached, then calls addView only when requested; attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.toolbar_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarTextBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        missingId:
        {
            // Lookups use title_text_3, hint_text and toolbar_3. A missing one leaves the block
            // with id naming it; for example, id is toolbar_3 when the two texts are found but the
            // toolbar is not.
            id = R.id.title_text_3;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = R.id.hint_text;
                TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    id = R.id.toolbar_3;
                    Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                    if (toolbar != null) {
                        // The root must be a CoordinatorLayout, or the cast throws
                        // ClassCastException.
                        return new ToolbarTextBinding((CoordinatorLayout) rootView, titleText,
                                subtitleText, toolbar);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
