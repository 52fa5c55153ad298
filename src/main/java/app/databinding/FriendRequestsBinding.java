/*
 * Binds the friend_requests layout: a RelativeLayout root holding two text views, a progress bar
 * of a custom class, a list view and a toolbar. The inflate overloads create the view tree and
 * hand it to bind, which resolves each child by id in a fixed order, stops at the first one absent
 * and throws with that id's resource name. Each found view is kept in a public final field, so
 * callers read views straight from the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.evberio.android.app.R;
import com.evberio.android.app.contacts.ui.friend_requests.PRProgressBar;

import androidx.viewbinding.ViewBindings;

public final class FriendRequestsBinding {
    private final RelativeLayout rootView;

    public final ListView listView;

    public final PRProgressBar progressBar;

    public final TextView primaryText;

    public final TextView secondaryText;

    public final Toolbar toolbar;

    private FriendRequestsBinding(@NonNull RelativeLayout rootView, @NonNull TextView primaryText,
            @NonNull TextView secondaryText, @NonNull PRProgressBar progressBar,
            @NonNull ListView listView, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.progressBar = progressBar;
        this.listView = listView;
        this.toolbar = toolbar;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FriendRequestsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FriendRequestsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false stops the inflater attaching the tree; parent, if given, only lends layout params,
        // and attaching happens through addView below.
        View root = inflater.inflate(R.layout.friend_requests, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FriendRequestsBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing required view.
        int id;
        missingId: {
            id = R.id.primary_text;
            TextView primaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (primaryText == null) {
                break missingId;
            }

            id = R.id.secondary_text;
            TextView secondaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (secondaryText == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            PRProgressBar progressBar = (PRProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // The list is looked up by the platform id android.R.id.list, not an app id, so the
            // layout must declare it under that name.
            id = android.R.id.list;
            ListView listView = (ListView) ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The constructor takes the views in lookup order, which differs from the field
            // declaration order; casting rootView throws ClassCastException if the root is not a
            // RelativeLayout.
            return new FriendRequestsBinding((RelativeLayout) rootView, primaryText, secondaryText, progressBar, listView, toolbar);
        }
        // getResourceName turns the numeric id into its package:type/name form for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
