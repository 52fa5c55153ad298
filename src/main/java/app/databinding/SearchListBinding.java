/*
 * Binds the search_list layout: a CoordinatorLayout root with a network health banner, a search
 * view, a toolbar, a recycler view and an empty-state sub-layout. The inflate overloads build the
 * tree and call bind, which resolves five children by id in order, wraps the empty-state view in
 * its own ImageTextPairBinding and throws naming the first id not found.
 */
package app.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evberio.android.app.R;
import com.evberio.android.app.core.ui.dialogs.network_health_banner.NetworkHealthBanner;


public final class SearchListBinding {
    private final CoordinatorLayout rootView;

    public final NetworkHealthBanner bannerView;

    /**
     * A nested binding, not a View; bind builds it from the view under android.R.id.empty.
     */
    public final ImageTextPairBinding emptyState;

    public final RecyclerView recyclerView;

    public final SearchView searchView;

    public final Toolbar toolbar;

    private SearchListBinding(@NonNull CoordinatorLayout rootView,
            @NonNull NetworkHealthBanner bannerView, @NonNull ImageTextPairBinding emptyState,
            @NonNull RecyclerView recyclerView, @NonNull SearchView searchView,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.bannerView = bannerView;
        this.emptyState = emptyState;
        this.recyclerView = recyclerView;
        this.searchView = searchView;
        this.toolbar = toolbar;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is detached and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching; addView below does it when attachToParent is
        // true, and throws NullPointerException if parent is null.
        View root = inflater.inflate(R.layout.search_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchListBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing required view.
        int id;
        missingId: {
            id = R.id.banner_view;
            NetworkHealthBanner bannerView = (NetworkHealthBanner) ViewBindings.findChildViewById(rootView, id);
            if (bannerView == null) {
                break missingId;
            }

            // Uses the platform id android.R.id.empty, so the layout must give the included empty
            // view that exact id.
            id = android.R.id.empty;
            View emptyState = ViewBindings.findChildViewById(rootView, id);
            if (emptyState == null) {
                break missingId;
            }
            // ImageTextPairBinding.bind runs before the recycler, search and toolbar lookups, so
            // if it throws, bind exits with that exception instead of reporting a later missing
            // id.
            ImageTextPairBinding binding_emptyState = ImageTextPairBinding.bind(emptyState);

            id = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.search_view;
            // Cast to the appcompat SearchView; the platform SearchView under this id would fail
            // the cast.
            SearchView searchView = (SearchView) ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new SearchListBinding((CoordinatorLayout) rootView, bannerView, binding_emptyState, recyclerView, searchView, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
