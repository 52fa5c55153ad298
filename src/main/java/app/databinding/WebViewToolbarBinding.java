/*
 * Binds the web_view_toolbar layout: a ConstraintLayout root holding a progress bar, a toolbar and
 * a WebView. Both inflate overloads end in bind. bind finds the three children in order and throws
 * a NullPointerException naming the first one missing.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class WebViewToolbarBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final WebView webView;

    private WebViewToolbarBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull ProgressBar progressBar,
                                  @NonNull Toolbar toolbar,
                                  @NonNull WebView webView) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WebViewToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach: the root is left detached and gets no parent layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebViewToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against parent without attaching, then added by hand when attachToParent is
        // true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.web_view_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WebViewToolbarBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        missingId:
        {
            // The searched ids are progress_bar_2, toolbar and web_view_3. If, say, the toolbar is
            // missing, id stays toolbar and the web view is never searched.
            id = R.id.progress_bar_2;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar != null) {
                id = R.id.toolbar;
                Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                if (toolbar != null) {
                    id = R.id.web_view_3;
                    WebView webView = ViewBindings.findChildViewById(rootView, id);
                    if (webView != null) {
                        // Reached only when all three views are found; the root must be a
                        // ConstraintLayout or the cast throws.
                        return new WebViewToolbarBinding((ConstraintLayout) rootView, progressBar,
                                toolbar, webView);
                    }
                }
            }
        }
        // getResourceName gives the full name of the missing id for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
