package com.evberio.android.app.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberio.android.app.EvbeRioHelper;
import com.evberio.android.app.R;
import com.evberio.android.app.content.model.PRMediaFolder;
import com.evberio.android.app.content.model.PRPicture;
import com.evberio.android.app.content.provider.PictureCache;
import com.evberio.android.app.content.provider.EvbeRioProvider;
import com.evberio.android.app.content.provider.SessionManager;
import com.evberio.android.app.services.UploadPictureService;
import com.evberio.android.app.utils.AppUtils;
import com.evberio.android.app.utils.CameraHelper;
import com.evberio.android.app.utils.DrawableUtils;
import com.evberio.android.app.utils.ImageViewHelper;
import com.evberio.android.app.utils.UiErrorHandler;
import com.evberio.android.app.utils.WidgetHelper;
import com.s2m.android.library.draggablegridview.DraggableAdapter;
import com.s2m.android.library.draggablegridview.DraggableGridView;
import com.s2m.android.library.draggablegridview.DraggableViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <code>Activity</code> that presents a media folder as a grid view.
 * 
 * It is possible to trigger the selection mode to delete and move pictures.
 * Deleting and moving are not offered when a single picture selection is
 * requested with the <code>Intent</code> extras on startup.
 * 
 * By implementing the <code>LoaderCallbacks</code> interface the folder is
 * loaded from the content provider into a cursor.
 * 
 * In addition the <code>DraggableGridView</code> adds the possibility to
 * rearrange the pictures.
 */
public class DisplayAlbumActivity extends PRBaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    public static final String TAG = DisplayAlbumActivity.class
            .getSimpleName();

    View loadingIndicator;
    DraggableGridView<PRPicture> gridView;
    String folderId, userId;

    private int numColumns;
    private PRMediaFolder mediaFolder;
    private Uri tmpFileUri;
    PictureAdapter adapter;

    /**
     * This is the key under which this activity's thumbnails are grouped in PictureCache. The
     * whole group is cleared in onDestroy.
     */
    final String instanceKey = Integer.toString(hashCode());
    private BroadcastReceiver folderUpdateReceiver = new FolderUpdateReceiver(
            this);
    private BroadcastReceiver pictureUploadReceiver = new PictureUploadReceiver(
            this);

    ActionMode actionMode = null;
    private int selectionMode = 0;
    private boolean skipReload = false;

    /**
     * Called when the activity is first created.
     * 
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_album_activity);
        
        this.loadingIndicator = findViewById(R.id.on_loading_indicator);
        TextView loadingText = (TextView) this.loadingIndicator
                .findViewById(R.id.on_loading_indicator_text);
        loadingText.setText(R.string.loading_media_folder);
        
        this.gridView = (DraggableGridView<PRPicture>) findViewById(R.id.display_album_activity_layout);
        this.gridView.setActivity(this);
        this.numColumns = getResources().getInteger(
                R.integer.grid_view_num_columns);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.title_manage_pictures);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        /* retrieve ID of user and album */
        this.userId = SessionManager.getInstance().getCurrentUser().getId();
        Intent intent = getIntent();
        if (intent != null) {
            this.folderId = intent
                    .getStringExtra("EXTRA_FOLDER_ID");
            this.selectionMode = intent.getIntExtra(
                    "EXTRA_SELECTION_MODE", 0);

            if (intent.getStringExtra("EXTRA_TITLE") != null) {
                actionBar.setTitle(intent
                        .getStringExtra("EXTRA_TITLE"));
            }
        }

        // The activity closes before the adapter is created, so adapter stays null. onDestroy
        // checks for that.
        if (this.userId == null || this.folderId == null) {
            finish();
            return;
        }

        this.adapter = new PictureAdapter(this);
        this.adapter.setAdapterKey(this.instanceKey);

        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(this);

        // enable drag'n'drop for all pictures in custom folders
        if (this.folderId.equals("UNSORTED")) {
            this.gridView.setEnableDragCompletely(false);
        } else {
            this.gridView.setEnableDragCompletely(true);
        }

        this.gridView.setDragListener(new DragListener(this));

        if (savedInstanceState != null) {
            // previous selections
            boolean active = savedInstanceState
                    .getBoolean("SAVED_INSTANCE_ACTION_MODE_ACTIVE");
            ArrayList<String> selectedList = savedInstanceState
                    .getStringArrayList("SAVED_INSTANCE_SELECTED_LIST");
            // The selection is restored before the action mode starts, so onCreateActionMode can
            // show the selected count in the title. A null list becomes an empty selection.
            this.adapter.setSelectedIds(selectedList);
            // start action mode after restoring the selection list
            if (active) {
                this.actionMode = startSupportActionMode(new ActionModeCallback());
            }

            // camera etc...
            this.tmpFileUri = savedInstanceState
                    .getParcelable("SAVED_INSTANCE_TMP_FILE_URI");

        } else if (!"UNSORTED".equals(this.folderId)
                && this.selectionMode == 1) {
            this.actionMode = startSupportActionMode(new ActionModeCallback());
        }

        EvbeRioHelper.registerReceiver(this, this.folderUpdateReceiver);
        EvbeRioHelper.registerReceiverForAction(this, this.pictureUploadReceiver,
                "com.evberio.android.app.services.UploadPictureService.action.PICTURE_UPLOADED");

        /* asynchronously load database contents */
        getSupportLoaderManager().initLoader(0, null, this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag skips exactly one reload. It is set before opening the folder picker and after
        // choosing a profile picture, so coming back does not reload over the pending move or the
        // local reorder.
        if (!this.skipReload) {
            reloadAlbum();
        }
        this.skipReload = false;
    }

    /**
     * Save the list of picture IDs to restore the selection.
     * */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // selection in progress?
        outState.putBoolean(
                "SAVED_INSTANCE_ACTION_MODE_ACTIVE",
                this.actionMode != null);
        // The list is only saved when it is not empty. On restore, the missing list reads as null,
        // which setSelectedIds turns into an empty selection.
        if (this.adapter.hasSelection()) {
            ArrayList<String> selectedList = new ArrayList<String>(
                    Arrays.asList(this.adapter.getSelectedIds()));
            outState.putStringArrayList(
                    "SAVED_INSTANCE_SELECTED_LIST",
                    selectedList);
        }

        // camera etc...
        if (this.tmpFileUri != null) {
            // The camera writes to this file while the activity may be recreated. Without this,
            // the upload in onActivityResult would lose its target.
            outState.putParcelable(
                    "SAVED_INSTANCE_TMP_FILE_URI",
                    this.tmpFileUri);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Shows dialog and requests permission to delete the selected
     * picture(s).
     * 
     * @param selectedIds
     *            the IDs of the selected pictures
     */
    protected void showDeleteDialog(String[] selectedIds) {
        AlertDialog.Builder pinDialog = new AlertDialog.Builder(this);
        pinDialog.setTitle(R.string.info_delete_pictures);
        pinDialog.setMessage(R.string.dialog_delete_pictures_security_question);
        pinDialog.setPositiveButton(R.string.btn_yes,
                new DeleteConfirmListener(this, selectedIds));
        pinDialog.setNegativeButton(R.string.btn_no, null);
        pinDialog.show();
    }

    /**
     * Tell the provider to move the selected pictures.
     * 
     * @param targetFolderId
     *            ID of the target folder
     */
    private void movePictures(String targetFolderId) {
        String[] selectedIds = this.adapter.getSelectedIds();
        // abort if nothing is selected
        if (selectedIds == null || selectedIds.length == 0) {
            return;
        }

        // The provider reads the IDs joined by AppUtils, plus both the source and the target
        // folder IDs.
        ContentValues values = new ContentValues(3);
        values.put("KEY_PICTURE_IDS",
                AppUtils.join(selectedIds));
        values.put("KEY_MOVE_TO_ID", targetFolderId);
        values.put("KEY_MOVE_FROM_ID", this.folderId);

        this.getContentResolver().insert(
                Uri.withAppendedPath(EvbeRioProvider.ProviderUris.CONTENT_URI,
                        this.userId + "/media_folders/"),
                values);

        // success message
        WidgetHelper.showToast(this,
                R.string.info_media_folder_picture_moving_succes);

        // This ends the action mode, so the moved pictures are no longer selected.
        resetSelection();
    }

    /**
     * Reset selection mode, adapter selection and disable drag'n'drop.
     * 
     * Will also save the current picture order if it has changed.
     */
    protected void resetSelection() {
        // onDestroyActionMode nulls this field before it calls resetSelection, so entering from
        // there skips this block.
        if (this.actionMode != null) {
            this.actionMode.finish();
            this.actionMode = null;
        }
        this.gridView.setDragEnable(false);

        // A changed order takes priority. It is saved, and the selection is dropped without
        // returning a picked result.
        if (this.adapter.isOrderChanged()) {
            savePictureOrder();
            this.adapter.clearSelection();
            this.adapter.notifyDataSetChanged();
        } else {
            // In single-pick mode, ending the action mode with a selection returns the first
            // selected picture and closes the activity. If that ID is no longer in the folder, the
            // result is RESULT_CANCELED.
            if (selectionMode == 1
                    && this.adapter.hasSelection()) {
                // result for the request should be the selected picture
                String[] ids = this.adapter.getSelectedIds();
                if (ids != null && ids.length > 0) {
                    PRPicture selectedPic = this.adapter.findPicture(ids[0]);
                    if (selectedPic != null) {
                        Intent data = new Intent();
                        data.putExtra("EXTRA_SELECTED_PICTURE",
                                selectedPic);
                        setResult(RESULT_OK, data);
                    } else {
                        setResult(RESULT_CANCELED);
                    }

                    finish();
                }
            } else {
                this.adapter.clearSelection();
            }
        }
    }

    private void savePictureOrder() {
        // the first neutral or erotic picture becomes the cover picture
        if (this.mediaFolder != null) {
            PRPicture cover = null;
            // Position 0 is the placeholder, so the scan starts at the first real picture. If no
            // picture is rated NEUTRAL or EROTIC, the cover is left as it was.
            for (int i = 1; i < this.adapter.getCount(); i++) {
                cover = this.adapter.getPicture(i);
                if (cover != null
                        && (PRPicture.RATING.NEUTRAL.equals(cover.rating) || PRPicture.RATING.EROTIC
                                .equals(cover.rating))) {
                    this.mediaFolder.coverPicture = cover;
                    break;
                }
            }
        }

        String[] orderedPictureIds = this.adapter.getPictureIds();
        // For an empty folder nothing is sent, and no result is set.
        if (orderedPictureIds != null && orderedPictureIds.length > 0) {
            // handleIntent hides the indicator again when the folder update broadcast for this
            // folder arrives.
            this.loadingIndicator.setVisibility(View.VISIBLE);

            ContentValues values = new ContentValues();
            values.put("KEY_PICTURE_ORDER",
                    AppUtils
                            .join(orderedPictureIds));
            this.getContentResolver().insert(
                    Uri.withAppendedPath(EvbeRioProvider.ProviderUris.CONTENT_URI,
                            this.userId + "/media_folders/" + this.folderId),
                    values);

            // The result tells the caller that the order was saved.
            setResult(RESULT_OK);
        }
    }

    /**
     * Grid adapter with a leading "add picture" placeholder followed by the
     * pictures of the folder.
     */
    class PictureAdapter extends DraggableAdapter {

        private final float scale;
        private String boundId;
        private PRPicture currentPicture;
        private ArrayList<String> selectedIds = new ArrayList<String>();
        private List<PRPicture> pictures = new ArrayList<PRPicture>();
        private final LayoutInflater inflater;
        private int columnWidth;

        private String adapterKey = Integer.toString(hashCode());

        public PictureAdapter(Context context) {
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // scaling factor for selected pictures
            TypedValue typedValue = new TypedValue();
            getResources().getValue(R.dimen.picture_selection_scale,
                    typedValue, true);
            this.scale = typedValue.getFloat();
        }

        /**
         * Updates the picture references and requests layout after calculating
         * the column width.
         * 
         * @param pictures
         *            the new picture list
         */
        public void setPictures(List<PRPicture> pictures) {
            this.pictures = pictures == null ? new ArrayList<PRPicture>()
                    : pictures;

            // adjust item size
            int parentWidth = gridView.getWidth();
            // This is the square cell size used by getView. For example, a 720 px wide grid with 3
            // columns gives 240 px cells. If the grid has not been measured yet, the result is 0.
            this.columnWidth = parentWidth / numColumns;

            gridView.requestLayout();
        }

        @Override
        public int getCount() {
            // pictures plus the "add picture" placeholder
            return this.pictures.size() + 1;
        }

        @Override
        public boolean isEmpty() {
            // isEmpty ignores the placeholder, even though getCount always counts it.
            return this.pictures.isEmpty();
        }

        /**
         * Returns the <code>PRPicture</code> at the specified position by
         * subtracting the leading placeholder.
         */
        public PRPicture getPicture(int position) {
            // Position 0 (the placeholder) and positions past the end give null.
            if (position >= getCount() || position < 1) {
                return null;
            }
            // For example, position 3 is pictures index 2.
            return this.pictures.get(position - 1);
        }

        /**
         * Returns the <code>PRPicture</code> with the given ID.
         */
        public PRPicture findPicture(String id) {
            if (id != null) {
                for (PRPicture pic : this.pictures) {
                    if (id.equals(pic.id)) {
                        return pic;
                    }
                }
            }
            return null;
        }

        @Override
        protected Object removeItem(int position) {
            return removePicture(position);
        }

        @Override
        protected boolean insertItem(int position, Object currentItem) {
            return insertPicture(position, (PRPicture) currentItem);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return getPicture(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View child = convertView;

            if (child == null) {
                child = this.inflater.inflate(R.layout.display_album_row_item,
                        parent, false);
                child.setLayoutParams(new AbsListView.LayoutParams(
                        this.columnWidth, this.columnWidth));
            }
            // On the first load, setPictures can run before the grid is laid out, which makes
            // columnWidth 0. Views created then get zero-sized params, so they are given the
            // current columnWidth again here whenever they have no width.
            if (child.getWidth() == 0) {
                child.setLayoutParams(new AbsListView.LayoutParams(
                        this.columnWidth, this.columnWidth));
            }

            ViewHolder holder = (ViewHolder) child.getTag();
            if (holder == null) {
                holder = new ViewHolder(position);

                holder.tagId = Integer.toString(child.hashCode());
                holder.imageView = (ImageView) child
                        .findViewById(R.id.album_picture_image);
                holder.descriptionView = (TextView) child
                        .findViewById(R.id.album_picture_description);
                holder.selectionView = (ImageView) child
                        .findViewById(R.id.album_picture_selection);

                child.setTag(holder);
            }

            // a recycled view may still carry the pending icon and dimming
            holder.descriptionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            DrawableUtils.setAlpha(holder.imageView, 1.0f);

            // place additional placeholder for adding pictures to the album
            if (position == 0) {
                holder.imageView
                        .setImageResource(R.drawable.button_add_photo_big);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
                holder.imageView
                        .setOnClickListener(new AddPictureClickListener(this));
                // The null tag keeps the placeholder out of toggleSelection, setSelectedById and
                // the cache cleanup at the top of the picture branch.
                holder.imageView.setTag(null);
                holder.setDraggable(false);
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(R.string.add_picture);
                // The profile label sets a background colour. It is removed here because this view
                // may be reused as the placeholder.
                DrawableUtils.setBackgroundDrawable(holder.descriptionView, (Drawable) null);
                holder.descriptionView.setTextColor(getResources().getColor(
                        R.color.blue));
                holder.selectionView.setVisibility(View.GONE);
            }

            else /* position != 0 */{
                // A recycled placeholder view left its image clickable, with a click listener
                // attached. Turning clickable off lets taps on a picture reach onItemClick.
                holder.imageView.setClickable(false);

                this.currentPicture = getPicture(position);
                // The image's tag holds the ID of the picture this recycled view showed last, or
                // null for the placeholder. The cache key is the view's tagId plus that picture
                // ID, so a view that is being rebound to another picture drops its old thumbnail
                // from PictureCache.
                this.boundId = (String) holder.imageView.getTag();
                if (this.boundId != null
                        && !this.boundId.equals(this.currentPicture.id)) {
                    /* remove cached picture to save memory */
                    PictureCache.getInstance().remove(
                            holder.tagId.concat(this.boundId));
                }

                holder.setDraggable(true);
                if (this.currentPicture.isRejected()) {
                    // show a generic thumb for rejected pictures
                    holder.imageView.setImageDrawable(PictureCache
                            .getInstance().getRejectedPlaceholder(212));

                } else {
                    holder.imageView
                            .setImageBitmap(PictureCache
                                    .getInstance()
                                    .loadBitmap(this.currentPicture,
                                            holder.tagId
                                                    .concat(this.currentPicture.id),
                                            this.adapterKey,
                                            212,
                                            212,
                                            false));
                }
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.imageView.setTag(this.currentPicture.id);

                // mark pending or rejected pictures
                if (this.currentPicture.isPending()
                        || this.currentPicture.isRejected()) {
                    // pending state?
                    if (this.currentPicture.isPending()) {
                        holder.descriptionView
                                .setText(R.string.info_verification);
                        holder.descriptionView
                                .setCompoundDrawablesWithIntrinsicBounds(
                                        0,
                                        R.drawable.ico_pending_grid,
                                        0, 0);
                        // dim Drawable for visual effect
                        DrawableUtils.setAlpha(holder.imageView,
                                0.5f);

                    } else { /* rejected state */
                        int pictureState = R.string.info_image_rejected;

                        // An ILLEGAL rating is checked last, so its text wins over the generic
                        // rejected text.
                        if (PRPicture.RATING.BLACKLISTED
                                .equals(this.currentPicture.rating)) {
                            pictureState = R.string.info_image_black_listed;
                        }
                        if (PRPicture.RATING.ILLEGAL
                                .equals(this.currentPicture.rating)) {
                            pictureState = R.string.info_image_illegal;
                        }
                        holder.descriptionView.setText(pictureState);
                    }

                    holder.descriptionView
                            .setTextAppearance(DisplayAlbumActivity.this,
                                    R.style.Text_ItemDescription_Shadow);
                    holder.descriptionView.setShadowLayer(2, 1, 1,
                            Color.BLACK);
                    holder.descriptionView.setVisibility(View.VISIBLE);
                }

                else if ("PROFILE".equals(folderId)
                        && this.isProfilePicture(this.currentPicture.id)) {
                    holder.descriptionView.setText(R.string.preview_picture);
                    holder.descriptionView.setBackgroundColor(getResources()
                            .getColor(R.color.black_semitransparent));
                    holder.descriptionView
                            .setTextAppearance(DisplayAlbumActivity.this,
                                    R.style.Text_ItemDescription_Shadow);
                    holder.descriptionView
                            .setShadowLayer(2, 1, 1, Color.BLACK);
                    holder.descriptionView.setVisibility(View.VISIBLE);
                } else {
                    holder.descriptionView.setVisibility(View.GONE);
                }

                // Checkmarks only appear while the action mode is active. The options menu calls
                // requestLayout after starting it so that visible children are bound again.
                if (actionMode == null) {
                    // mostly necessary when rebinding existing views
                    holder.selectionView.setVisibility(View.GONE);
                } else {
                    // apply visual state
                    holder.selectionView.setVisibility(View.VISIBLE);
                }

                // Selection is decided by ID, not by position, so it stays correct after views are
                // recycled or dragged.
                if (this.selectedIds.contains(this.currentPicture.id)) {
                    holder.selectionView
                            .setImageResource(R.drawable.checkmark_active);

                    if (!holder.selected) {
                        // clear running animations
                        holder.imageView.clearAnimation();
                        // modify to indicate selection
                        DrawableUtils.setScale(holder.imageView,
                                this.scale);
                    }
                } else {
                    holder.selectionView
                            .setImageResource(R.drawable.checkmark_inactive);

                    if (!holder.selected) {
                        // clear running animations
                        holder.imageView.clearAnimation();
                        // restore to original size
                        DrawableUtils.setScale(holder.imageView,
                                1.0f);
                    }
                }
            }

            holder.setPosition(position);
            return child;
        }

        private boolean isProfilePicture(String pictureId) {
            return (mediaFolder != null
                    && mediaFolder.coverPicture != null && pictureId
                    .equals(mediaFolder.coverPicture.id));
        }

        /**
         * Change the selected state of a child.
         * 
         * Adds or removes the picture id. Additionally, the title of the
         * attached <code>android.support.v7.view.ActionMode</code> is
         * updated.
         * 
         * @param item
         *            reusable holder to find the image view
         */

        public void toggleSelection(ViewHolder item) {

            String imgTag = (String) item.imageView.getTag();
            if (this.selectedIds.contains(imgTag)) {
                this.selectedIds.remove(imgTag);

                animateSelection(item, false);
            } else {
                // Single-pick mode keeps at most one ID. The previous choice is un-highlighted, if
                // it is on screen, and then removed.
                if (selectionMode == 1
                        && !this.selectedIds.isEmpty()) {
                    // deselect the already selected view, if necessary
                    setSelectedById(this.selectedIds.get(0), false);
                    this.selectedIds.clear();
                }

                this.selectedIds.add(imgTag);

                animateSelection(item, true);
            }

            if (actionMode != null) {
                // The title shows the selected count, or the prompt when the last picture has been
                // deselected.
                if (this.selectedIds.size() == 0) {
                    actionMode.setTitle(getString(R.string.menu_select_pictures));
                } else {
                    actionMode.setTitle(getString(R.string.num_of_selected,
                            this.selectedIds.size()));
                }
            }
        }

        /**
         * Set visible selection state for the given ID.
         * 
         * Starts an animation for the <code>ImageView</code>.
         * 
         * @param id
         *            the picture ID to find the view
         * @param isSelected
         *            flag to indicate if the view should be activated
         */
        private void setSelectedById(String id, boolean isSelected) {

            final ViewGroup parent = gridView;
            final int visibleChilds = parent.getChildCount();
            View current = null;

            // Only visible children are searched. A picture scrolled off screen shows its state
            // from selectedIds when getView binds it again.
            for (int i = 0; i < visibleChilds; i++) {
                current = parent.getChildAt(i);

                ViewHolder holder = (ViewHolder) current.getTag();
                if (holder != null
                        && id.equals(holder.imageView.getTag())) {
                    animateSelection(holder, isSelected);
                    break;
                }
            }
        }

        /**
         * Starts selection animation for the view.
         * 
         * @param holder
         *            reusable ViewHolder for changing the view image
         * @param isSelected
         *            flag to indicate if the view should be activated
         */
        private void animateSelection(ViewHolder holder, boolean isSelected) {

            holder.selectionView
                    .setImageResource(isSelected ? R.drawable.checkmark_active
                            : R.drawable.checkmark_inactive);
            // The flag is set for both directions. Once it is true, getView no longer sets the
            // scale directly, so rebinding does not override the scale driven by the animation.
            holder.selected = true;

            Animation animation = isSelected ? AnimationUtils
                    .loadAnimation(holder.imageView.getContext(),
                            R.anim.picture_selection_true) : AnimationUtils
                    .loadAnimation(holder.imageView.getContext(),
                            R.anim.picture_selection_false);

            animation
                    .setAnimationListener(new SelectionAnimationListener(this, holder));

            // reset the scale before the animation starts
            DrawableUtils.setScale(holder.imageView,
                    1.0f);
            holder.imageView.startAnimation(animation);
        }

        /**
         * Reset selection state.
         * 
         * This method will effectively remove all selections.
         */
        public void clearSelection() {
            this.selectedIds.clear();
        }

        /**
         * Get a string array of selected Ids.
         * 
         * This array won't be affected if new items are selected.
         * 
         * @return <code>String</code> of selected Ids, <code>null</code> if no
         *         image is selected
         */
        private String[] getSelectedIds() {
            // This returns a copy. It is null when nothing is selected, and callers check for
            // that.
            return this.selectedIds.size() > 0 ? this.selectedIds
                    .toArray(new String[this.selectedIds.size()]) : null;
        }

        /**
         * Provides a list of all current selections.
         * */
        private ArrayList<PRPicture> getSelectedPictures() {
            ArrayList<PRPicture> selectedPictures = null;
            if (this.selectedIds.size() != 0) {
                selectedPictures = new ArrayList<PRPicture>(
                        this.selectedIds.size());

                // The result holds a null for any selected ID that is no longer in the folder.
                for (String id : this.selectedIds) {
                    selectedPictures.add(findPicture(id));
                }
            }
            return selectedPictures;
        }

        /**
         * Restore selected Ids, usually after activity state changes.
         * 
         * @param ids
         *            list of selected IDs
         */
        public void setSelectedIds(ArrayList<String> ids) {
            // The given list itself is kept and changed from now on. It is not copied.
            this.selectedIds = ids == null ? new ArrayList<String>() : ids;
        }

        /**
         * Returns the picture IDs for the provider.
         * 
         * @return String[] of picture IDs, null for empty reference
         */
        public String[] getPictureIds() {
            String[] orderedPictures = null;
            // The IDs are in the current adapter order, which is the order after any dragging. The
            // result is null for an empty folder.
            if (this.pictures.size() > 0) {
                List<String> ids = new ArrayList<String>();
                // id -> pic
                for (PRPicture picture : this.pictures) {
                    ids.add(picture.id);
                }
                // list -> array for provider access
                orderedPictures = ids.toArray(new String[ids.size()]);
            }
            return orderedPictures;
        }

        public boolean hasSelection() {
            return this.selectedIds != null && this.selectedIds.size() > 0;
        }

        public String getAdapterKey() {
            return this.adapterKey;
        }

        /**
         * Sets a new bitmap identifier for the memory cache.
         * 
         * @param key
         *            a new key to identify the adapter for caching
         */
        public void setAdapterKey(String key) {
            this.adapterKey = key;
        }

        /**
         * Remove a dragged view from the current position (doesn't go through
         * the provider).
         */
        protected PRPicture removePicture(int position) {
            // The same shift applies here: drag position 1 is pictures index 0. The list order
            // changes locally until savePictureOrder sends it to the provider.
            return this.pictures.remove(position - 1);
        }

        /**
         * Insert the dragged view at the new position (doesn't go through the
         * provider).
         */
        protected boolean insertPicture(int position, PRPicture picture) {
            this.pictures.add(position - 1, picture);
            return true;
        }

        /**
         * ViewHolder to recycle views.
         */
        final class ViewHolder extends DraggableViewHolder {
            ImageView imageView;
            ImageView selectionView;
            TextView descriptionView;
            boolean selected;
            String tagId;

            public ViewHolder(int position) {
                super(position);
            }
        }
    }

    /**
     * Action mode for selecting pictures.
     */
    final class ActionModeCallback implements ActionMode.Callback {

        /**
         * Sets the title and adds the delete and move entries unless a single
         * picture selection is requested.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // adjust title
            if (adapter.hasSelection()) {
                mode.setTitle(getString(
                        R.string.num_of_selected,
                        adapter.getSelectedIds().length));
            } else {
                mode.setTitle(R.string.menu_select_pictures);
            }

            /*
             * no delete and move menu for the single picture selector
             */
            if (selectionMode == 0) {
                // create menu entries visible in the ActionBar on top
                MenuItem pMenuItem = menu.add(Menu.NONE,
                        1, Menu.NONE,
                        R.string.menu_delete);
                pMenuItem
                        .setIcon(R.drawable.menu_trashcan);

                MenuItemCompat.setShowAsAction(pMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);

                pMenuItem = menu.add(Menu.NONE,
                        2, Menu.NONE,
                        R.string.menu_add_to_folder);
                pMenuItem.setIcon(R.drawable.move_to);

                MenuItemCompat.setShowAsAction(pMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        /**
         * Show an alert for the delete action or pick a folder for the move
         * action.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // nothing selected
            if (!adapter.hasSelection()) {
                // Returning false leaves the action mode open.
                WidgetHelper.showToast(DisplayAlbumActivity.this,
                        R.string.info_selected_pictures_empty);
                return false;
            }

            switch (item.getItemId()) {
            case 1:
                // delete!
                showDeleteDialog(adapter
                        .getSelectedIds());
                return true;
            case 2:
                // When this activity resumes with the folder choice, it must not reload first.
                // Request code 3 is handled in onActivityResult, where the move is made.
                skipReload = true;

                Intent intent = new Intent(DisplayAlbumActivity.this,
                        AlbumSelectionActivity.class);
                intent.putExtra("EXTRA_USER_ID",
                        SessionManager.getInstance().getCurrentUser().getId());
                intent.putExtra("EXTRA_ORIGIN_FOLDER_ID",
                        folderId);
                intent.putParcelableArrayListExtra(
                        "EXTRA_SELECTED_PICTURES",
                        adapter.getSelectedPictures());

                startActivityForResult(intent,
                        3);
                return true;
            }
            return false;
        }

        /**
         * Handle changed selection state and remove the selectability of child
         * views.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // reset action mode
            DisplayAlbumActivity.this.actionMode = null;

            // reset selection and its adapter state
            resetSelection();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = new CursorLoader(this, Uri.withAppendedPath(
                EvbeRioProvider.ProviderUris.CONTENT_URI, this.userId
                        + "/media_folders/" + this.folderId), null, null, null,
                null);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        handleFolderLoaded(loader, cursor);
    }

    /**
     * Displays the loaded media folder.
     * 
     * @param loader
     *            related loader for the data
     * @param cursor
     *            cursor with new request data
     */
    public void handleFolderLoaded(Loader<Cursor> loader, Cursor cursor) {

        /* retrieve the album data and display it */
        PRMediaFolder folder = null;
        try {
            folder = (PRMediaFolder) cursor.getExtras()
                    .getParcelable(
                            "KEY_MEDIA_FOLDER");
        } catch (ClassCastException e) {
            UiErrorHandler.showError(this,
                    R.string.error_unknown_internal, DisplayAlbumActivity.TAG,
                    e.toString());
        }

        // ignore results without data or for other folders
        if (folder == null || !this.folderId.equals(folder.getId())) {
            return;
        }

        this.mediaFolder = folder;

        if (this.mediaFolder.title != null) {
            getSupportActionBar().setTitle(this.mediaFolder.title);
        }

        if (this.mediaFolder.description != null
                && this.mediaFolder.description.length() > 0) {
            getSupportActionBar().setSubtitle(
                    this.mediaFolder.description);
        }

        // set legacy album id for the unsorted pictures
        if ("UNSORTED".equals(folder.getId())) {
            this.mediaFolder.legacyId = this.userId;
        }

        this.adapter.setPictures(this.mediaFolder.pictures);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Toggles the selection of the clicked picture in selection mode,
     * otherwise shows the picture.
     * 
     * @param parent
     *            the <code>android.widget.AdapterView</code> where the event
     *            occurred
     * @param view
     *            the clicked view
     * @param position
     *            position of the view in the adapter
     * @param id
     *            identifier according to <code>getItemId()</code>
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        if (this.actionMode != null) {
            // first position always is the placeholder for adding pictures
            if (position == 0) {
                return;

            } else {
                PictureAdapter.ViewHolder holder = (PictureAdapter.ViewHolder) view.getTag();
                if (holder != null) {
                    // picture selection
                    this.adapter.toggleSelection(holder);
                }
            }
        } else {
            openPicture(position);
        }
    }

    /**
     * Shows the picture at the given position.
     * 
     * @param position
     *            position of the <code>PRPicture</code> in the adapter
     */
    private void openPicture(int position) {
        // clicked item
        PRPicture selectedPicture = this.adapter.getPicture(position);
        // getPicture gives null for the placeholder, so a tap there opens nothing from this path.
        if (selectedPicture != null) {
            EvbeRioHelper.showSinglePicture(this, mediaFolder,
                    selectedPicture.id, Integer.valueOf(4), SessionManager
                            .getInstance().getCurrentUser().getName());
        }
    }

    /**
     * Broadcast actions of the base activity plus the media folder update.
     */
    @Override
    @SuppressLint("NewApi")
    protected String[] getBroadcastActions() {
        String additionalIntent = "com.evberio.android.app.provider.ACTION_MEDIA_FOLDERS_UPDATED";

        String[] intents = super.getBroadcastActions();
        // combine two arrays without a library
        if (intents != null && intents.length != 0) {

            // Arrays.copyOf exists only from API 9 (Gingerbread). Older devices copy by hand.
            // Either way the array grows by one: for example, 2 base actions become 3, with the
            // folder update action at index 2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intents = Arrays.copyOf(intents, intents.length + 1);
            } else {
                String[] temp = new String[intents.length + 1];
                System.arraycopy(intents, 0, temp, 0, intents.length);
                intents = temp;
            }
            intents[intents.length - 1] = additionalIntent;
        } else {
            intents = new String[] { additionalIntent };
        }
        return intents;
    }

    @Override
    protected boolean handleIntent(Intent intent) {

        boolean isEventOutdated = false;

        // ignore updates from other folders
        if ("com.evberio.android.app.provider.ACTION_MEDIA_FOLDERS_UPDATED"
                .equals(intent.getAction())) {

            String folderId = intent
                    .getStringExtra("KEY_ALBUM_ID");

            // The broadcast is consumed, and the indicator hidden, when it carries no folder ID or
            // this activity's folder ID. An update for another folder is passed on to the base
            // class.
            if (folderId != null && !folderId.equals(this.folderId)) {
                isEventOutdated = false;
            } else {
                isEventOutdated = true;
                this.loadingIndicator.setVisibility(View.GONE);
            }
        }

        // Returning true here means the base class never sees the event.
        return isEventOutdated ? true : super.handleIntent(intent);
    }

    /**
     * Displays thumb from memory cache.
     * 
     * @param container
     *            parent view for the child to load
     * @param boundId
     *            the boundId for the thumb
     * @param width
     * @param height
     * @return <code>true</code> if a cached thumb has been loaded
     */
    protected boolean loadCachedThumbnail(ViewGroup container, String boundId,
            int width, int height) {
        // synchronous loading
        View view = container.findViewWithTag(boundId);
        if (view != null && view instanceof ImageView) {

            // try to get the thumb from memory cache
            Bitmap thumb = PictureCache.getInstance().getCachedBitmap(boundId, width, height);

            if (thumb != null) {
                ImageViewHelper.setImageBitmapAnimated((ImageView) view, thumb,
                        400);
                return true;
            } else {
                // placeholder until the image will be loaded
                ((ImageView) view).setImageResource(R.drawable.no_pic_55);
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case 2:
            if (resultCode == RESULT_OK) {
                // The results are tried in order: a content URI, then a bitmap returned in the
                // "data" extra, then the file given to the camera when it returned neither.
                if (data != null && data.getData() != null) {
                    /* upload picture from URI */
                    uploadPicture(data.getData());

                } else if (data != null && data.hasExtra("data")) {
                    /* upload the returned bitmap */
                    uploadBitmap((Bitmap) data.getExtras().get("data"));
                } else if (tmpFileUri != null) {
                    /* upload the file the camera wrote to */
                    uploadPicture(tmpFileUri);
                }
            }
            break;
        case 3:
            // Cancelled or empty results are ignored.
            if (data == null || resultCode != RESULT_OK) {
                /* cancelled or no data */
                break;
            }
            /* some media folder has been selected */
            String newAlbumId = data
                    .getStringExtra("EXTRA_SELECTED_FOLDER_ID");
            if (newAlbumId != null) {
                movePictures(newAlbumId);
            }
            break;

        case 4:
            // A cropped profile picture ID is applied through selectProfilePicture.
            if (data != null) {
                String cropedPhotoId = data
                        .getStringExtra("EXTRA_PROFILE_PIC_ID");

                if (cropedPhotoId != null) {
                    selectProfilePicture(cropedPhotoId);
                }
            }
            break;
        }
    }

    /**
     * Uploads file from URI.
     */
    private void uploadPicture(Uri fileUri) {
        WidgetHelper.showToast(this,
                R.string.notification_uploading_picture_text_start);
        Intent intent = UploadPictureService
                .createUploadIntent(
                        this, fileUri, SessionManager.getInstance().getCurrentUser()
                                .getId(),
                        this.folderId, null, 1000, 1500);

        startService(intent);
    }

    /**
     * Uploads the given bitmap.
     */
    private void uploadBitmap(Bitmap bigPic) {
        WidgetHelper.showToast(this,
                R.string.notification_uploading_picture_text_start);
        Intent intent = UploadPictureService
                .createBitmapUploadIntent(
                        this, bigPic, SessionManager.getInstance().getCurrentUser()
                                .getId(),
                        this.folderId, null, 1000, 1500);

        startService(intent);
    }

    /**
     * @param croppedPhotoId
     *            ID of the cropped picture
     */
    private void selectProfilePicture(String croppedPhotoId) {
        PRPicture newProfilePic = null;
        // Counting starts at 1 so that pos matches the adapter positions, which include the
        // placeholder at 0. If the ID is not found, newProfilePic stays null and nothing happens.
        int pos = 1;

        for (PRPicture pPRPicture : this.adapter.pictures) {
            if (croppedPhotoId.equals(pPRPicture.id)) {
                newProfilePic = pPRPicture;
                break;
            }
            pos++;
        }
        if (newProfilePic != null) {
            EvbeRioHelper.addPicturesToProfileFolder(this, this.folderId,
                    croppedPhotoId);

            /*
             * Set the cropped picture as profile picture and move it to the
             * first position.
             */
            if ("PROFILE".equals(this.folderId)
                    && pos > 1) {
                this.mediaFolder.coverPicture = newProfilePic;
                this.adapter.moveItem(pos, 1);

                this.adapter.notifyDataSetChanged();
            }

            Intent photoData = new Intent();
            ArrayList<PRPicture> selectedPictures = new ArrayList<PRPicture>();
            selectedPictures.add(newProfilePic);
            photoData.putParcelableArrayListExtra(
                    "EXTRA_SELECTED_PICTURES",
                    selectedPictures);

            setResult(RESULT_OK, photoData);
            // This keeps the next onResume from reloading and replacing the local reorder.
            this.skipReload = true;
        }
    }

    /**
     * Reload pictures from the provider.
     */
    final void reloadAlbum() {
        this.loadingIndicator.setVisibility(View.VISIBLE);

        // request an update from the provider
        this.getContentResolver().update(
                Uri.withAppendedPath(EvbeRioProvider.ProviderUris.CONTENT_URI,
                        this.userId + "/media_folders/" + this.folderId), null,
                null, null);
    }

    /*
     * ==========================================================================
     * 
     * MENU CREATION METHODS BELOW
     * 
     * 
     * ==========================================================================
     */
    /**
     * Creates options menu.
     * */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item;

        // no selection entry for the single picture selection
        if (this.selectionMode != 1) {
            item = menu.add(Menu.NONE, 0,
                    Menu.NONE, R.string.menu_select_pictures);
            item.setIcon(R.drawable.menu_trashcan);
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_NEVER);
        }

        item = menu.add(Menu.NONE, 1, Menu.NONE,
                R.string.menu_reload_album);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    /**
     * Handles the option menu item selection.
     * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Handle item selection
        switch (item.getItemId()) {
        case 0:
        	// Starting the selection mode triggers a new layout so the checkmarks are shown.
        	actionMode = startSupportActionMode(new ActionModeCallback());
            
        	// update the layout to show the selection state
            gridView.requestLayout();
            result = true;
            break;
        case 1:
            reloadAlbum();
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /*
     * ==========================================================================
     * 
     * CAMERA METHODS BELOW
     * 
     * 
     * ==========================================================================
     */
    /**
     * Starts the camera to take a picture and remembers the target file URI.
     */
    final void takePicture() {
        try {
            // Request code 2 is handled in onActivityResult. The returned URI is the fallback
            // upload target.
            this.tmpFileUri = CameraHelper.startCamera(this,
                    2);

        } catch (ActivityNotFoundException anfEx) {
            /*
             * provide feedback if no activity can handle the request
             */
            WidgetHelper.showToast(this,
                    R.string.error_select_or_take_picture);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregister the receivers
        EvbeRioHelper.unregisterReceiver(this, this.folderUpdateReceiver);
        EvbeRioHelper.unregisterReceiver(this, this.pictureUploadReceiver);

        // the adapter is missing if the activity finished early in onCreate
        if (this.adapter != null) {
            // This removes every thumbnail cached under this adapter's key.
            PictureCache.getInstance().clearGroup(this.adapter.getAdapterKey());
        }
    }
}
