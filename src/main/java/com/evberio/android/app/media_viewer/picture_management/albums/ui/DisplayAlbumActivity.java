/*
 * Shows one album's pictures in a draggable grid and lets the user add, select, delete, move and
 * reorder them. onCreate reads the album id from the intent, wires up the adapter, grid and
 * picture chooser, and restores any saved selection. It then loads the album, first resolving the
 * SHARED placeholder to a real id when needed. Repository calls run on the io scheduler, deliver
 * to the main thread and are kept in one CompositeDisposable that onDestroy clears. A contextual
 * action mode drives selection: leaving it through endSelectionMode pushes a changed picture order
 * to the repository, and a move goes through AlbumSelectionActivity and comes back in
 * onActivityResult.
 */
package com.evberio.android.app.media_viewer.picture_management.albums.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.evberio.android.app.R;
import com.evberio.android.app.core.analytics.TrackingSource;
import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.core.ui.components.draggable_grid_view.DraggableGridView;
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom;
import com.evberio.android.app.core.utils.UiMessageHelper;
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource;
import com.evberio.android.app.media_viewer.picture_management.albums.data.UploadPictureService;
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy;
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum;
import com.evberio.android.app.media_viewer.picture_management.data.model.AlbumUpdateRequest;
import com.evberio.android.app.media_viewer.picture_management.ui.AlbumSelectionActivity;
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity;

import dagger.android.AndroidInjection;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.account.db.AccountProvider;

import app.core.ui.BaseActivity;

import app.databinding.RejectedProfileBinding;

import response.ResponseHandler;

import app.util.extensions.AlbumKt;

import app.limits.data.AlbumViewModel;

import logging.Logger;

import app.picture.PictureChooser;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Receives grid clicks directly, and receives selection-count changes from AlbumPictureAdapter,
 * which is given this activity as its listener in onCreate.
 */
public class DisplayAlbumActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, AlbumPictureAdapter.SelectionListener {
    public static final String TAG = DisplayAlbumActivity.class.getSimpleName();

    /**
     * The empty-state layout is reused as the loading indicator: onCreate swaps its message text
     * and the load paths toggle its visibility.
     */
    private View progressView;
    private View emptyView;
    /**
     * Null until onAlbumLoaded runs, so openPicture and uploadPicture can see null before the
     * first load finishes.
     */
    private PRAlbum album;
    private AlbumPictureAdapter adapter;
    /**
     * Comes from EXTRA_FOLDER_ID and may be the placeholder SHARED, which onAlbumIdResolved
     * replaces with the real id that later upload, move and update calls use.
     */
    private String albumId;
    private DraggableGridView<PictureDom> gridView;
    /**
     * Non-null exactly while the contextual selection mode is shown; several methods test it to
     * tell selection from normal browsing.
     */
    private ActionMode actionMode;
    private PictureChooser imagePicker;
    @Inject
    AlbumDataSource albumRepository;

    @Inject
    ResponseHandler errorHandler;

    @Inject
    AlbumViewModel pictureLimit;

    @NonNull
    private CompositeDisposable disposables = new CompositeDisposable();
    private RejectedProfileBinding binding;

    /**
     * True only for the UNSORTED album, and it gates the backdrop in updateShareVisibility.
     */
    private boolean isUnsorted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so that the injected fields exist before any
        // lifecycle code uses them.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        this.binding = RejectedProfileBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        progressView = binding.emptyState.getRoot();
        ((TextView) progressView.findViewById(R.id.empty_message)).setText(R.string.pictures_share_empty);
        emptyView = binding.backdrop;
        gridView = binding.gridView;
        gridView.setActivity(this);

        int colCount = getResources().getInteger(R.integer.no_of_columns);
        String accountId = AccountProvider.getInstance().getCurrentAccount().getUserId();

        String albumName = getString(R.string.title_activity_select_album);
        Intent intent = getIntent();
        if (null != intent) {
            albumId = intent.getStringExtra("EXTRA_FOLDER_ID");
            String value = intent.getStringExtra("EXTRA_TITLE");
            // EXTRA_TITLE overrides the default title only when it is present.
            if (value != null) {
                albumName = intent.getStringExtra("EXTRA_TITLE");
            }
        }

        setupToolbar(albumName);

        // Without a signed-in account or an album id nothing can be loaded, so the activity
        // closes; the return matters because the code below dereferences albumId.
        if (accountId == null || albumId == null) {
            finish();
            return;
        }

        // album is still null at this point; onAlbumLoaded hands the loaded album to the adapter
        // later.
        adapter = new AlbumPictureAdapter(this, gridView, colCount, albumId, album, this);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(this);
        // UNSORTED pictures cannot be dragged, while every other album allows drag reordering.
        if (albumId.equals("UNSORTED")) {
            gridView.setEnableDragCompletely(false);
        } else {
            gridView.setEnableDragCompletely(true);
        }
        gridView.setDragListener(this::onDragItem);
        // The chooser calls back into this activity: a loaded picture is uploaded by its URI, an
        // error shows the permission message, and launches go through this activity so that their
        // results arrive in onActivityResult.
        imagePicker = new PictureChooser(new PictureChooser.ImagePickerCallback() {
            @Override
            public void onPictureLoaded(Bitmap bitmap, Uri uri) {
                UiMessageHelper.showDefaultSnackbar(DisplayAlbumActivity.this, R.string.pictures_uploading);
                uploadPicture(uri);
            }

            @Override
            public void onPictureUriReady(Uri uri) {
                // no op
            }

            @Override
            public void onPictureError() {
                UiMessageHelper.showBlockingErrorByResId(DisplayAlbumActivity.this, R.string.need_permission_upload_photos, null);
            }

            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                DisplayAlbumActivity.this.startActivityForResult(intent, requestCode);
            }
        });

        isUnsorted = "UNSORTED".equals(albumId);
        // Restoring before the load puts back the earlier selection and action mode; the restored
        // albumId may already be a resolved shared id, in which case the check below loads it
        // directly.
        if (savedInstanceState != null) {
            ArrayList<PictureDom> selection = savedInstanceState.getParcelableArrayList(SAVED_INSTANCE_SELECTED_LIST);
            adapter.setSelectedPictures(selection);
            if (savedInstanceState.getBoolean(SAVED_INSTANCE_ACTION_MODE_ACTIVE)) {
                startSelectionMode();
            }
            albumId = savedInstanceState.getString(KEY_ALBUM_ID);
            imagePicker.setPictureUri((Uri) savedInstanceState.getParcelable(SAVED_INSTANCE_PICTURE_URI));
        }

        // Runs alongside the album load and only toggles the backdrop.
        loadShareState();

        // SHARED is a placeholder: the real id comes from the repository first, and
        // onAlbumIdResolved then calls loadAlbum.
        if ("SHARED".equals(albumId)) {
            loadSharedAlbum();
        } else {
            loadAlbum();
        }
    }

    private static final String KEY_ALBUM_ID = "KEY_ALBUM_ID";
    private static final String SAVED_INSTANCE_SELECTED_LIST = "SAVED_INSTANCE_SELECTED_LIST";
    private static final String SAVED_INSTANCE_ACTION_MODE_ACTIVE = "SAVED_INSTANCE_ACTION_MODE_ACTIVE";
    private static final String SAVED_INSTANCE_PICTURE_URI = "PICTURE_URI";

    /**
     * Ids for the overflow menu; the ITEM_ID values below belong to the separate action-mode menu,
     * so equal numbers do not clash.
     */
    private static final int MENU_ID_SELECT = 0;
    private static final int MENU_ID_RELOAD = 1;

    public boolean onCreateOptionsMenu(final Menu menu) {
        // The entry labelled select carries the delete icon and enters selection mode, from which
        // deletion is reached.
        final MenuItem deleteItem = menu.add(Menu.NONE, MENU_ID_SELECT, Menu.NONE, R.string.action_select);
        deleteItem.setIcon(R.drawable.ic_delete_neutral);
        deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        final MenuItem reloadItem = menu.add(Menu.NONE, MENU_ID_RELOAD, Menu.NONE, R.string.refresh_title);
        reloadItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        return true;
    }

    private void updateShareVisibility(Boolean b) {
        // The backdrop shows only when the repository reports albums and this is the UNSORTED
        // album; true with any other album id gives GONE.
        emptyView.setVisibility(b && isUnsorted ? View.VISIBLE : View.GONE);
    }

    /**
     * The unused Disposable parameter lets this serve as a doOnSubscribe consumer, so the
     * indicator appears as soon as the request starts.
     */
    private void showProgress(Disposable disposable) {
        progressView.setVisibility(View.VISIBLE);
    }

    private void showSharedProgress(Disposable disposable) {
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    private void onDragItem(View item) {
        // The view's tag is its PictureViewHolder, whose position picks the picture; the indicator
        // is hidden while dragging unless that picture is rejected or blacklisted.
        if (!adapter.getItem(((AlbumPictureAdapter.PictureViewHolder) item.getTag()).getPosition()).isRejectedOrBlacklisted()) {
            item.findViewById(R.id.image_indicator).setVisibility(View.GONE);
        }
        // The first drag starts selection mode; later drags within it only hide the indicator.
        if (actionMode == null) {
            startSelectionMode();
            gridView.requestLayout();
        }
    }

    /**
     * The dialog arguments go unused: the ids go to loadPictures, then endSelectionMode closes the
     * action mode and may push a reordered list.
     */
    private void onDeleteConfirmed(String[] ids, DialogInterface dialogInterface, int which) {
        loadPictures(ids);
        endSelectionMode();
    }

    /** Loads the album. */
    private void loadAlbum() {
        // Fetched on the io scheduler and delivered on the main thread; the progress view appears
        // on subscribe and onAlbumLoaded hides it, while a failure is only logged. The reload menu
        // entry also calls this.
        disposables.add(albumRepository
                .getAlbum(albumId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showProgress)
                .subscribe(this::onAlbumLoaded, this::logAlbumError));
    }

    private void loadSharedAlbum() {
        disposables.add(albumRepository
                .getAccessPolicyName(AccessPolicy.SHARED)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showSharedProgress)
                .subscribe(this::onAlbumIdResolved, this::logShareError));
    }

    private void logAlbumError(Throwable throwable) {
        Logger.error(throwable);
    }

    private void onAlbumLoaded(PRAlbum album) {
        this.album = album;

        // The adapter receives the album only inside this check, that is, only when an action bar
        // is set.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AlbumKt.getDisplayName(album, this));
            getSupportActionBar().setSubtitle(this.album.getDescription());
            adapter.setAlbum(album);
        }

        // The progress view is hidden 300 ms later rather than at once; Handler() binds to the
        // main looper because this callback runs on the main thread.
        new Handler().postDelayed(this::hideProgress, 300);
    }

    private void onLoadError(Throwable error) {
        errorHandler.handleError(error, R.string.retry_btn);
        progressView.setVisibility(View.GONE);
    }

    private void onLoadComplete() {
        // Refreshes in the background the limits that onItemClick checks, ignoring both the result
        // and any error, then hides the progress view.
        disposables.add(pictureLimit.refreshLimits().subscribeOn(Schedulers.io()).subscribe(() -> { }, throwable -> { }));
        progressView.setVisibility(View.GONE);
    }

    /**
     * Uses albumId, which is set before album loads, so a selection restored before onAlbumLoaded
     * runs can still be deleted.
     */
    private void loadPictures(String[] selected) {
        progressView.setVisibility(View.VISIBLE);

        disposables.add(albumRepository.addPicturesToAlbum(selected, albumId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadComplete, this::onLoadError));
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // In selection mode a click toggles the picture's selection; position 0 holds the
        // add-picture tile and is ignored, as is any position at or past the adapter count.
        if (null != actionMode) {
            if (position == 0) {
                // ignore any click on the 1st icon/item
                return;
            } else {
                if (position >= adapter.getCount()) {
                    return;
                }
            }

            final AlbumPictureAdapter.PictureViewHolder holder = (AlbumPictureAdapter.PictureViewHolder) view.getTag();
            if (null != holder) {
                adapter.toggleSelection(holder);
            }

        } else if (position == 0) {
            // add picture option
            if (pictureLimit.getPendingCount() < pictureLimit.getLimit()) {
                imagePicker.startPictureSelection(this);
            } else {
                UiMessageHelper.createValdaZoDialog(
                        new ValdaZoDialogDom(
                                getString(R.string.picture_limit_exceeded_title),
                                R.drawable.ic_pictures_limit,
                                getString(R.string.picture_limit_exceeded_message, pictureLimit.getLimit()),
                                TrackingSource.PICTURE_EXCEEDED,
                                "album"
                        )
                ).show(getSupportFragmentManager(),
                        "com/evberio/android/app/core/ui/components/widget/valdaZoDialog/ValdaZoDialog");
            }
        } else {
            // Outside selection mode, any position other than 0 opens that picture in the media
            // viewer.
            openPicture(position);
        }
    }

    private void openPicture(int position) {
        final PictureDom pic = adapter.getItem(position);

        if (null != pic) {
            // album is passed as it is, so it is null when the album has not loaded yet.
            MediaViewerActivity.IntentLauncher.startMyPicture(this, album, pic.getUrlToken());
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ID_SELECT:
                startSelectionMode();
                gridView.requestLayout();
                return true;

            case MENU_ID_RELOAD:
                loadAlbum();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves what onCreate restores: whether the action mode was open, the selected pictures,
        // the current album id (possibly the resolved shared id) and the picker's URI.
        outState.putBoolean(SAVED_INSTANCE_ACTION_MODE_ACTIVE, actionMode != null);
        outState.putParcelableArrayList(SAVED_INSTANCE_SELECTED_LIST, adapter.getSelectedPictures());
        outState.putString(KEY_ALBUM_ID, albumId);
        outState.putParcelable(SAVED_INSTANCE_PICTURE_URI, imagePicker.getPictureUri());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Disposes every outstanding request so that no callback touches the views of a destroyed
        // activity.
        disposables.clear();
        super.onDestroy();
    }

    private void logUpdateError(Throwable error) {
        Logger.error(error);
    }

    private void logMoveSuccess() {
        Logger.debug("move sucess");
    }

    private void onMoveError(Throwable error) {
        progressView.setVisibility(View.GONE);
        errorHandler.handleError(error, R.string.retry_btn);
    }

    private void hideProgressAfterMove() {
        progressView.setVisibility(View.GONE);
    }

    private void logShareError(Throwable throwable) {
        Logger.error(throwable);
    }

    private void onAlbumIdResolved(String id) {
        // Later upload, move and order updates also use this resolved id.
        albumId = id;
        loadAlbum();
    }

    private void loadShareState() {
        disposables.add(albumRepository.hasAlbums()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateShareVisibility, this::showError));
    }

    private void showError(Throwable throwable) {
        errorHandler.handleError(throwable, R.string.retry_btn);
    }

    private static final int ITEM_ID_DELETE = 1;
    private static final int ITEM_ID_MOVE = 2;

    private void updateAlbumPictures(String[] pictures) {
        // The request carries just the album id and the picture id list that endSelectionMode
        // takes from the adapter; the other four arguments are null.
        final AlbumUpdateRequest request = new AlbumUpdateRequest(
                albumId,
                null,
                null,
                null,
                null,
                pictures
        );
        progressView.setVisibility(View.VISIBLE);
        // The progress view shown above is hidden on success and on error; an error also goes to
        // the error handler.
        disposables.add(albumRepository.updateAlbum(albumId, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::hideProgressAfterMove, this::onMoveError));
    }

    private static final int REQUEST_PICK_ALBUM = 3;

    /**
     * Builds the contextual menu and routes its actions; each startSelectionMode creates a new
     * instance.
     */
    private final class ActionModeCallback implements ActionMode.Callback {

        @Override public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
            MenuItem deleteItem = menu.add(Menu.NONE, ITEM_ID_DELETE, Menu.NONE, R.string.action_delete);
            deleteItem.setIcon(R.drawable.ic_delete_neutral);
            deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            MenuItem moveItem = menu.add(Menu.NONE, ITEM_ID_MOVE, Menu.NONE, R.string.action_move);
            moveItem.setIcon(R.drawable.move);
            moveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            return true;
        }

        @Override public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
            // False here means the menu built in onCreateActionMode is left unchanged.
            return false;
        }

        @Override public boolean onActionItemClicked(final ActionMode mode, final MenuItem menuItem) {
            // With nothing selected neither action runs, and the user is asked to pick at least
            // one picture.
            if (adapter.getSelectedCount() == 0) {
                UiMessageHelper.showDefaultSnackbar(DisplayAlbumActivity.this, R.string.action_pictures_please_select_one);
                return false;
            }

            switch (menuItem.getItemId()) {
                case ITEM_ID_DELETE:
                    List<String> ids = adapter.getSelectedIds();
                    showDeleteConfirmation(ids.toArray(new String[0]));
                    return true;

                case ITEM_ID_MOVE:
                    ArrayList<PictureDom> selection = adapter.getSelectedPictures();
                    // AlbumSelectionActivity receives the origin album and the selection, and its
                    // result comes back under REQUEST_PICK_ALBUM in onActivityResult.
                    final Intent intent = new Intent(DisplayAlbumActivity.this, AlbumSelectionActivity.class);
                    intent.putExtra("EXTRA_ORIGIN_FOLDER_ID", albumId);
                    intent.putParcelableArrayListExtra("EXTRA_SELECTED_PICTURES", selection);
                    startActivityForResult(intent, REQUEST_PICK_ALBUM);
                    return true;

                default:
                    return false;
            }
        }

        @Override public void onDestroyActionMode(final ActionMode mode) {
            // actionMode is cleared first so that endSelectionMode skips finishing a mode that is
            // already ending, yet it still disables drag, saves a changed order and clears the
            // selection.
            actionMode = null;
            adapter.setSelectionMode(false);
            endSelectionMode();
        }
    }

    /**
     * With 3 pictures selected, 3 goes into the action_albums_selected title, and 0 restores the
     * select prompt; outside selection mode nothing happens.
     */
    @Override public void onSelectedCountChanged(final int selectionCount) {
        if (null == actionMode) {
            return;
        }

        if (selectionCount > 0) {
            actionMode.setTitle(getString(R.string.action_albums_selected, selectionCount));
        } else {
            actionMode.setTitle(R.string.action_select);
        }
    }

    protected void showDeleteConfirmation(final String[] ids) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(DisplayAlbumActivity.this);
        builder.setTitle(R.string.pictures_delete_confirm_title);
        builder.setMessage(R.string.pictures_delete_confirm_message);
        builder.setPositiveButton(R.string.delete, (dialogInterface, which) -> onDeleteConfirmed(ids, dialogInterface, which));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void startSelectionMode() {
        // actionMode must be set before onSelectedCountChanged, which returns early while it is
        // null, so the title reflects a restored selection at once.
        actionMode = startSupportActionMode(new ActionModeCallback());
        onSelectedCountChanged(adapter.getSelectedCount());
        adapter.setSelectionMode(true);
    }

    private void uploadPicture(Uri uri) {
        UiMessageHelper.showDefaultSnackbar(this, R.string.pictures_uploading);

        // An album that has not loaded yet is uploaded as not public.
        final boolean isPublic = album != null && album.isPublic();
        // The upload runs in UploadPictureService rather than in this activity's disposables, so
        // onDestroy does not cancel it.
        startService(
                UploadPictureService.createUploadIntent(this, uri, albumId, isPublic, null, 1000, 1500));
    }

    protected void endSelectionMode() {
        // This is also reached after onDestroyActionMode has already cleared the mode, which is
        // why the mode is checked for null.
        if (null != actionMode) {
            actionMode.finish();
            actionMode = null;
            adapter.setSelectionMode(false);
        }
        gridView.setDragEnable(false);
        // Only when the adapter reports changed data is its full id list sent through
        // updateAlbumPictures.
        if (adapter.isDataChanged()) {
            updateAlbumPictures(adapter.getPictureIds());
        }
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the picker first, whatever the request code.
        imagePicker.handleActivityResult(this, requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PICK_ALBUM:
                // Only a successful result with data moves pictures: their ids are collected and
                // shareAlbum is called from this album to the chosen folder.
                if (null != data && resultCode == RESULT_OK) {
                    String folderId = data.getStringExtra("EXTRA_SELECTED_FOLDER_ID");
                    final ArrayList<PictureDom> pictures = data.getParcelableArrayListExtra("EXTRA_SELECTED_PICTURES");

                    List<String> pictureIds = new ArrayList<>(pictures.size());
                    for (PictureDom pic : pictures) {
                        pictureIds.add(pic.getId());
                    }

                    disposables.add(albumRepository.shareAlbum(albumId, folderId, pictureIds)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::logMoveSuccess, this::logUpdateError));

                    // Selection mode ends at once without waiting for shareAlbum, whose success
                    // and failure are only logged.
                    endSelectionMode();
                }
                break;
            default:
                Logger.tag(TAG).warn("Unknown request code: %d", requestCode);
                break;
        }
    }

    /**
     * The title set here comes from the intent or is the default; onAlbumLoaded replaces it with
     * the album's display name.
     */
    private void setupToolbar(String title) {
        setSupportActionBar(binding.toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(title);
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }
}
