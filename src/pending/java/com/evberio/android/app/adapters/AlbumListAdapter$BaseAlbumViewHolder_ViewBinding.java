/*
 * Assigns the album row's title view to the base view holder's field, and clears it again on
 * unbind. The full album row binding extends this class for its extra views.
 */
package com.evberio.android.app.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evberio.android.app.R;

public class AlbumListAdapter$BaseAlbumViewHolder_ViewBinding implements Unbinder {
  private AlbumListAdapter.BaseAlbumViewHolder target;

  public AlbumListAdapter$BaseAlbumViewHolder_ViewBinding(AlbumListAdapter.BaseAlbumViewHolder target,
      View source) {
    this.target = target;

    target.titleTextView = Utils.b(source, R.id.album_list_title, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AlbumListAdapter.BaseAlbumViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns a repeated unbind into an exception.
    this.target = null;

    target.titleTextView = null;
  }
}
