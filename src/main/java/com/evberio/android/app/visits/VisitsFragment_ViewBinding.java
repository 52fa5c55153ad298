/*
 * Looks up six views by id in the inflated fragment layout and assigns them to VisitsFragment's
 * package-visible fields. Utils.findRequiredView and findRequiredViewAsType fail if a view is
 * missing or has the wrong type. unbind clears the same fields and the target so the views can be
 * released; a second call throws because the target is already null.
 */
package com.evberio.android.app.visits;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evberio.android.app.R;
import com.evberio.android.app.core.ui.components.prmenubar.PRMenuBar;

public class VisitsFragment_ViewBinding implements Unbinder {
    private VisitsFragment target;

    public VisitsFragment_ViewBinding(VisitsFragment target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mMenuBar = Utils.findRequiredViewAsType(source, R.id.pr_menu_group, "field 'mMenuBar'", PRMenuBar.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.user_list_fragment_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mFabBtn = Utils.findRequiredViewAsType(source, R.id.floating_button, "field 'mFabBtn'", FloatingActionButton.class);
        // The empty view uses the framework id android.R.id.empty and is kept as a plain View.
        target.mEmptyView = Utils.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
        target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_user_text, "field 'mEmptyTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        VisitsFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, which is what makes any later unbind fail the null check
        // above.
        this.target = null;
        target.mRecyclerView = null;
        target.mMenuBar = null;
        target.mSwipeRefreshLayout = null;
        target.mFabBtn = null;
        target.mEmptyView = null;
        target.mEmptyTextView = null;
    }
}
