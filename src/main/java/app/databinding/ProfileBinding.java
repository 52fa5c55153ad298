/*
 * Binds the profile layout, a CoordinatorLayout holding an app bar with a collapsing toolbar,
 * several images, custom header, hide-visit and quick-share views, a card, a recycler view and an
 * included sub-layout. The inflate method builds the tree and calls bind, which resolves thirteen
 * ids, nests a ProgressTextBinding for the one named included_profile, and throws naming the first
 * id that finds nothing. The root fills both the private rootView and the public coordinatorLayout
 * field.
 */
package app.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.evberio.android.app.R;
import com.evberio.android.app.profile.ui.components.HideVisitView;
import com.evberio.android.app.profile.ui.components.QuickShareGrantImageView;


public final class ProfileBinding {
    private final CoordinatorLayout rootView;

    public final com.google.android.material.appbar.AppBarLayout appBarLayout;

    public final MaterialCardView cardView;

    public final com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar;

    public final ImageView avatarImage;

    /**
     * Same object as rootView; bind fills it with the root instead of a lookup.
     */
    public final CoordinatorLayout coordinatorLayout;

    /**
     * Holds a nested binding, not a View: bind wraps the view found under included_profile with
     * ProgressTextBinding.bind.
     */
    public final ProgressTextBinding includedProfile;

    public final ImageView badgeImage;

    public final HideVisitView hideVisitView;

    public final com.evberio.android.app.profile.ui.components.ProfileHeaderView profileHeader;

    public final ImageView primaryImage;

    public final QuickShareGrantImageView quickShareGrant;

    public final RecyclerView recyclerView;

    public final ImageView secondaryImage;

    public final ImageView tertiaryImage;

    private ProfileBinding(@NonNull CoordinatorLayout rootView,
            @NonNull com.google.android.material.appbar.AppBarLayout appBarLayout,
            @NonNull MaterialCardView cardView,
            @NonNull com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar,
            @NonNull ImageView avatarImage, @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull ProgressTextBinding includedProfile, @NonNull ImageView badgeImage,
            @NonNull HideVisitView hideVisitView,
            @NonNull com.evberio.android.app.profile.ui.components.ProfileHeaderView profileHeader,
            @NonNull ImageView primaryImage, @NonNull QuickShareGrantImageView quickShareGrant,
            @NonNull RecyclerView recyclerView, @NonNull ImageView secondaryImage,
            @NonNull ImageView tertiaryImage) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.cardView = cardView;
        this.collapsingToolbar = collapsingToolbar;
        this.avatarImage = avatarImage;
        this.coordinatorLayout = coordinatorLayout;
        this.includedProfile = includedProfile;
        this.badgeImage = badgeImage;
        this.hideVisitView = hideVisitView;
        this.profileHeader = profileHeader;
        this.primaryImage = primaryImage;
        this.quickShareGrant = quickShareGrant;
        this.recyclerView = recyclerView;
        this.secondaryImage = secondaryImage;
        this.tertiaryImage = tertiaryImage;
    }

    /**
     * Returns the same CoordinatorLayout as the public coordinatorLayout field.
     */
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach; a non-null parent only gives layout params, and addView
        // below attaches when asked, throwing NullPointerException if parent is null.
        View root = inflater.inflate(R.layout.profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Only this three-argument inflate exists, so callers without a parent pass null and
        // false.
        return bind(root);
    }

    /**
     * Checks ids in the order written and reports only the first one for which findChildViewById returns null.
     * That order differs from both the field order and the constructor order. A view of the wrong
     * class under an id throws ClassCastException at its cast.
     */
    @NonNull
    public static ProfileBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing required view.
        int id;
        missingId: {
            // First in the check order, so a root with none of the views reports app_bar_layout.
            id = R.id.app_bar_layout;
            com.google.android.material.appbar.AppBarLayout appBarLayout = (com.google.android.material.appbar.AppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.collapsing_toolbar;
            // Cast to the Material CollapsingToolbarLayout; another class under collapsing_toolbar
            // fails the cast.
            com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar = (com.google.android.material.appbar.CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
            if (collapsingToolbar == null) {
                break missingId;
            }

            // Id names and field names differ in places: avatar fills avatarImage, and later
            // primary, secondary, tertiary and badge fill the matching image fields.
            id = R.id.avatar;
            ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.profile_header;
            com.evberio.android.app.profile.ui.components.ProfileHeaderView profileHeader = (com.evberio.android.app.profile.ui.components.ProfileHeaderView) ViewBindings.findChildViewById(rootView, id);
            if (profileHeader == null) {
                break missingId;
            }

            id = R.id.card_view;
            MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.hide_visit_view;
            HideVisitView hideVisitView = (HideVisitView) ViewBindings.findChildViewById(rootView, id);
            if (hideVisitView == null) {
                break missingId;
            }

            id = R.id.primary;
            ImageView primaryImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (primaryImage == null) {
                break missingId;
            }

            id = R.id.secondary;
            ImageView secondaryImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (secondaryImage == null) {
                break missingId;
            }

            // A view under quick_share_grant of any class but QuickShareGrantImageView throws
            // ClassCastException instead of being reported missing.
            id = R.id.quick_share_grant;
            QuickShareGrantImageView quickShareGrant = (QuickShareGrantImageView) ViewBindings.findChildViewById(rootView, id);
            if (quickShareGrant == null) {
                break missingId;
            }

            id = R.id.tertiary;
            ImageView tertiaryImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (tertiaryImage == null) {
                break missingId;
            }

            // Taken from the root without a lookup, so it cannot break the chain; a root that is
            // not a CoordinatorLayout throws ClassCastException here.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            id = R.id.included_profile;
            // Kept as a plain View because the included layout is bound separately on the next
            // line.
            View includedProfile = ViewBindings.findChildViewById(rootView, id);
            if (includedProfile == null) {
                break missingId;
            }
            // Runs ProgressTextBinding.bind on the included view before badge and the recycler
            // view are checked, so if it throws, that exception leaves bind before either of them
            // is looked up.
            ProgressTextBinding binding_includedProfile = ProgressTextBinding.bind(includedProfile);

            id = R.id.badge;
            ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }

            id = R.id.profile_recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // rootView is cast a second time for the private root, the same reference held in
            // coordinatorLayout.
            return new ProfileBinding((CoordinatorLayout) rootView, appBarLayout, cardView, collapsingToolbar, avatarImage, coordinatorLayout, binding_includedProfile, badgeImage, hideVisitView, profileHeader, primaryImage, quickShareGrant, recyclerView, secondaryImage, tertiaryImage);
        }
        // id still holds the id whose lookup returned null; getResourceName turns it into a
        // package:type/name string.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
