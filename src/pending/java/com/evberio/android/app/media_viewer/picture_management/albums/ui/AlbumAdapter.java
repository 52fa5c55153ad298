/*
 * Lists albums in a RecyclerView, choosing a layout for each album and allowing drag reordering
 * below a fixed head of the list. update replaces the whole list and records an album id whose
 * preview is scrolled to the end when it is bound. Empty profile, unsorted or shared albums get an
 * AlbumViewHolder layout, and every other album uses AlbumPreviewViewHolder with the account
 * provider. onItemMove reorders the backing list in place and notifies the move, while the
 * selection flag passed to each bind sits in a static field.
 */
package com.evberio.android.app.media_viewer.picture_management.albums.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.account.db.AccountProvider;

import com.evberio.android.app.R;
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy;
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum;

import app.album.viewholder.AlbumActionListener;
import app.album.viewholder.AlbumPreviewViewHolder;
import app.album.viewholder.AlbumViewHolder;
import app.album.viewholder.BaseAlbumViewHolder;
import app.album.viewholder.ReorderableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the display of the albums.
 */
public class AlbumAdapter extends RecyclerView.Adapter<BaseAlbumViewHolder>
    implements ReorderableAdapter
{
  /**
   * View types chosen by getItemViewType; an album only gets a special type while it has no items.
   */
  private static final int TYPE_NORMAL = 0;
  private static final int TYPE_UNSORTED = 1;
  private static final int TYPE_PROFILE = 2;

  /** Leading positions that can neither be moved nor be a move target. */
  private static final int FIXED_POSITIONS = 3;

  @NonNull private final AccountProvider session;

  @NonNull private List<PRAlbum> albums = new ArrayList<>();

  @Nullable private AlbumActionListener listener;

  /**
   * Static, so every AlbumAdapter instance shares it: the latest constructor or setSelectionMode
   * call decides the flag that every bind passes on.
   */
  private static boolean inSelectionMode;

  /**
   * Album whose preview is scrolled to the end when bound.
   */
  private String highlightedAlbumId;

  public AlbumAdapter(AlbumActionListener listener, boolean selectionMode, AccountProvider session) {
    inSelectionMode = selectionMode;
    this.listener = listener;
    this.session = session;
  }

  private boolean isUnsortedOrShared(PRAlbum album) {
    // True for an empty album whose id is UNSORTED or whose access policy is SHARED; the same
    // album with items counts as normal.
    return isAlbumEmpty(album) &&
        (album.getId().equals("UNSORTED") || album.getAccessPolicy() == AccessPolicy.SHARED);
  }

  private boolean isProfileAlbum(PRAlbum album) {
    return isAlbumEmpty(album) && album.getId().equals("PROFILE");
  }

  private boolean isAlbumEmpty(PRAlbum album) {
    // A null item list counts as empty, just like a list of size zero.
    return album.getItems() == null || album.getItems().size() == 0;
  }

  @Override
  public int getItemViewType(int position) {
    PRAlbum album = albums.get(position);
    // Profile is tested first, so an empty PROFILE album with a SHARED policy still gets the
    // profile layout.
    if (isProfileAlbum(album)) {
      return TYPE_PROFILE;
    } else if (isUnsortedOrShared(album)) {
      return TYPE_UNSORTED;
    } else {
      return TYPE_NORMAL;
    }
  }

  public List<PRAlbum> getAlbums() {
    // Returns the adapter's own list, so callers see the reorders made by onItemMove and the
    // refills made by update.
    return albums;
  }

  @Override
  public void onBindViewHolder(BaseAlbumViewHolder holder, int position) {
    PRAlbum album = albums.get(position);
    holder.bind(album, inSelectionMode);

    // The highlight lasts until the next update, so every rebind of that album, such as after
    // scrolling back, scrolls its preview to the end again; holders of other types are skipped.
    if (highlightedAlbumId != null && highlightedAlbumId.equals(album.getId())) {
      if (holder instanceof AlbumPreviewViewHolder) {
        ((AlbumPreviewViewHolder) holder).scrollToEnd();
      }
    }
  }

  @Override
  public BaseAlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case TYPE_PROFILE:
        View viewProfile =
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_album_profile, parent, false);
        return new AlbumViewHolder(viewProfile, listener);

      case TYPE_UNSORTED:
        View viewUnsorted =
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_album_full_size, parent, false);
        return new AlbumViewHolder(viewUnsorted, listener);

      default:
        View viewNormal =
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_album, parent, false);
        // Only the preview holder takes the account provider.
        return new AlbumPreviewViewHolder(viewNormal, listener, session);
    }
  }

  @Override
  public int getItemCount() {
    return albums.size();
  }

  void detachListener() {
    // onCreateViewHolder reads this field, so only holders created after this call get a null
    // listener.
    this.listener = null;
  }

  void setSelectionMode(boolean selectionMode) {
    inSelectionMode = selectionMode;
  }

  public void update(List<PRAlbum> albums, String recentlyUpdatedAlbum) {
    this.highlightedAlbumId = recentlyUpdatedAlbum;
    // The list is cleared and refilled in place, so the caller's list is not kept, and the whole
    // view is then redrawn.
    this.albums.clear();
    this.albums.addAll(albums);
    notifyDataSetChanged();
  }

  @Override
  public int getFixedItemCount() {
    return FIXED_POSITIONS;
  }

  @Override
  public void onItemMove(int fromPosition, int toPosition) {
    // A move is cancelled if either end falls in the first three positions, so 4 to 2 is ignored;
    // for 5 to 3, the album at 5 is removed and reinserted at 3, and the albums at 3 and 4 shift
    // to 4 and 5.
    if (fromPosition < FIXED_POSITIONS || toPosition < FIXED_POSITIONS) {
      return;
    }
    PRAlbum album = albums.remove(fromPosition);
    albums.add(toPosition, album);
    notifyItemMoved(fromPosition, toPosition);
  }
}
