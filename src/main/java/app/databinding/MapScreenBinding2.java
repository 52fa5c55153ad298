/*
 * Binds the map_screen layout, rooted in a ConstraintLayout, to typed fields for a map view, a
 * floating action button, several images and texts, a toolbar, a linear layout and a constraint
 * barrier. Only the three-argument inflate exists; it builds the tree and passes the root to bind.
 * bind resolves each child by id and throws naming the first one not found; the root itself fills
 * both rootView and headerLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.maps.MapView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evberio.android.app.R;

import androidx.viewbinding.ViewBindings;

public final class MapScreenBinding2 {
    private final ConstraintLayout rootView;

    public final ConstraintLayout contentLayout;

    public final FloatingActionButton fab;

    public final ConstraintLayout headerLayout;

    public final ImageView headerImage;

    public final ConstraintLayout mapLayout;

    public final MapView mapView;

    public final ImageView mapImage;

    public final ImageView iconImage;

    public final LinearLayout linearLayout;

    public final Barrier barrier;

    public final TextView statusText;

    public final TextView titleText;

    public final TextView subtitleText;

    public final Toolbar toolbar;

    /**
     * Argument order follows the lookup order in bind rather than the field declaration order.
     */
    private MapScreenBinding2(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout contentLayout,
            @NonNull ConstraintLayout headerLayout, @NonNull ImageView headerImage,
            @NonNull FloatingActionButton fab, @NonNull ConstraintLayout mapLayout, @NonNull MapView mapView,
            @NonNull ImageView mapImage, @NonNull TextView statusText, @NonNull Toolbar toolbar,
            @NonNull TextView titleText, @NonNull ImageView iconImage, @NonNull LinearLayout linearLayout,
            @NonNull Barrier barrier, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.headerLayout = headerLayout;
        this.headerImage = headerImage;
        this.fab = fab;
        this.mapLayout = mapLayout;
        this.mapView = mapView;
        this.mapImage = mapImage;
        this.statusText = statusText;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.linearLayout = linearLayout;
        this.barrier = barrier;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the view passed to bind, which is also the headerLayout field.
        return rootView;
    }

    @NonNull
    public static MapScreenBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so a non-null parent only provides layout params; addView
        // attaches afterwards, and a null parent with attachToParent true throws
        // NullPointerException there.
        View root = inflater.inflate(R.layout.map_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks ids in the order written and stops at the first one for which ViewBindings.findChildViewById returns null, so
     * only that id is reported even if several are absent. A view of the wrong class under a
     * checked id fails its cast with ClassCastException instead.
     */
    @NonNull
    public static MapScreenBinding2 bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing required view.
        int id;
        missingId: {
            id = R.id.header_layout;
            // The view found under header_layout is stored as contentLayout, and the header_layout
            // name is reported if it is absent.
            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so this step cannot fail on a missing view
            // but throws ClassCastException if the root is not a ConstraintLayout.
            ConstraintLayout headerLayout = (ConstraintLayout) rootView;

            id = R.id.header_image;
            ImageView headerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (headerImage == null) {
                break missingId;
            }

            id = R.id.fab;
            FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            id = R.id.map_layout;
            // map_layout and map_view are separate lookups, so a layout with the map view but no
            // map_layout container still fails here.
            ConstraintLayout mapLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (mapLayout == null) {
                break missingId;
            }

            id = R.id.map_view;
            // MapView is the Google Maps view class; bind only stores it, and no map lifecycle
            // calls happen here.
            MapView mapView = (MapView) ViewBindings.findChildViewById(rootView, id);
            if (mapView == null) {
                break missingId;
            }

            id = R.id.map_image;
            ImageView mapImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (mapImage == null) {
                break missingId;
            }

            id = R.id.status_text;
            TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            // The toolbar comes from map_toolbar, not a plain toolbar id, and is cast to the
            // appcompat Toolbar.
            id = R.id.map_toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.icon_image;
            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            // Looked up by the camel-case id linearLayout, unlike the snake-case ids around it.
            id = R.id.linearLayout;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }

            // A Barrier is a ConstraintLayout helper, found by id like any child view.
            id = R.id.barrier;
            Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // headerLayout is passed twice: once as the private root returned by getRoot and once
            // as the public headerLayout field, so both refer to the passed-in rootView.
            return new MapScreenBinding2(headerLayout, contentLayout, headerLayout, headerImage, fab, mapLayout, mapView, mapImage, statusText, toolbar, titleText, iconImage, linearLayout, barrier, subtitleText);
        }
        // getResourceName turns the last id tried into its package:type/name string for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
