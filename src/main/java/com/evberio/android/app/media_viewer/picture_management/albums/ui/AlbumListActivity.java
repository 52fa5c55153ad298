/*
 * Shows the user's albums in a list, fed by a long-lived albumService.getAlbums() stream that
 * pushes each new list into the adapter through showAlbums. loadAlbums only triggers
 * refreshAlbums(), so refreshed data comes back through that same stream. An action mode turns on
 * edit mode: the add button is shown, pull-to-refresh is disabled, and rows can be dragged, after
 * which the new order is sent with patchAlbums. Adding a picture checks the pending limit, stores
 * the target album, runs PictureChooser and starts UploadPictureService. The upload broadcast then
 * bumps the pending count and reloads, passing that album id to the adapter once. Edit mode,
 * target album, its public flag and the picture URI survive recreation through the saved-state
 * bundle.
 */
package com.evberio.android.app.media_viewer.picture_management.albums.ui;

import response.ResponseHandler;

import albumlist.AlbumDialogFragment;
import albumlist.AlbumListCallback;
import albumlist.MovableAlbumList;

import app.account.db.AccountProvider;
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource;
import albumviews.AlbumViewHolder;
import app.core.ui.BaseActivity;
import app.util.extensions.AlbumKt;
import logging.Logger;
import app.picture.PictureChooser;
import app.limits.data.AlbumViewModel;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.R;
import com.evberio.android.app.core.analytics.TrackingSource;
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum;
import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.media_viewer.picture_management.data.model.AlbumUpdateRequest;
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity;
import com.evberio.android.app.media_viewer.picture_management.albums.data.UploadPictureService;
import app.imageformat.AppUtils;
import com.evberio.android.app.core.utils.UiMessageHelper;
import com.evberio.android.app.utils.DialogUtils;
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import databinding.ActivityAlbumListBinding;

/**
 * Serves as the adapter's AlbumListCallback, so row clicks, drag starts and album edit, delete and
 * add-picture requests all land here.
 */
public class AlbumListActivity extends BaseActivity implements AlbumListCallback, SwipeRefreshLayout.OnRefreshListener, HasAndroidInjector {

    @Inject
    DispatchingAndroidInjector<Object> androidInjector;
    @Inject
    AlbumDataSource albumService;
    @Inject
    AlbumViewModel userManager;
    @Inject
    ResponseHandler messenger;
    @Inject
    EvbeRioApplication application;
    @Inject
    AccountProvider appConfig;

    /**
     * Built in onCreate around ItemTouchCallback. onStartDrag uses it to begin a drag, because
     * long-press dragging is turned off.
     */
    private ItemTouchHelper itemTouchHelper;
    private AlbumListAdapter adapter;
    private final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    private SwipeRefreshLayout swipeRefreshLayout;
    private PictureChooser pictureHelper;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private ActivityAlbumListBinding binding;
    /**
     * Read from the launching intent; onCreate closes the screen when it is missing.
     */
    private String userId;
    private boolean editMode;
    /**
     * Album chosen for the next upload, set by onAddPicture and restored from saved state. While
     * it is null, upload broadcasts are ignored.
     */
    private String albumId;
    private boolean albumPublic;
    /**
     * One-shot flag set by the upload receiver. The next showAlbums passes albumId to the adapter
     * and then clears it.
     */
    private boolean needsUpdate;
    /**
     * Read and cleared by showAlbums. When true, the next list shown scrolls to its last row; with
     * 5 albums that is position 4.
     */
    public boolean scrollToBottom;

    /**
     * Registered in onCreate and unregistered in onDestroy. It reacts only to the picture-uploaded
     * action named in the IntentFilter.
     */
    private final BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (albumId == null) {
                return;
            }

            // Each upload broadcast raises the pending count that onAddPicture compares against
            // the limit.
            userManager.increment();
            needsUpdate = true;
            // The reload touches the refresh spinner, so it goes through runOnUiThread.
            runOnUiThread(this::reloadIfLoggedIn);
        }

        private void reloadIfLoggedIn() {
            // Refreshes only while an account is signed in; otherwise the flag stays set until a
            // later list arrives.
            if (application.getAccountDataSource().getCurrentAccount() != null) {
                loadAlbums();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_album_list, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_edit) {
            startEditMode();
        } else if (itemId == R.id.action_refresh) {
            loadAlbums();
        }
        // Every item, including home/up, still goes to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("KEY_EDIT_MODE", editMode);
        outState.putString("KEY_ALBUM_ID", albumId);
        outState.putBoolean("KEY_ALBUM_PUBLIC", albumPublic);
        // pictureHelper is created in onCreate, so it exists here. Saving its URI lets a camera or
        // picker result still be resolved after the activity is recreated.
        outState.putParcelable("PICTURE_URI", pictureHelper.getPictureUri());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStartDrag(AlbumViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onAlbumClicked(PRAlbum album) {
        MediaViewerActivity.IntentLauncher.startMyAlbumPictures(
                this,
                album.getId(),
                AlbumKt.getDisplayName(album, this),
                Objects.requireNonNull(album.getAccessPolicy())
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The chooser handles only results for the request codes it issued itself, after the base
        // class has had them.
        pictureHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Needed so the picked or captured picture reaches onPictureLoaded in setupPictureHelper.
        pictureHelper.handleActivityResult(this, requestCode, resultCode, intent);
    }

    @Override
    public void onRefresh() {
        loadAlbums();
    }

    @Override
    public void onPictureClicked(PRAlbum album, PictureDom picture) {
        // Rows without a picture are ignored.
        if (picture != null) {
            MediaViewerActivity.IntentLauncher.startMyPicture(this, album, picture.getId());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // INIT
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must happen before super.onCreate, because the fields below are used during
        // setup.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        binding = ActivityAlbumListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupToolbar();
        setupSwipeRefresh();

        RecyclerView recyclerView = binding.albumList;
        binding.addButton.setOnClickListener(this::onAddButtonClick);

        if (getIntent() != null) {
            userId = getIntent().getStringExtra("display_album_folders_activity_user_id");
        }

        // finish() only schedules closing, so the rest of onCreate still runs. The adapter and
        // receiver are still created, and onDestroy can release them.
        if (userId == null) {
            UiMessageHelper.showToastWithResId(this, R.string.unknown_error_occurred);
            finish();
        }

        recyclerView.setLayoutManager(layoutManager);

        // Must run before restoring the URI below and before onSaveInstanceState reads
        // pictureHelper.
        setupPictureHelper();

        if (savedInstanceState != null) {
            editMode = savedInstanceState.getBoolean("KEY_EDIT_MODE", false);
            albumId = savedInstanceState.getString("KEY_ALBUM_ID");
            albumPublic = savedInstanceState.getBoolean("KEY_ALBUM_PUBLIC");
            pictureHelper.setPictureUri((Uri) savedInstanceState.getParcelable("PICTURE_URI"));
        }

        if (editMode) {
            startEditMode();
        }

        // The adapter starts in the restored edit state, so rows render the right way after
        // rotation.
        adapter = new AlbumListAdapter(this, editMode, appConfig);

        recyclerView.setAdapter(adapter);

        // The callback sees the adapter only through MovableAlbumList, but clearView reads the
        // outer adapter field for the album list.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(adapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver,
                new IntentFilter("com.evberio.android.app.media_viewer.albums.data.UploadPictureService.action.PICTURE_UPLOADED"));

        // This subscription is the only path by which album lists reach the screen. Errors are
        // only logged through onLoadError.
        disposables.add(albumService.getAlbums()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showAlbums, this::onLoadError));

        // Starts the first refresh; its result arrives through the subscription above.
        loadAlbums();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered and all subscriptions disposed, so no broadcast or Rx
        // callback can touch views after destroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
        adapter.release();
        disposables.dispose();
    }

    /**
     * Setup the toolbar.
     */
    private void setupToolbar() {
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.my_albums);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupPictureHelper() {
        pictureHelper = new PictureChooser(new PictureChooser.ImagePickerCallback() {
            @Override
            public void startActivityForResult(final Intent intent, final int code) {
                // Routes the chooser's intents through the activity, so results come back to
                // onActivityResult above.
                AlbumListActivity.this.startActivityForResult(intent, code);
            }

            @Override
            public void onPictureLoaded(Bitmap bitmap, Uri imageUri) {
                UiMessageHelper.showToastWithResId(AlbumListActivity.this, R.string.loading_upload);
                // Uploads into albumId with albumPublic, both stored by onAddPicture or restored
                // from saved state, so they must be set before selection starts.
                UploadPictureService.startUploadService(AlbumListActivity.this, imageUri, albumId, albumPublic, null, 1000, 1500);
            }

            @Override
            public void onPictureError() {
                UiMessageHelper.showBlockingErrorByResId(AlbumListActivity.this, R.string.danger_insufficient_storage_permissions, null);
            }

            @Override
            public void onPictureUriReady(Uri imageUri) {}
        });
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout = binding.swipeRefresh;
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.mint, R.color.blue, R.color.red, R.color.blue);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // LOADER RECEIVERS
    /**
     * Method called if there is an error while deleting or updating an album.
     * @param error Error that occurred.
     */
    private void onDeleteError(Throwable error) {
        // Shared by update, unshare and remove-pictures failures: it stops the spinner and shows
        // the error.
        swipeRefreshLayout.setRefreshing(false);
        messenger.showError(error, R.string.unknown_error_occurred);
    }

    /**
     * Method called on success of a delete or update operation.
     */
    private void onDeleteSuccess() {
        // Shared success path for update, unshare and remove-pictures. The spinner is turned off
        // and then on again by loadAlbums until the next list or error arrives.
        swipeRefreshLayout.setRefreshing(false);
        loadAlbums();
        messenger.showMessage(R.string.successfully_updated);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // BUTTON LISTENER
    /**
     * Add button listener.
     *
     * @param view Button that was pressed.
     */
    private void onAddButtonClick(View view) {
        showCreateAlbumDialog();
    }

    /**
     * Method called when albums are loaded from the database.
     * @param albums Albums list
     */
    private void showAlbums(List<PRAlbum> albums) {
        // A null emission leaves the current list and spinner untouched.
        if (albums == null) {
            return;
        }

        // Only the first list after an upload broadcast carries albumId; every other list passes
        // null.
        if (needsUpdate) {
            adapter.update(albums, albumId);
            needsUpdate = false;
        } else {
            adapter.update(albums, null);
        }
        if (scrollToBottom) {
            layoutManager.scrollToPosition(adapter.getItemCount() - 1);
            scrollToBottom = false;
        }
        // The spinner stops here when data arrives, not when refreshAlbums completes, since that
        // completion is a no-op.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void showCreateAlbumDialog() {
        // A null album means a new album. The second argument is one past the current count, so
        // with 3 albums it passes 4.
        AlbumDialogFragment.newInstance(
                null,
                adapter.getItemCount() + 1
        ).show(getSupportFragmentManager(), "Alert Dialog Fragment");
    }

    /**
     * Starts the {@link ActionMode} in edit mode.
     */
    private void startEditMode() {
        startSupportActionMode(new ActionModeCallback());
    }

    @Override
    public void onAddPicture(String albumId, boolean isPublic) {
        // Strict comparison: with a limit of 10, 9 pending uploads still allow a pick and 10 show
        // the upgrade dialog instead.
        if (userManager.getPendingCount() < userManager.getLimit()) {
            this.albumId = albumId;
            albumPublic = isPublic;
            pictureHelper.startPictureSelection(this);
        } else {
            DialogUtils.createValdaZoDialog(new ValdaZoDialogDom(
                    getString(R.string.exceeded_the_limit_of_possible_pictures),
                    R.drawable.happy_sun,
                    getString(R.string.to_upload_more_pictures_get_pr_plus, userManager.getLimit()),
                    TrackingSource.PICTURE_EXCEEDED,
                    "album"
            )).show(getSupportFragmentManager(), "com/evberio/android/app/widget/valdaZoDialog/ValdaZoDialog");
        }
    }

    @Override
    public void onEditAlbum(PRAlbum album) {
        if (album == null) {
            return;
        }

        // An existing album is passed with -1 in place of the count-based value used when
        // creating.
        AlbumDialogFragment.newInstance(
                album,
                -1
        ).show(getSupportFragmentManager(), "Alert Dialog Fragment");
    }

    @Override
    public void onDeleteAlbum(PRAlbum album) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        // One listener serves the positive and neutral buttons; handleAlbumDialogAction tells them
        // apart by which.
        DialogInterface.OnClickListener deleteListener = (dialog, which) -> handleAlbumDialogAction(album, dialog, which);

        builder.setMessage(getString(R.string.delete_album_detail, album.getName()));

        // An empty album gets a delete button and cancel. An album with pictures gets two action
        // buttons, positive and neutral, and no cancel.
        if (album.getItemCount() == 0) {
            builder.setPositiveButton(R.string.album_delete_positive_button, deleteListener);
            builder.setNegativeButton(R.string.cancel, null);
        } else {
            builder.setPositiveButton(R.string.album_delete_positive_button_contains_pictures, deleteListener);
            builder.setNeutralButton(R.string.album_delete_neutral_button_contains_pictures, deleteListener);
        }

        builder.show();
    }

    @Override
    public void onUpdateAlbum(final PRAlbum album) {
        if (album == null) {
            return;
        }

        // The result is reported through onDeleteSuccess and onDeleteError, which reload the list
        // on success.
        swipeRefreshLayout.setRefreshing(true);
        disposables.add(albumService.updateAlbum(album.getId(), AlbumKt.toUpdateRequest(album))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDeleteSuccess, this::onDeleteError));
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }

    /**
     * The negative button has a null listener, so only positive and neutral reach here. Positive
     * calls unshareAlbum; neutral calls removeAlbumPictures.
     */
    private void handleAlbumDialogAction(PRAlbum album, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            swipeRefreshLayout.setRefreshing(true);
            disposables.add(albumService.unshareAlbum(album.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onDeleteSuccess, this::onDeleteError));
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            // No spinner is set for this branch, but onDeleteSuccess turns it on through
            // loadAlbums when the call succeeds.
            disposables.add(albumService.removeAlbumPictures(album.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onDeleteSuccess, this::onDeleteError));
        }
    }

    /**
     * Method called on error on load from database.
     * @param error Error that occurred when loading from database.
     */
    private void onLoadError(Throwable error) {
        // Errors from the getAlbums stream are only logged, with no message shown and the spinner
        // left as it is.
        Logger.e(error);
    }

    /**
     * Each call adds a new disposable to the shared set. Success is ignored here, and new albums
     * come through the getAlbums subscription to showAlbums.
     */
    private void loadAlbums() {
        swipeRefreshLayout.setRefreshing(true);
        disposables.add(
                albumService.refreshAlbums()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(AlbumListActivity::emptyAction, this::onLoadAlbumsError)
        );
    }

    /**
     * No-op success action for refreshAlbums.
     */
    private static void emptyAction() throws Throwable {
    }

    /**
     * Method called on error while refreshing the albums.
     * @param error Error that occurred when refreshing the albums.
     */
    private void onLoadAlbumsError(Throwable error) {
        // Only a failed refresh stops the spinner here; a successful one relies on showAlbums.
        swipeRefreshLayout.setRefreshing(false);
        messenger.showError(error, R.string.album_load_error);
    }

    /**
     * Drag-only callback: swiping is disabled and dragging starts only through onStartDrag. Rows
     * before the adapter's first movable position stay fixed.
     */
    private class ItemTouchCallback extends ItemTouchHelper.Callback {
        private final MovableAlbumList adapter;

        private boolean isPositionMovable(int fromPosition, int toPosition) {
            final int firstPositionAvailable = adapter.getFirstMovablePosition();

            // Both ends must be at or after the first movable row. With a first movable position
            // of 2, a move from 3 to 1 is refused and 3 to 2 is allowed.
            return fromPosition >= firstPositionAvailable && toPosition >= firstPositionAvailable;
        }

        ItemTouchCallback(MovableAlbumList adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            // Returning false tells ItemTouchHelper the move did not happen, so the row stays in
            // place.
            if (!isPositionMovable(fromPosition, toPosition)) return false;

            Logger.d("position old: " + fromPosition + " new: " + toPosition);
            // onMove fires for each row passed during a drag, so the adapter order changes step by
            // step. The server is told only in clearView.
            adapter.moveItem(fromPosition, toPosition);

            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags = 0;
            // Rows before the first movable position get no drag flags, so ItemTouchHelper will
            // not pick them up.
            if (viewHolder.getAdapterPosition() >= adapter.getFirstMovablePosition()) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            // Zero swipe flags, matching isItemViewSwipeEnabled.
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Only the drag state raises and tints the row. The matching reset of the elevation
            // and background happens in clearView.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                if (viewHolder != null) {
                    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                        viewHolder.itemView.setTranslationZ(5);
                        viewHolder.itemView.setBackgroundResource(R.color.draggable_item_background);
                    }
                }
            }
        }

        @Override
        public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // This undoes the elevation and background set in onSelectedChanged when the drag started.
            viewHolder.itemView.setTranslationZ(0);
            viewHolder.itemView.setBackground(null);

            // Builds one request per album in the adapter's order after the drop. Each request
            // carries only the album id, with every other field null.
            final List<AlbumUpdateRequest> requests = new ArrayList<>();
            for (PRAlbum album : AlbumListActivity.this.adapter.getAlbums()) {
                requests.add(new AlbumUpdateRequest(
                        album.getId(),
                        null,
                        null,
                        null,
                        null,
                        null
                ));
            }

            // Sent each time a drag ends, even if the row landed where it started.
            disposables.add(albumService.patchAlbums(requests)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onMoveSuccess, this::onMoveError));

            // notifyDataSetChanged throws IllegalStateException while the RecyclerView is
            // computing layout, so the refresh is skipped then.
            if (!recyclerView.isComputingLayout()) {
                AlbumListActivity.this.adapter.notifyDataSetChanged();
            }
        }

        private void onMoveError(Throwable error) {
            messenger.showError(error, R.string.album_update_error);
        }

        private void onMoveSuccess() {
            messenger.showMessage(R.string.successfully_updated);
        }
    }

    /**
     * Holds edit mode for as long as the action mode lasts. Creating it turns edit mode on;
     * destroying it, by back or the close button, turns it off.
     */
    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            editMode = true;
            mode.setTitle(R.string.dragMode);
            // Pull-to-refresh stays disabled while editing and is re-enabled in resetEditMode.
            swipeRefreshLayout.setEnabled(false);
            binding.addButton.setVisibility(View.VISIBLE);

            adapter.setEditMode(editMode);
            adapter.notifyDataSetChanged();

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // No action items are handled, so every click is reported as not consumed.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            resetEditMode();
        }

        /**
         * Reverses each change made in onCreateActionMode. It also hides the soft keyboard from
         * the focused view.
         */
        private void resetEditMode() {
            editMode = false;
            AppUtils.hideKeyboardFromFocus(AlbumListActivity.this);

            binding.addButton.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);

            adapter.setEditMode(editMode);
            adapter.notifyDataSetChanged();
        }
    }
}
