package com.evberio.android.app.picturemanagement;

import feedback.ResponseHandler;

import albumlist.AlbumDialogFragment;
import albumlist.AlbumListCallback;
import albumlist.MovableAlbumList;

import account.AccountProvider;
import albums.AlbumDataSource;
import albumviews.AlbumViewHolder;
import base.BaseActivity;
import broadcast.LinkDialogUtils;
import formatting.AlbumTitleFormatter;
import logging.Logger;
import picker.PictureUploadHelper;
import plus.PlusStatusProvider;
import threading.RxSchedulers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.evberio.android.app.EvbeRioApplication;
import com.evberio.android.app.R;
import com.evberio.android.app.analytics.TrackingSource;
import com.evberio.android.app.content.model.PRAlbum;
import com.evberio.android.app.content.model.PictureDom;
import com.evberio.android.app.dataremote.picture.albums.model.AlbumUpdateRequest;
import com.evberio.android.app.mediaviewer.MediaViewerActivity;
import com.evberio.android.app.picturemanagement.upload.UploadPictureService;
import com.evberio.android.app.utils.DensityUtils;
import com.evberio.android.app.utils.DialogUtils;
import com.evberio.android.app.widget.valdaZoDialog.ValdaZoDialogDom;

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

public class AlbumListActivity extends BaseActivity implements AlbumListCallback, SwipeRefreshLayout.OnRefreshListener, HasAndroidInjector {

    @Inject
    DispatchingAndroidInjector<Object> androidInjector;
    @Inject
    AlbumDataSource albumService;
    @Inject
    PlusStatusProvider userManager;
    @Inject
    ResponseHandler messenger;
    @Inject
    EvbeRioApplication application;
    @Inject
    AccountProvider appConfig;

    private ItemTouchHelper itemTouchHelper;
    private AlbumListAdapter adapter;
    private final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    private SwipeRefreshLayout swipeRefreshLayout;
    private PictureUploadHelper pictureHelper;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private ActivityAlbumListBinding binding;
    private String userId;
    private boolean editMode;
    private String albumId;
    private boolean albumPublic;
    private boolean needsUpdate;
    public boolean scrollToBottom;

    /**
     * Registered in onCreate and unregistered in onDestroy, so uploads are only reported while
     * this activity exists.
     */
    private final BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // albumId is only set by onAddPicture or restored from saved state, so a null value
            // means no upload was started from this screen and the broadcast is ignored.
            if (albumId == null) {
                return;
            }

            userManager.onPictureUploaded();
            // This makes the next showAlbums call pass albumId to the adapter once, and then the
            // flag is cleared.
            needsUpdate = true;
            // loadAlbums touches the refresh spinner, so the reload is posted to the UI thread.
            runOnUiThread(this::reloadIfLoggedIn);
        }

        private void reloadIfLoggedIn() {
            if (application.isLoggedIn()) {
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
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreate. The picture URI is kept so that a
        // pending picture selection survives the activity being recreated.
        outState.putBoolean("KEY_EDIT_MODE", editMode);
        outState.putString("KEY_ALBUM_ID", albumId);
        outState.putBoolean("KEY_ALBUM_PUBLIC", albumPublic);
        outState.putParcelable("PICTURE_URI", pictureHelper.getPictureUri());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStartDrag(AlbumViewHolder viewHolder) {
        itemTouchHelper.B(viewHolder);
    }

    @Override
    public void onAlbumClicked(PRAlbum album) {
        MediaViewerActivity.Companion.startMyAlbumPictures(
                this,
                album.getId(),
                AlbumTitleFormatter.getTitle(album, this),
                Objects.requireNonNull(album.getAccessPolicy())
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        pictureHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        pictureHelper.onActivityResult(this, requestCode, resultCode, intent);
    }

    @Override
    public void onRefresh() {
        loadAlbums();
    }

    @Override
    public void onPictureClicked(PRAlbum album, PictureDom picture) {
        if (picture != null) {
            MediaViewerActivity.Companion.startMyPicture(this, album, picture.getId());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // INIT
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so the injected fields, including androidInjector,
        // are set before any restored fragments ask for injection.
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

        // Without the user id extra, the screen shows an error toast and finishes.
        if (userId == null) {
            DialogUtils.showErrorToast(this, R.string.unknown_error_occurred);
            finish();
        }

        recyclerView.setLayoutManager(layoutManager);

        setupPictureHelper();

        // State is restored before the adapter is built, so the adapter is created with the
        // restored editMode.
        if (savedInstanceState != null) {
            editMode = savedInstanceState.getBoolean("KEY_EDIT_MODE", false);
            albumId = savedInstanceState.getString("KEY_ALBUM_ID");
            albumPublic = savedInstanceState.getBoolean("KEY_ALBUM_PUBLIC");
            pictureHelper.setPictureUri((Uri) savedInstanceState.getParcelable("PICTURE_URI"));
        }

        if (editMode) {
            startEditMode();
        }

        adapter = new AlbumListAdapter(this, editMode, appConfig);

        recyclerView.setAdapter(adapter);

        itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(adapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        LinkDialogUtils.registerLocalReceiver(this, uploadReceiver,
                "com.evberio.android.app.picturemanagement.upload.UploadPictureService.action.PICTURE_UPLOADED");

        // This stream feeds showAlbums with the list that is displayed. loadAlbums only triggers a
        // fetch and does nothing on its own success. Errors here are only logged, so they neither
        // stop the spinner nor reach the user.
        disposables.c(albumService.observeAlbums()
                .F(Schedulers.io())
                .x(RxSchedulers.mainThread())
                .C(this::showAlbums, this::onLoadError));

        loadAlbums();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LinkDialogUtils.unregisterLocalReceiver(this, uploadReceiver);
        adapter.release();
        // Disposing here drops every subscription added in this activity, including pending album
        // requests.
        disposables.dispose();
    }

    /**
     * Setup the toolbar.
     */
    private void setupToolbar() {
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.A(R.string.my_albums);
            actionBar.u(false);
            actionBar.t(true);
            actionBar.s(true);
        }
    }

    private void setupPictureHelper() {
        pictureHelper = new PictureUploadHelper(new PictureUploadHelper.PictureUploadCallback() {
            @Override
            public void startIntentForResult(final Intent intent, final int code) {
                startActivityForResult(intent, code);
            }

            @Override
            public void onPictureSelected(Bitmap bitmap, Uri imageUri) {
                DialogUtils.showToast(AlbumListActivity.this, R.string.loading_upload);
                // albumId and albumPublic are the values stored by onAddPicture or restored from
                // saved state.
                UploadPictureService.startUpload(AlbumListActivity.this, imageUri, albumId, albumPublic, null, 1000, 1500);
            }

            @Override
            public void onPermissionDenied() {
                DialogUtils.showErrorDialog(AlbumListActivity.this, R.string.danger_insufficient_storage_permissions, null);
            }

            @Override
            public void onPictureUriAvailable(Uri imageUri) {}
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
        swipeRefreshLayout.setRefreshing(false);
        messenger.showError(error, R.string.unknown_error_occurred);
    }

    /**
     * Method called on success of a delete or update operation.
     */
    private void onDeleteSuccess() {
        // This is also the success path for onUpdateAlbum. It reloads the albums after each
        // change.
        swipeRefreshLayout.setRefreshing(false);
        loadAlbums();
        messenger.showSuccess(R.string.successfully_updated);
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
        if (albums == null) {
            return;
        }

        // When needsUpdate is set, albumId is handed to the adapter for exactly one update.
        // Otherwise null is passed.
        if (needsUpdate) {
            adapter.update(albums, albumId);
            needsUpdate = false;
        } else {
            adapter.update(albums, null);
        }
        // scrollToBottom is a one-shot flag that is reset after use. With an empty list the target
        // position is -1.
        if (scrollToBottom) {
            layoutManager.scrollToPosition(adapter.getItemCount() - 1);
            scrollToBottom = false;
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Creating an album passes no album and the row count plus one, for example 5 when there are
     * four rows. onEditAlbum passes the album and -1 instead.
     */
    private void showCreateAlbumDialog() {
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
        // Picking a picture is allowed only while the count is strictly below the limit. At a
        // count equal to the limit, the buy-plus dialog is shown. The album chosen here is where
        // the later upload goes.
        if (userManager.getPictureCount() < userManager.getPictureLimit()) {
            this.albumId = albumId;
            albumPublic = isPublic;
            pictureHelper.selectPicture(this);
        } else {
            DialogUtils.createValdaZoDialog(new ValdaZoDialogDom(
                    getString(R.string.exceeded_the_limit_of_possible_pictures),
                    R.drawable.happy_sun,
                    getString(R.string.to_upload_more_pictures_get_pr_plus, userManager.getPictureLimit()),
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

        AlbumDialogFragment.newInstance(
                album,
                -1
        ).show(getSupportFragmentManager(), "Alert Dialog Fragment");
    }

    @Override
    public void onDeleteAlbum(PRAlbum album) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        DialogInterface.OnClickListener deleteListener = (dialog, which) -> handleAlbumDialogAction(album, dialog, which);

        builder.setMessage(getString(R.string.delete_album_detail, album.getName()));

        // An empty album gets a single delete button plus cancel. An album with pictures gets two
        // delete buttons and no cancel button. Both buttons go to handleAlbumDialogAction, which
        // tells them apart by which button was pressed.
        if (album.getPictureCount() == 0) {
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

        // The spinner is turned off again by onDeleteSuccess or onDeleteError.
        swipeRefreshLayout.setRefreshing(true);
        disposables.c(albumService.updateAlbum(album.getId(), AlbumTitleFormatter.buildUpdate(album))
                .B(Schedulers.io())
                .v(RxSchedulers.mainThread())
                .z(this::onDeleteSuccess, this::onDeleteError));
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }

    private void handleAlbumDialogAction(PRAlbum album, DialogInterface dialog, int which) {
        // Positive deletes the album together with its pictures. Neutral deletes it but keeps the
        // pictures. Any other button does nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            swipeRefreshLayout.setRefreshing(true);
            disposables.c(albumService.deleteAlbum(album.getId())
                    .B(Schedulers.io())
                    .v(RxSchedulers.mainThread())
                    .z(this::onDeleteSuccess, this::onDeleteError));
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            disposables.c(albumService.deleteAlbumKeepingPictures(album.getId())
                    .B(Schedulers.io())
                    .v(RxSchedulers.mainThread())
                    .z(this::onDeleteSuccess, this::onDeleteError));
        }
    }

    /**
     * Method called on error on load from database.
     * @param error Error that occurred when loading from database.
     */
    private void onLoadError(Throwable error) {
        Logger.e(error);
    }

    private void loadAlbums() {
        swipeRefreshLayout.setRefreshing(true);
        disposables.c(
                albumService.fetchAlbums()
                        .B(Schedulers.io())
                        .v(RxSchedulers.mainThread())
                        .z(AlbumListActivity::emptyAction, this::onLoadAlbumsError)
        );
    }

    /**
     * The fetched list arrives through the observeAlbums subscription, so a finished fetch needs
     * no handling here.
     */
    private static void emptyAction() throws Throwable {
    }

    /**
     * Method called on error while refreshing the albums.
     * @param error Error that occurred when refreshing the albums.
     */
    private void onLoadAlbumsError(Throwable error) {
        swipeRefreshLayout.setRefreshing(false);
        messenger.showError(error, R.string.album_load_error);
    }

    private class ItemTouchCallback extends ItemTouchHelper.Callback {
        private final MovableAlbumList adapter;

        /**
         * Both ends of a move must be at or after the first movable position. For example, with a
         * first movable position of 1, moving from 3 to 0 is refused.
         */
        private boolean isPositionMovable(int fromPosition, int toPosition) {
            final int firstPositionAvailable = adapter.getFirstMovablePosition();

            return fromPosition >= firstPositionAvailable && toPosition >= firstPositionAvailable;
        }

        ItemTouchCallback(MovableAlbumList adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean r() {
            return false;
        }

        @Override
        public boolean q() {
            return false;
        }

        @Override
        public boolean y(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            // A refused move returns false, and the adapter order stays unchanged.
            if (!isPositionMovable(fromPosition, toPosition)) return false;

            Logger.d("position old: " + fromPosition + " new: " + toPosition);
            adapter.moveItem(fromPosition, toPosition);

            return true;
        }

        @Override
        public int k(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags = 0;
            // Rows before the first movable position get no drag flags, so they cannot be picked
            // up. No swipe flags are ever set.
            if (viewHolder.getAdapterPosition() >= adapter.getFirstMovablePosition()) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            return t(dragFlags, 0);
        }

        @Override
        public void A(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Only the drag state raises and tints the row. The matching reset of the elevation
            // and background happens in c.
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
        public void B(final RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void c(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // This undoes the elevation and background set in A when the drag started.
            viewHolder.itemView.setTranslationZ(0);
            viewHolder.itemView.setBackground(null);

            // One request is built per album, in the adapter's order after the drag, and all of
            // them are sent together.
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

            disposables.c(albumService.patchAlbums(requests)
                    .B(Schedulers.io())
                    .v(RxSchedulers.mainThread())
                    .z(this::onMoveSuccess, this::onMoveError));

            // RecyclerView throws if the adapter is notified while it is computing layout, so the
            // refresh is skipped in that case.
            if (!recyclerView.isComputingLayout()) {
                AlbumListActivity.this.adapter.notifyDataSetChanged();
            }
        }

        private void onMoveError(Throwable error) {
            messenger.showError(error, R.string.album_update_error);
        }

        private void onMoveSuccess() {
            messenger.showSuccess(R.string.successfully_updated);
        }
    }

    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean b(ActionMode mode, Menu menu) {
            // Swipe refresh is disabled while editing, and the add button is only visible in edit
            // mode. resetEditMode reverses both of these.
            editMode = true;
            mode.o(R.string.dragMode);
            swipeRefreshLayout.setEnabled(false);
            binding.addButton.setVisibility(View.VISIBLE);

            // The adapter keeps its own copy of the edit flag, so it must be updated and redrawn
            // whenever editMode changes.
            adapter.setEditMode(editMode);
            adapter.notifyDataSetChanged();

            return true;
        }

        @Override
        public boolean d(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            resetEditMode();
        }

        /**
         * Runs when the action mode is closed, whatever the reason, and returns the screen to
         * normal browsing.
         */
        private void resetEditMode() {
            editMode = false;
            DensityUtils.hideKeyboard(AlbumListActivity.this);

            binding.addButton.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);

            adapter.setEditMode(editMode);
            adapter.notifyDataSetChanged();
        }
    }
}
