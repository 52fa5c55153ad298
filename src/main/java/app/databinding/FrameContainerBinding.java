/*
 * Inflates or wraps the frame_container layout and exposes its CoordinatorLayout root and the
 * single FrameLayout under it as typed fields. Both inflate overloads lead into bind, which looks
 * up the one child by id and either builds an instance or throws naming the id that was not found.
 */
package app.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evberio.android.app.R;


public final class FrameContainerBinding {
    private final CoordinatorLayout rootView;

    public final FrameLayout frameContainer;

    private FrameContainerBinding(@NonNull CoordinatorLayout rootView,
            @NonNull FrameLayout frameContainer) {
        this.rootView = rootView;
        this.frameContainer = frameContainer;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching, while a non-null parent still supplies
        // layout params; attaching, if asked for, is done next by addView, which throws
        // NullPointerException when parent is null.
        View root = inflater.inflate(R.layout.frame_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameContainerBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing required view.
        int id;
        missingId: {
            id = R.id.frame_container;
            FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            // Reached only when the lookup found a view; rootView must itself be a
            // CoordinatorLayout or this cast throws ClassCastException.
            return new FrameContainerBinding((CoordinatorLayout) rootView, frameContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
