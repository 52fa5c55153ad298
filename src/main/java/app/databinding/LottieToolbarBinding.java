/*
 * Binds the lottie_toolbar layout: a ConstraintLayout root holding an image, a Lottie animation
 * view, a title text and a Material toolbar. Both inflate overloads build the tree and call bind,
 * which resolves the four children by id in order and throws NullPointerException naming the first
 * id that finds nothing. The returned binding keeps each view in a public final field.
 */
package app.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.MaterialToolbar;
import com.evberio.android.app.R;


public final class LottieToolbarBinding {
    private final ConstraintLayout rootView;

    public final LottieAnimationView animationView;

    public final ImageView imageView;

    public final TextView titleText;

    public final MaterialToolbar toolbar;

    private LottieToolbarBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView imageView, @NonNull LottieAnimationView animationView,
            @NonNull TextView titleText, @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.animationView = animationView;
        this.titleText = titleText;
        this.toolbar = toolbar;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LottieToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so no layout params come from a container and the root stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LottieToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching; addView below handles attachToParent, and
        // throws NullPointerException if parent is null.
        View root = inflater.inflate(R.layout.lottie_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LottieToolbarBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing required view.
        int id;
        missingId: {
            id = R.id.imageView;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.animationView;
            // The found view must be a LottieAnimationView; a view of another class under this id
            // throws ClassCastException rather than being reported as missing.
            LottieAnimationView animationView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Cast to MaterialToolbar, so a plain appcompat Toolbar under this id fails the cast.
            id = R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The constructor order matches the lookup order; the root must be a ConstraintLayout
            // or this cast throws.
            return new LottieToolbarBinding((ConstraintLayout) rootView, imageView, animationView, titleText, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
