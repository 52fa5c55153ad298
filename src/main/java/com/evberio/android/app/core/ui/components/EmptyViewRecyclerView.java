package com.evberio.android.app.core.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The EmptyViewRecyclerView will automatically hide the recycler if it's empty. If another view is
 * set via setEmptyView(), that one is shown while the recycler is empty.
 */
public class EmptyViewRecyclerView extends RecyclerView {

  /** the view shown, when the recycler has no data */
  private View emptyView;

  /**
   * Every kind of change notification re-runs the empty check. Without an override, visibility
   * would go stale after that kind of change.
   */
  private final AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
      super.onItemRangeChanged(positionStart, itemCount);
      updateEmptyView();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
      super.onItemRangeChanged(positionStart, itemCount, payload);
      updateEmptyView();
    }

    @Override
    public void onChanged() {
      super.onChanged();
      updateEmptyView();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      super.onItemRangeInserted(positionStart, itemCount);
      updateEmptyView();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
      super.onItemRangeMoved(fromPosition, toPosition, itemCount);
      updateEmptyView();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      super.onItemRangeRemoved(positionStart, itemCount);
      updateEmptyView();
    }
  };

  /**
   * Holds the info for the last child whose menu was opened and is kept afterwards.
   */
  private ContextMenuInfo contextMenuInfo;

  public EmptyViewRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Hide the recycler view and show the view set with setEmptyView() if the recycler view is
   * empty, otherwise the other way round.
   */
  private void updateEmptyView() {
    // Toggle the recycler view when its data source is empty
    boolean emptyState = getAdapter() == null || getAdapter().getItemCount() == 0;
    // A null adapter counts as empty, so the recycler is hidden.
    setVisibility(emptyState ? GONE : VISIBLE);

    // Toggle the empty view
    if (emptyView != null) emptyView.setVisibility(emptyState ? VISIBLE : GONE);
  }

  ContextMenuInfo createContextMenuInfo(int position, long rowId, View view) {
    return new EmptyViewContextMenuInfo(position, rowId, view);
  }

  @Override
  public ContextMenuInfo getContextMenuInfo() {
    return contextMenuInfo;
  }

  @Override
  public void setAdapter(Adapter adapter) {
    final Adapter oldAdapter = getAdapter();
    // Re-registering the same observer on one adapter would throw, so an unchanged adapter returns
    // early.
    if (oldAdapter == adapter) return;

    // Unregistered so changes in the old adapter no longer toggle this view.
    if (oldAdapter != null) {
      oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);
    }

    if (adapter != null) {
      adapter.registerAdapterDataObserver(adapterDataObserver);
    }

    super.setAdapter(adapter);

    // Registering does not trigger a notification, so the new adapter's count is applied here.
    updateEmptyView();
  }

  /**
   * Define a view that should be shown instead of the recycler, if the recycler itself is empty.
   *
   * @param emptyView the view to show
   */
  public void setEmptyView(View emptyView) {
    // Not applied here. It takes effect at the next adapter change or setAdapter call.
    this.emptyView = emptyView;
  }

  @Override
  public boolean showContextMenuForChild(View originalView) {
    // Only linear layouts get a context menu.
    if (!(getLayoutManager() instanceof LinearLayoutManager)) {
      return false;
    }

    final ViewHolder viewHolder = findContainingViewHolder(originalView);
    if (viewHolder != null) {
      final int position = getChildAdapterPosition(viewHolder.itemView);
      // A negative position means the holder has no adapter position yet, for example before
      // layout, so no menu is shown.
      if (position >= 0) {
        // The row id is always 0. The info is stored before super so getContextMenuInfo returns it
        // while the menu is built.
        contextMenuInfo = createContextMenuInfo(position, 0, originalView);
        return super.showContextMenuForChild(originalView);
      }
    }

    return false;
  }

  public static class EmptyViewContextMenuInfo implements ContextMenuInfo {
    public final int position;
    public final long itemId;
    public final View targetView;

    EmptyViewContextMenuInfo(int position, long itemId, View targetView) {
      this.position = position;
      this.itemId = itemId;
      this.targetView = targetView;
    }
  }
}
