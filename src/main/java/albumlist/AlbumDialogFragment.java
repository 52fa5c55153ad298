/*
 * Builds a dialog, from the dialog_album layout, that either creates an album or edits the name
 * and public flag of an existing one. newInstance stores the optional album and a list position in
 * the arguments, and onCreateDialog reads both back when the dialog is built. On save, a missing
 * album leads to an update request sent through the injected data source on an IO thread, with
 * failures passed to the injected handler. A given album leads to a changed copy handed to the
 * host activity instead.
 */
package albumlist;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evberio.android.app.R;
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource;
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy;
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum;
import com.evberio.android.app.media_viewer.picture_management.data.model.AlbumUpdateRequest;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import javax.inject.Inject;

import injection.FragmentInjector;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import logging.Logger;
import response.ResponseHandler;

/**
 * Dialog to create an album (no album given, created at the given position) or to rename an
 * album and change whether it is public (the change goes to the host's onUpdateAlbum).
 */
public class AlbumDialogFragment extends DialogFragment {
    /**
     * Argument keys shared by newInstance and onCreateDialog, so the two must stay in step.
     */
    private static final String KEY_ALBUM = "KEY_ALBUM";
    private static final String KEY_POSITION = "KEY_POSITION";

    /**
     * Both fields are filled by FragmentInjector in onAttach, so they are only usable from that
     * point on.
     */
    @Inject
    AlbumDataSource albumRepository;

    @Inject
    ResponseHandler messenger;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public static AlbumDialogFragment newInstance(@Nullable PRAlbum album, int position) {
        AlbumDialogFragment fragment = new AlbumDialogFragment();
        Bundle arguments = new Bundle();
        // A null album is stored as is and read back as null, which selects create mode.
        arguments.putParcelable(KEY_ALBUM, album);
        arguments.putInt(KEY_POSITION, position);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Injection runs before super.onAttach, so the injected fields are set before any later
        // lifecycle step.
        FragmentInjector.inject(this);
        super.onAttach(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Arguments are read on every dialog creation, so a recreated fragment rebuilds the same
        // dialog from its saved arguments.
        PRAlbum album = requireArguments().getParcelable(KEY_ALBUM);
        int position = requireArguments().getInt(KEY_POSITION);

        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_album, null);
        EditText nameInput = view.findViewById(R.id.album_name_input);
        CompoundButton publicSwitch = view.findViewById(R.id.album_public_switch);
        // Prefilled only in edit mode; in create mode the input starts empty and the switch keeps
        // its layout default.
        if (album != null) {
            nameInput.setText(album.getName());
            publicSwitch.setChecked(album.isPublic());
        }

        return new MaterialAlertDialogBuilder(requireContext())
                .setTitle(album == null ? R.string.album_create_title : R.string.album_edit_title)
                .setView(view)
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    // The name is only trimmed; a blank input becomes an empty string and is
                    // passed on as is.
                    String name = nameInput.getText().toString().trim();
                    AccessPolicy policy = publicSwitch.isChecked() ? AccessPolicy.PUBLIC : AccessPolicy.PRIVATE;
                    // If the host activity does not implement AlbumListCallback, an edit is not
                    // applied anywhere.
                    if (album == null) {
                        createAlbum(name, policy, position);
                    } else if (getActivity() instanceof AlbumListCallback) {
                        ((AlbumListCallback) getActivity()).onUpdateAlbum(new PRAlbum(
                                album.getId(), album.getOwnerId(), policy, name, album.getDescription(),
                                album.getLastModified(), album.getPreviewPicture(), album.getItems(), album.getHasItems(),
                                album.getRestriction(), album.getAccessExpiration(), album.getSharingAccess()));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * The request is kept running after the dialog closes; the album list shows the new album
     * through its database stream.
     */
    private void createAlbum(String name, AccessPolicy policy, int position) {
        // Only the name and the policy name (PUBLIC or PRIVATE) are set in the request; every
        // other field is null.
        AlbumUpdateRequest request = new AlbumUpdateRequest(null, name, null, policy.name(), null, null);
        // The request runs on the IO scheduler, and its result is handled on the main thread so
        // handleError can use the UI.
        disposables.add(albumRepository.updateAlbumAt(request, position)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> Logger.d("album created"), error -> messenger.handleError(error, R.string.album_update_error)));
    }
}
