/*
 * Shows an album's pictures as square grid tiles, with a fixed add-picture tile at position 0
 * ahead of them. setAlbum stores the album and its item list and derives the tile width from the
 * grid's current width. getView then binds each recycled tile to the picture at position minus
 * one, drawing status text, dimming and blur for queued or rejected pictures, and the selection
 * overlay. toggleSelection and setSelectedPictures edit the selectedPictures list that getView
 * reads, while readItem and setItem move pictures inside the backing list itself. Tiles laid out
 * before setAlbum runs get a size of zero.
 */
package com.evberio.android.app.media_viewer.picture_management.albums.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evberio.android.app.R;
import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.core.data.model.PictureType;
import com.evberio.android.app.core.ui.components.draggable_grid_view.DraggableGridView;
import com.evberio.android.app.core.utils.UiMessageHelper;
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum;

import java.util.ArrayList;
import java.util.List;

import app.image.PictureLoader;
import ui.widget.PositionHolder;
import ui.widget.SwappableAdapter;

/** Adapter for displaying album's pictures in a GridView */
class AlbumPictureAdapter extends SwappableAdapter<PictureDom> {

    /**
     * Read by isAlbumOwnedBy; when it is null, no picture is treated as the current profile
     * picture.
     */
    private PRAlbum album;

    /**
     * Pictures the user picked, in the order picked; contains and remove match through
     * PictureDom.equals. getSelectedPictures returns this same list, so edits made by callers
     * change the selection.
     */
    private ArrayList<PictureDom> selectedPictures;
    /**
     * Gates both the overlay drawn in getView and the listener call in toggleSelection; changing
     * it does not redraw any tile.
     */
    private boolean selectionMode;

    /**
     * Compared with "PROFILE" in getView to decide whether the current profile picture gets its
     * status text.
     */
    private final String listType;
    private final LayoutInflater layoutInflater;

    /**
     * Divisor for the tile width, so it must be non-zero.
     */
    private int columns;
    /**
     * Side of each square tile in pixels; 0 until setPictures runs.
     */
    private int columnWidth;
    /**
     * Backing list for positions 1 to size; position p maps to index p - 1 because of the add
     * tile.
     */
    private List<PictureDom> pictures;
    private SelectionListener selectionListener;
    private DraggableGridView<PictureDom> gridView;

    /**
     * Only stores state: the tile width stays 0 and the list stays empty until setAlbum is called.
     */
    AlbumPictureAdapter(Context context, DraggableGridView<PictureDom> gridView, int columns, String listType, PRAlbum album,
            SelectionListener listener) {
        this.selectionMode = false;
        this.selectedPictures = new ArrayList<>();
        this.pictures = new ArrayList<>();
        this.listType = listType;
        this.album = album;
        this.columns = columns;

        this.gridView = gridView;
        this.selectionListener = listener;

        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Shows or hides the check icon and the tint together, so a tile never has one without the
     * other.
     */
    private void setOverlayVisible(PictureViewHolder holder, boolean visible) {
        holder.selectedIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.selectionOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Pulses a tile as feedback for a tap that cannot select. clearAnimation cancels a pulse still
     * running from an earlier tap, and resetting the scale to 1 starts the new pulse from the
     * resting size.
     */
    private void playTapAnimation(final PictureViewHolder holder) {
        holder.image.clearAnimation();
        Animation pulse = AnimationUtils.loadAnimation(holder.image.getContext(), R.anim.pulse);
        pulse.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The only write to holder.selected in this class; it is reset when the pulse
                // ends.
                holder.selected = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        holder.image.setScaleX(1.0f);
        holder.image.setScaleY(1.0f);
        holder.image.startAnimation(pulse);
    }

    /**
     * True only when the album has a preview picture whose url token equals the given one. The
     * null checks short-circuit first, so a null urlToken is harmless while album or preview is
     * missing; otherwise a null token throws NullPointerException.
     */
    private boolean isAlbumOwnedBy(String urlToken) {
        return (album != null && album.getPreviewPicture() != null && urlToken.equals(album.getPreviewPicture().getUrlToken()));
    }

    /**
     * A null list becomes an empty one, so getCount is never below 1. Column width uses integer
     * division: a 1080 px grid with 3 columns gives 360 px tiles, and an unmeasured grid gives 0.
     * columns must not be 0, or this throws ArithmeticException. A new list has the stored order,
     * so no reorder is pending after it.
     */
    private void setPictures(List<PictureDom> pictures) {
        // The list is kept by reference, so readItem and setItem reorder the same list object that
        // was passed in.
        this.pictures = pictures == null ? new ArrayList<PictureDom>() : pictures;
        this.dataChanged = false;
        this.columnWidth = gridView.getWidth() / columns;
        // Triggers a new layout pass of the grid; this method does not call notifyDataSetChanged.
        gridView.requestLayout();
    }

    /**
     * Inserts at index position - 1, so position must be at least 1; position 0 is the add tile
     * and would throw IndexOutOfBoundsException. Calling setItem(p, x) after x = readItem(p) puts
     * the picture back where it was.
     */
    @Override
    protected boolean setItem(int position, PictureDom pictureDom) {
        pictures.add(position - 1, pictureDom);
        return true;
    }

    /**
     * Expects a holder bound to a picture, since the add tile's tag is null. A rejected or
     * blacklisted picture is never selected: the tap pulses and an error snackbar appears instead.
     * Otherwise the picture is added or removed and its overlay drawn at once.
     */
    void toggleSelection(PictureViewHolder holder) {
        PictureDom picture = (PictureDom) holder.image.getTag();

        if (picture.isRejectedOrBlacklisted()) {
            playTapAnimation(holder);
            UiMessageHelper.showErrorSnackbarWithIntent(holder.image.getContext(),
                    holder.image.getContext().getString(R.string.error_picture_rejected_or_blacklisted), null, null);
            return;
        }

        if (selectedPictures.contains(picture)) {
            selectedPictures.remove(picture);
            setOverlayVisible(holder, false);
        } else {
            selectedPictures.add(picture);
            setOverlayVisible(holder, true);
        }

        // Outside selection mode the list still changes and the overlay is still drawn, but no
        // count is reported.
        if (selectionMode) {
            selectionListener.onSelectedCountChanged(selectedPictures.size());
        }
    }

    /**
     * Three pictures give a count of 4: the add tile plus positions 1 to 3.
     */
    @Override
    public int getCount() {
        return pictures.size() + 1;
    }

    /**
     * Ids are positions, so a picture's id changes when it is dragged to another slot.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView and its cached PictureViewHolder when given, then sets every visible
     * property again, because a recycled tile may still show the add icon, a status, dimming or an
     * overlay from its previous position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_picture, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
        }

        // A view that has not been laid out yet gets the current tile size again, which picks up a
        // columnWidth that was set after the view was inflated.
        if (convertView.getWidth() == 0) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
        }

        PictureViewHolder viewHolder = (PictureViewHolder) convertView.getTag();
        if (viewHolder == null) {
            // The position given here is replaced by setPosition at the end of every bind.
            viewHolder = new PictureViewHolder(position);
            viewHolder.image = convertView.findViewById(R.id.picture);
            viewHolder.label = convertView.findViewById(R.id.label);
            viewHolder.selectedIcon = convertView.findViewById(R.id.selected_icon);
            viewHolder.selectionOverlay = convertView.findViewById(R.id.selection_overlay);
            viewHolder.statusText = convertView.findViewById(R.id.status_text_view);
            viewHolder.root = convertView.findViewById(R.id.root);
            convertView.setTag(viewHolder);
        }

        if (position == 0) {
            // placeholder for add picture tile
            viewHolder.image.setImageResource(R.drawable.upload_picture);
            viewHolder.image.setContentDescription(viewHolder.image.getContext().getString(R.string.cd_add));
            // A null tag marks the add tile; picture tiles store their PictureDom here for
            // toggleSelection.
            viewHolder.image.setTag(null);
            viewHolder.setEnabled(false);
            // clear stuff from recycled views
            viewHolder.selectedIcon.setVisibility(View.GONE);
            viewHolder.selectionOverlay.setVisibility(View.GONE);
            viewHolder.statusText.setVisibility(View.GONE);
            viewHolder.label.setVisibility(View.GONE);
        } else {
            final PictureDom picture = getItem(position);
            viewHolder.image.setClickable(false);
            viewHolder.setEnabled(true);

            viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            viewHolder.image.setTag(picture);

            boolean shouldBlur = true;

            // Clears dimming left from a queued or rejected picture that this view showed before.
            viewHolder.image.setAlpha(1.0f);
            if (!picture.isQueuedOrIllegal() && !picture.isRejectedOrBlacklisted()) {
                // In a profile list, the picture matching the album's preview url token is loaded
                // without blur and labelled as the current profile picture; it is then loaded
                // again below like every other tile.
                if ("PROFILE".equals(listType) && isAlbumOwnedBy(picture.getUrlToken())) {
                    PictureLoader.showPicture(picture, viewHolder.image, new PictureType.Picture());

                    viewHolder.label.setVisibility(View.GONE);
                    viewHolder.statusText.setText(R.string.status_current_profile_picture);
                    viewHolder.statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    viewHolder.statusText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.label.setVisibility(View.GONE);
                    viewHolder.statusText.setVisibility(View.GONE);
                }
                shouldBlur = false;
            } else {
                // Queued or illegal takes precedence over rejected: such a picture gets the
                // hourglass status text, while a rejected or blacklisted one gets the rejected
                // label. Both kinds are dimmed to half alpha and loaded blurred.
                if (picture.isQueuedOrIllegal()) {
                    viewHolder.statusText.setText(R.string.status_pending_validation);
                    viewHolder.statusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hourglass, 0, 0);
                    viewHolder.statusText.setVisibility(View.VISIBLE);
                    viewHolder.label.setVisibility(View.GONE);
                } else {
                    viewHolder.statusText.setVisibility(View.GONE);
                    viewHolder.label.setText(R.string.status_picture_rejected);
                    viewHolder.label.setVisibility(View.VISIBLE);
                }
                viewHolder.image.setAlpha(0.5f);
            }

            // Every picture tile reaches this load; shouldBlur is false only for pictures that are
            // neither queued, illegal, rejected nor blacklisted.
            PictureLoader.showPicture(picture, viewHolder.image, new PictureType.Picture(shouldBlur, null));

            // The overlay needs both selection mode and membership, so after leaving selection
            // mode the marks vanish on the next bind even though selectedPictures still holds
            // them.
            if (selectedPictures.contains(picture) && selectionMode) {
                viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                viewHolder.selectionOverlay.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectedIcon.setVisibility(View.GONE);
                viewHolder.selectionOverlay.setVisibility(View.GONE);
            }
        }

        viewHolder.setPosition(position);
        return convertView;
    }

    /**
     * Counts pictures only: an album without pictures reports empty although getCount returns 1
     * for the add tile.
     */
    @Override
    public boolean isEmpty() {
        return pictures.isEmpty();
    }

    /**
     * Neither redraws tiles nor notifies the listener, so overlays stay until the tiles are bound
     * again.
     */
    void clearSelection() {
        selectedPictures.clear();
    }

    @Override
    public PictureDom getItem(int index) {
        // Index 0 is the add picture placeholder, so it and out-of-range indices return null
        return (index < getCount() && index >= 1) ? pictures.get(index - 1) : null;
    }

    /**
     * Ids in the list's current order, which reflects any drags; returns null rather than an empty
     * array when there are no pictures.
     */
    String[] getPictureIds() {
        int count = pictures.size();
        if (count > 0) {
            String[] pictureIds = new String[count];
            for (int i = 0; i < count; i++) {
                pictureIds[i] = pictures.get(i).getId();
            }
            return pictureIds;
        }
        return null;
    }

    int getSelectedCount() {
        return selectedPictures.size();
    }

    /**
     * Ids in selection order; returns null, not an empty list, when nothing is selected.
     */
    List<String> getSelectedIds() {
        List<String> result = new ArrayList<>();
        for (PictureDom picture : selectedPictures) {
            result.add(picture.getId());
        }
        return result.size() > 0 ? result : null;
    }

    ArrayList<PictureDom> getSelectedPictures() {
        return selectedPictures;
    }

    /**
     * Only picture positions are valid: position 0 would index -1 and throw
     * IndexOutOfBoundsException.
     */
    @Override
    protected PictureDom readItem(int position) {
        // reverse operation of setItem()
        return pictures.remove(position - 1);
    }

    void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * album must be non-null; its items become the backing list and the tile width is recomputed
     * from the grid's current width.
     */
    void setAlbum(PRAlbum album) {
        this.album = album;
        setPictures(album.getItems());
    }

    /**
     * Copies the given pictures into the existing list, so later edits to the argument do not
     * reach the adapter. Tiles are redrawn only when a list is given; null just clears the
     * selection without a redraw.
     */
    void setSelectedPictures(ArrayList<PictureDom> selected) {
        selectedPictures.clear();
        if (selected != null) {
            selectedPictures.addAll(selected);
            notifyDataSetChanged();
        }
    }

    /**
     * Caches a tile's child views in the view's tag, so getView looks them up only once per
     * inflated view.
     */
    static final class PictureViewHolder extends PositionHolder {
        ConstraintLayout root;
        ImageView image;
        TextView label;
        ImageView selectedIcon;
        View selectionOverlay;
        TextView statusText;

        boolean selected;

        PictureViewHolder(int position) {
            super(position);
        }
    }

    /**
     * Receives the selected count after each toggle made in selection mode; clearSelection and
     * setSelectedPictures do not call it.
     */
    public interface SelectionListener {
        void onSelectedCountChanged(int numSelected);
    }
}
