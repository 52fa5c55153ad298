/*
 * Binds the four views of the album pictures layout: a toolbar, a swipe-refresh wrapper, a list
 * and a progress bar. inflate builds the tree and passes its root to bind. bind finds each view by
 * id in a fixed order and returns a binding with all fields non-null, or throws naming the first
 * missing view.
 */
package databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * This class does not implement ViewBinding, so getRoot is a plain method and instances cannot be
 * passed where a ViewBinding is expected.
 */
public final class FragmentShowAlbumPicturesBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ProgressBar albumPictureProgress;

  private FragmentShowAlbumPicturesBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RecyclerView recyclerView, @NonNull ProgressBar albumPictureProgress) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.recyclerView = recyclerView;
    this.albumPictureProgress = albumPictureProgress;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShowAlbumPicturesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShowAlbumPicturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params here; when attachToParent is true, the root is added
    // below, and a null parent then throws.
    View root = inflater.inflate(R.layout.fragment_show_album_pictures, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShowAlbumPicturesBinding bind(@NonNull View rootView) {
    // Order is toolbar, swipe_refresh_layout, recycler_view, album_picture_progress. For example,
    // if only the progress bar is missing, the first three lookups succeed and id is left at
    // R.id.album_picture_progress for the message.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.album_picture_progress;
      ProgressBar albumPictureProgress = ViewBindings.findChildViewById(rootView, id);
      if (albumPictureProgress == null) {
        break missingId;
      }

      // The root must be a LinearLayout, matching the rootView field; another type throws
      // ClassCastException.
      return new FragmentShowAlbumPicturesBinding((LinearLayout) rootView, toolbar, swipeRefreshLayout, recyclerView, albumPictureProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
