/*
 * Binds the splash_layout tree: a ConstraintLayout root with a splash animation view, a frame
 * container and a ComposeView. Both inflate overloads lead to bind. bind looks up the three
 * children in order and throws on the first one missing, naming it.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.splash.ui.components.SplashAnimationView;

public final class SplashLayoutBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ComposeView composeView;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final SplashAnimationView splashView;

    private SplashLayoutBinding(@NonNull ConstraintLayout rootView,
                                @NonNull SplashAnimationView splashView,
                                @NonNull FrameLayout frameContainer,
                                @NonNull ComposeView composeView) {
        this.rootView = rootView;
        this.splashView = splashView;
        this.frameContainer = frameContainer;
        this.composeView = composeView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SplashLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root is built with no parent to supply layout
        // parameters and is never attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SplashLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With a non-null parent, the root gets parent-based layout parameters while staying
        // detached. The addView below attaches it only when asked, and parent must then not be
        // null.
        View root = inflater.inflate(R.layout.splash_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SplashLayoutBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // id is set before each search. When, say, splash_view is found but fragment_container is
        // not, control leaves the block with id naming fragment_container.
        missingId:
        {
            id = R.id.splash_view;
            SplashAnimationView splashView = ViewBindings.findChildViewById(rootView, id);
            if (splashView != null) {
                // The frameContainer field is filled from the view with id fragment_container.
                id = R.id.fragment_container;
                FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
                if (frameContainer != null) {
                    id = R.id.compose_view;
                    ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
                    if (composeView != null) {
                        return new SplashLayoutBinding((ConstraintLayout) rootView, splashView,
                                frameContainer, composeView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
