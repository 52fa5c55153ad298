/*
 * Extends the base album binding. The superclass constructor binds the title first, then this
 * constructor binds the background, delete and sort views and the subtitle, count, access icon and
 * picture list fields of a full album row. unbind clears these fields before delegating to the
 * superclass. The superclass clears the title and its own reference, so each level rejects a
 * repeated call on its own.
 */
package com.evberio.android.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.evberio.android.app.R;

public class AlbumListAdapter$AlbumViewHolder_ViewBinding extends AlbumListAdapter$BaseAlbumViewHolder_ViewBinding {
  private AlbumListAdapter.AlbumViewHolder target;

  public AlbumListAdapter$AlbumViewHolder_ViewBinding(AlbumListAdapter.AlbumViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Required lookups throw at bind time if the row layout lacks the id, rather than leaving a
    // null field.
    target.backgroundView = Utils.findRequiredView(source, R.id.background, "field 'backgroundView'");
    target.deleteIcon = Utils.findRequiredView(source, R.id.album_delete_icon, "field 'deleteIcon'");
    target.sortIcon = Utils.findRequiredView(source, R.id.album_sort, "field 'sortIcon'");
    target.subtitleNonEdit = Utils.b(source, R.id.album_list_non_edit, "field 'subtitleNonEdit'", TextView.class);
    target.countTextView = Utils.b(source, R.id.album_list_count, "field 'countTextView'", TextView.class);
    target.accessIconImageView = Utils.b(source, R.id.album_list_access, "field 'accessIconImageView'", ImageView.class);
    target.picturesRecyclerView = Utils.b(source, R.id.album_list_pictures, "field 'picturesRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AlbumListAdapter.AlbumViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundView = null;
    target.deleteIcon = null;
    target.sortIcon = null;
    target.subtitleNonEdit = null;
    target.countTextView = null;
    target.accessIconImageView = null;
    target.picturesRecyclerView = null;

    // The superclass keeps its own target reference, so it must also unbind for the title field to
    // be released.
    super.unbind();
  }
}
