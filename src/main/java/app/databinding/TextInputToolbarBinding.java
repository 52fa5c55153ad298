/*
 * Binds the text_input_toolbar layout: a CoordinatorLayout root with a title, a text input field,
 * a hint text, a toolbar and a progress bar. inflate builds the tree, and the one-argument
 * overload builds it with no parent. bind looks up the five children in a fixed order, stops at
 * the first missing one and reports it by resource name.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

public final class TextInputToolbarBinding {

    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final TextInputEditText inputEdit;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Parameter order matches the lookup order in bind. Arguments are positional, so both must
     * stay in step.
     */
    private TextInputToolbarBinding(@NonNull CoordinatorLayout rootView,
                                    @NonNull TextView titleText,
                                    @NonNull TextInputEditText inputEdit,
                                    @NonNull TextView hintText,
                                    @NonNull Toolbar toolbar,
                                    @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.inputEdit = inputEdit;
        this.hintText = hintText;
        this.toolbar = toolbar;
        this.progressBar = progressBar;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextInputToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root is built without parent layout parameters
        // and left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextInputToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached against parent, then calls addView by hand when attachToParent is
        // true; parent must then be non-null.
        View root = inflater.inflate(R.layout.text_input_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextInputToolbarBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        missingId:
        {
            // Lookups use title_text_3, toolbar_3 and progress_bar_3, so the layout must carry
            // those exact ids for the binding to build.
            id = R.id.title_text_3;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = R.id.input_edit;
                TextInputEditText inputEdit = ViewBindings.findChildViewById(rootView, id);
                if (inputEdit != null) {
                    id = R.id.hint_text;
                    TextView hintText = ViewBindings.findChildViewById(rootView, id);
                    if (hintText != null) {
                        id = R.id.toolbar_3;
                        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                        if (toolbar != null) {
                            id = R.id.progress_bar_3;
                            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                            if (progressBar != null) {
                                // The root must be a CoordinatorLayout, or this cast throws
                                // ClassCastException.
                                return new TextInputToolbarBinding((CoordinatorLayout) rootView, titleText,
                                        inputEdit, hintText, toolbar, progressBar);
                            }
                        }
                    }
                }
            }
        }
        // When, for example, input_edit is absent, id still holds it here and the message carries
        // its full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
