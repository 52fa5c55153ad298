/*
 * Binds a CoordinatorLayout root that holds a RecyclerView and a Toolbar, and exposes them as
 * typed final fields. inflate hands the inflated tree to bind, which requires both children. bind
 * reuses the root itself as contentLayout, so getRoot and contentLayout return the same object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

public final class RecyclerToolbarBinding2 {

    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final CoordinatorLayout contentLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Toolbar toolbar;

    private RecyclerToolbarBinding2(@NonNull CoordinatorLayout rootView,
                                    @NonNull RecyclerView recyclerView,
                                    @NonNull Toolbar toolbar,
                                    @NonNull CoordinatorLayout contentLayout) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.contentLayout = contentLayout;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerToolbarBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent without attaching, then adds the root by hand. With
        // attachToParent true, parent must not be null, because addView is called on it.
        View root = inflater.inflate(2131558546, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerToolbarBinding2 bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        missingId:
        {
            // The recycler view is checked first, so when both children are missing the exception
            // names its id, not the toolbar's.
            id = 2131362870;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                id = 2131363262;
                Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                if (toolbar != null) {
                    // contentLayout is not looked up: it is the root cast to CoordinatorLayout.
                    // Any other root type fails here with ClassCastException.
                    CoordinatorLayout contentLayout = (CoordinatorLayout) rootView;
                    return new RecyclerToolbarBinding2(contentLayout, recyclerView, toolbar,
                            contentLayout);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
