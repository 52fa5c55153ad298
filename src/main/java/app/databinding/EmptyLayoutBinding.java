/*
 * Wraps the view tree of the empty_layout layout and exposes its ConstraintLayout root through
 * getRoot. inflate builds the tree and hands it to bind. Because the layout exposes no child
 * views, bind only checks for null and casts.
 */
package app.databinding;

import com.evberio.android.app.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class EmptyLayoutBinding {

    @NonNull
    private final ConstraintLayout rootView;


    private EmptyLayoutBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmptyLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.empty_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmptyLayoutBinding bind(@NonNull View rootView) {
        // The explicit check gives a NullPointerException naming rootView even when a caller
        // ignores the @NonNull contract.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new EmptyLayoutBinding((ConstraintLayout) rootView);
    }
}
