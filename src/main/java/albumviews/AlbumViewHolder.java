/*
 * Binds one album row to a PRAlbum and forwards every tap, and the drag start, to an
 * AlbumListCallback. The constructor inflates item_album and looks up the child views once. bind
 * sets texts, listeners and the visibility of edit controls. It then calls bindPictures, which
 * rebuilds the preview strip. All handlers capture the album passed to the latest bind call.
 */
package albumviews;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import albumlist.AlbumListCallback;
import app.image.PictureLoader;
import app.util.extensions.AlbumKt;

import com.evberio.android.app.R;
import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.core.data.model.PictureType;
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum;

import java.util.List;

/**
 * One row of the album list: name, picture count, a strip of preview pictures and the row actions.
 * In edit mode the drag handle, edit and delete actions are shown for movable albums.
 */
public class AlbumViewHolder extends RecyclerView.ViewHolder {
    /** Number of preview pictures shown in the strip. */
    private static final int PREVIEW_COUNT = 4;

    /**
     * Receives every action of this row; set once and kept while the holder is reused.
     */
    private final AlbumListCallback callback;
    private final TextView name;
    private final TextView count;
    private final LinearLayout pictures;
    private final View addPicture;
    private final View edit;
    private final View delete;
    private final View dragHandle;

    public AlbumViewHolder(@NonNull ViewGroup parent, AlbumListCallback callback) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false));
        this.callback = callback;
        name = itemView.findViewById(R.id.album_name);
        count = itemView.findViewById(R.id.album_picture_count);
        pictures = itemView.findViewById(R.id.album_pictures);
        addPicture = itemView.findViewById(R.id.album_add_picture);
        edit = itemView.findViewById(R.id.album_edit);
        delete = itemView.findViewById(R.id.album_delete);
        dragHandle = itemView.findViewById(R.id.album_drag_handle);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bind(PRAlbum album, boolean editMode, boolean movable) {
        name.setText(AlbumKt.getDisplayName(album, itemView.getContext()));
        count.setText(String.valueOf(album.getItemCount()));

        // Passing null in edit mode clears any listener left from an earlier bind of this reused
        // holder, so tapping the row does nothing.
        itemView.setOnClickListener(editMode ? null : v -> callback.onAlbumClicked(album));
        addPicture.setOnClickListener(v -> callback.onAddPicture(album.getId(), album.isPublic()));

        // Only albums that can be moved can be edited, deleted or dragged.
        boolean editable = editMode && movable;
        // The edit, delete and drag controls are GONE unless the album is both movable and in edit
        // mode, so the listeners set below only fire while the controls are shown.
        edit.setVisibility(editable ? View.VISIBLE : View.GONE);
        delete.setVisibility(editable ? View.VISIBLE : View.GONE);
        dragHandle.setVisibility(editable ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(v -> callback.onEditAlbum(album));
        delete.setOnClickListener(v -> callback.onDeleteAlbum(album));
        // The drag starts as soon as the finger touches the handle, with no long press needed.
        dragHandle.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                callback.onStartDrag(this);
            }
            // Returning false leaves the touch event unconsumed, so the handle's own handling of
            // the event still runs.
            return false;
        });

        bindPictures(album);
    }

    private void bindPictures(PRAlbum album) {
        // Views from the previous album bound to this holder are removed first; without this, the
        // strip would keep growing on each bind.
        pictures.removeAllViews();
        List<PictureDom> items = album.getItems();
        // A null list leaves the strip empty.
        if (items == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        // At most PREVIEW_COUNT images are added: 7 items give 4 images, and 2 items give 2.
        for (int i = 0; i < items.size() && i < PREVIEW_COUNT; i++) {
            PictureDom picture = items.get(i);
            // Inflated with the strip as parent so its layout params apply, but not attached until
            // addView below.
            ImageView image = (ImageView) inflater.inflate(R.layout.item_album_picture, pictures, false);
            PictureLoader.showPicture(picture, image, new PictureType.Picture());
            image.setOnClickListener(v -> callback.onPictureClicked(album, picture));
            pictures.addView(image);
        }
    }
}
