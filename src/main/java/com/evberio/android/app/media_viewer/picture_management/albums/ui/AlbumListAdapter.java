/*
 * Shows albums in a RecyclerView and lets the tail of the list be reordered. The adapter keeps its
 * own list: update refills it and moveItem reorders it in place. getFirstMovablePosition counts
 * the leading special albums, which tells each bound row whether it may move. The callback given
 * at construction goes to each new view holder, and the edit flag is passed at bind time.
 */
package com.evberio.android.app.media_viewer.picture_management.albums.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import albumlist.AlbumListCallback;
import albumlist.MovableAlbumList;
import albumviews.AlbumViewHolder;
import app.account.db.AccountProvider;

import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter of the album list screen. The special albums (profile, unsorted, shared) lead the list
 * and stay in place; the albums after them can be reordered.
 */
public class AlbumListAdapter extends RecyclerView.Adapter<AlbumViewHolder> implements MovableAlbumList {
    private AlbumListCallback callback;
    private final AccountProvider accountProvider;
    private final List<PRAlbum> albums = new ArrayList<>();
    private boolean editMode;

    public AlbumListAdapter(AlbumListCallback callback, boolean editMode, AccountProvider accountProvider) {
        this.callback = callback;
        this.editMode = editMode;
        this.accountProvider = accountProvider;
    }

    /**
     * Replaces the shown albums. With an album id, only that row is redrawn if the list kept its
     * size; otherwise the whole list is redrawn.
     */
    public void update(List<PRAlbum> newAlbums, String albumId) {
        // Taken before clear(), because afterwards both sizes would be equal.
        boolean sameSize = newAlbums.size() == albums.size();
        albums.clear();
        albums.addAll(newAlbums);
        int position = indexOf(albumId);
        // A null albumId matches no row, because equals(null) is false. Replacing 10 albums with
        // 10 that have the id at index 3 redraws only row 3; replacing them with 11 redraws all
        // rows.
        if (albumId != null && sameSize && position >= 0) {
            notifyItemChanged(position);
        } else {
            notifyDataSetChanged();
        }
    }

    private int indexOf(String albumId) {
        for (int i = 0; i < albums.size(); i++) {
            if (albums.get(i).getId().equals(albumId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the backing list itself, so any change made through it skips the notify calls.
     */
    public List<PRAlbum> getAlbums() {
        return albums;
    }

    /**
     * Sends no notify call, so rows already shown pick up the new flag only when they are next
     * bound.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** Drops the callback, so that rows bound later no longer reach the screen. */
    public void release() {
        callback = null;
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder(parent, callback);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        holder.bind(albums.get(position), editMode, position >= getFirstMovablePosition());
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public int getFirstMovablePosition() {
        // The count stops at the first ordinary album. PROFILE, UNSORTED, a shared album, a normal
        // one and then another shared one give 3; an empty list gives 0.
        int position = 0;
        while (position < albums.size() && isSpecial(albums.get(position))) {
            position++;
        }
        return position;
    }

    private static boolean isSpecial(PRAlbum album) {
        return "PROFILE".equals(album.getId()) || "UNSORTED".equals(album.getId()) || album.isShared();
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        // Swapping neighbours one step at a time carries the item to its target and shifts the
        // items in between by one, as notifyItemMoved expects. Moving 1 to 4 puts the item at 4
        // and the old 2, 3 and 4 at 1, 2 and 3.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(albums, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(albums, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }
}
