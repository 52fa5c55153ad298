/*
 * Drives a RecyclerView list of media folders where up to three special folders are pinned on top,
 * in this order: profile, unsorted and the shared quick-share folder. The other folders follow in
 * input order. setFolders builds this order and counts the pinned folders into headerCount, and
 * onItemMove uses that count to keep drag reordering below them. getItemViewType picks one of
 * three row kinds, and onCreateViewHolder inflates a matching layout and holder, whose bind wires
 * clicks to the AlbumListener. The static editMode flag is set by the constructor and by
 * setEditMode. Holders read it while binding and some click handlers read it again when clicked.
 */
package com.evberio.android.app.adapters;

import android.content.ContentValues;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.evberio.android.app.R;
import com.evberio.android.app.content.model.PRMediaFolder;
import com.evberio.android.app.content.provider.EvbeRioProvider;
import com.evberio.android.app.listeners.AlbumListener;
import com.evberio.android.app.listeners.ItemMoveListener;
import com.evberio.android.app.utils.IntentUtils;
import com.evberio.android.app.utils.ScreenTracker;
import com.evberio.android.app.utils.WidgetHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.BaseAlbumViewHolder> implements ItemMoveListener {

    /**
     * Static, so one value is shared by all adapter instances and read by the static nested
     * holders; constructing another adapter overwrites it for every existing one.
     */
    private static boolean editMode;
    private ArrayList<PRMediaFolder> folders = new ArrayList<>();
    private AlbumListener listener;
    /**
     * Number of pinned special folders at the start of folders, 0 to 3, recomputed on every
     * setFolders call.
     */
    private int headerCount;
    /**
     * Key of the folder whose picture strip is moved to its last picture when bound.
     */
    private String selectedFolderName;

    public AlbumListAdapter(AlbumListener listener, boolean inEditMode) {
        AlbumListAdapter.editMode = inEditMode;
        this.listener = listener;
    }

    /**
     * Null and empty item lists count alike.
     */
    private boolean isFolderEmpty(PRMediaFolder folder) {
        return folder.items == null || folder.items.size() == 0;
    }

    /**
     * True for an unsorted or shared folder with no items; such folders get the placeholder row of
     * view type 1.
     */
    private boolean isEmptyUnsortedOrShared(PRMediaFolder folder) {
        return isFolderEmpty(folder) && (folder.getKey().equals("UNSORTED") || folder.access_policy == PRMediaFolder.ACCESS_POLICY.SHARED);
    }

    public void setFolders(List<PRMediaFolder> folders, String selectedFolderName) {
        // Starts from a fresh list and a zero count, so each call replaces the previous content
        // instead of merging with it.
        headerCount = 0;
        this.selectedFolderName = selectedFolderName;
        this.folders = new ArrayList<>();

        PRMediaFolder unsorted = null;
        PRMediaFolder profile = null;
        PRMediaFolder quickShare = null;

        // Each input folder lands in exactly one slot. If several folders share a special key or
        // the shared policy, only the last one is kept and the earlier ones are left out of the
        // list.
        for (int i = 0; i < folders.size(); i++) {
            if ("UNSORTED".equals(folders.get(i).getKey())) {
                unsorted = folders.get(i);
            } else if ("PROFILE".equals(folders.get(i).getKey())) {
                profile = folders.get(i);
            } else if (PRMediaFolder.ACCESS_POLICY.SHARED.equals(folders.get(i).access_policy)) {
                quickShare = folders.get(i);
            } else {
                this.folders.add(folders.get(i));
            }
        }

        // the special folders end up on top: profile, unsorted, quick share
        if (quickShare != null) {
            // Each special folder is inserted at index 0 in reverse of the display order. Example:
            // with only unsorted and quick share present, the list starts unsorted, quick share,
            // and headerCount is 2.
            this.folders.add(0, quickShare);
            headerCount++;
        }

        if (unsorted != null) {
            this.folders.add(0, unsorted);
            headerCount++;
        }

        if (profile != null) {
            this.folders.add(0, profile);
            headerCount++;
        }

        // A full refresh, because any position may have changed.
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so callers see reorderings from onItemMove, and their changes act on
     * the adapter's data directly.
     */
    public List<PRMediaFolder> getFolders() {
        return folders;
    }

    /**
     * Only holders created after this call get a null listener; existing holders keep the listener
     * they received at creation.
     */
    public void detachListener() {
        this.listener = null;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only empty special folders get placeholder rows; once a special folder has items it uses
        // the regular row, type 0.
        PRMediaFolder folder = folders.get(position);

        // 2: empty profile folder, 1: empty unsorted or quick share folder, 0: regular album
        if (isEmptyProfile(folder)) {
            return 2;
        } else if (isEmptyUnsortedOrShared(folder)) {
            return 1;
        } else {
            return 0;
        }
    }

    private boolean isEmptyProfile(PRMediaFolder folder) {
        return isFolderEmpty(folder) && folder.getKey().equals("PROFILE");
    }

    /**
     * Exposes the pinned folder count through the ItemMoveListener interface.
     */
    @Override
    public int getHeaderCount() {
        return headerCount;
    }

    @Override
    public BaseAlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        BaseAlbumViewHolder holder;

        // Types 1 and 2 both use VirginAlbumViewHolder but inflate different layouts; any other
        // type, including 0, gets a full AlbumViewHolder.
        switch (viewType) {
            case 1:
                View virginView = layoutInflater.inflate(R.layout.album_list_row_virgin, parent, false);
                holder = new VirginAlbumViewHolder(virginView, listener);
                break;
            case 2:
                View virginProfileView = layoutInflater.inflate(R.layout.album_list_row_virgin_profile, parent, false);
                holder = new VirginAlbumViewHolder(virginProfileView, listener);
                break;
            default:
                View view = layoutInflater.inflate(R.layout.album_list_row, parent, false);
                holder = new AlbumViewHolder(view, listener);
        }
        return holder;
    }

    public void updateProfileFolder(PRMediaFolder folder) {
        // Replaces the first row only when the new folder has items and the list already starts
        // with a profile folder; otherwise nothing changes and no notification is sent.
        if (folder.items != null && folder.items.size() > 0 && folders.size() > 0 && folders.get(0) != null && "PROFILE".equals(folders.get(0).getKey())) {
            folders.set(0, folder);
            notifyItemChanged(0);
        }
    }

    @Override
    public void onBindViewHolder(BaseAlbumViewHolder holder, int position) {
        PRMediaFolder folder = folders.get(position);
        holder.bind(folder);
        // Only full album rows have a picture strip, so this applies just to an AlbumViewHolder
        // whose folder key equals selectedFolderName.
        if (selectedFolderName != null && selectedFolderName.equals(folder.getKey()) && holder instanceof AlbumViewHolder) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
            albumViewHolder.scrollPicturesToEnd();
        }
    }

    /**
     * Changes the shared flag but refreshes no rows. Listeners chosen at bind time stay until a
     * row is rebound, while handlers that read editMode at click time see the new value at once.
     */
    public void setEditMode(boolean editMode) {
        AlbumListAdapter.editMode = editMode;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // the header folders on top keep their place
        if (fromPosition >= headerCount && toPosition >= headerCount) {
            // A move is skipped when either end lies among the pinned rows. Otherwise, stepping
            // one swap at a time shifts the folders in between by one and keeps their order.
            // Example: moving 3 to 5 swaps 3 with 4, then 4 with 5, so the old 4 and 5 end at 3
            // and 4.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(folders, i, i+1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(folders, i, i-1);
                }
            }

            // Reports only the two end positions, and the RecyclerView shifts the rows in between,
            // matching the swaps above.
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * Common base for both row kinds. It binds the title and sets the whole-row click according to
     * editMode at bind time.
     */
    public abstract static class BaseAlbumViewHolder extends RecyclerView.ViewHolder {

        protected TextView titleTextView;
        protected AlbumListener listener;

        BaseAlbumViewHolder(View itemView, AlbumListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
        }

        /**
         * In edit mode the whole row gets no click handler. Otherwise a click opens the folder
         * through the listener, which is checked for null when clicked.
         */
        public void bind(final PRMediaFolder folder) {
            if (editMode) {
                itemView.setOnClickListener(null);
            } else {
                itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onFolderClicked(folder);
                    }
                });
            }
        }
    }

    /**
     * Row for a regular album or a non-empty special folder. It shows the title, count, lock icon
     * and a horizontal picture strip, plus delete and sort controls in edit mode.
     */
    public static class AlbumViewHolder extends BaseAlbumViewHolder {

        View backgroundView;
        View deleteIcon;
        View sortIcon;
        TextView subtitleNonEdit;
        TextView countTextView;
        ImageView accessIconImageView;
        RecyclerView picturesRecyclerView;

        AlbumViewHolder(View itemView, AlbumListener listener) {
            super(itemView, listener);
            ButterKnife.bind(this, itemView);
            accessIconImageView = itemView.findViewById(R.id.album_list_access);
            picturesRecyclerView = itemView.findViewById(R.id.album_list_pictures);
            // Passes this holder to the listener when the value derived from the event equals
            // ACTION_DOWN and a listener is set. Returning false leaves the touch unconsumed.
            sortIcon.setOnTouchListener((v, motionEvent) -> {
                if (b.h.h.i_2.b(motionEvent) == MotionEvent.ACTION_DOWN && listener != null)
                    listener.onSortTouched(AlbumViewHolder.this);
                return false;
            });
        }

        /**
         * Skipped until bind has attached a picture adapter. The target index is the adapter's
         * count minus one, so a count of 10 gives 9.
         */
        public void scrollPicturesToEnd() {
            if (this.picturesRecyclerView.getAdapter() != null)
                picturesRecyclerView.l(picturesRecyclerView.getAdapter().getItemCount() - 1);
        }

        @Override
        public void bind(final PRMediaFolder folder) {
            super.bind(folder);

            // Every bind first resets visibility, color and subtitle, because a recycled holder
            // may keep state from another folder. The branches below then turn on only what
            // applies.
            deleteIcon.setVisibility(View.GONE);
            deleteIcon.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDeleteClicked(folder);
                }
            });
            sortIcon.setVisibility(View.GONE);
            titleTextView.setTextColor(ContextCompat.a(itemView.getContext(), R.color.blue));
            subtitleNonEdit.setVisibility(View.GONE);
            subtitleNonEdit.setText(R.string.album_not_editable);

            titleTextView.setText(folder.getDisplayName(itemView.getContext()));

            // Special folders show no count and get no delete or sort controls. In edit mode their
            // title turns white and the not-editable note appears.
            final boolean isSpecialFolder = folder.getKey().equals("PROFILE") || folder.getKey().equals("UNSORTED") || folder.access_policy == PRMediaFolder.ACCESS_POLICY.SHARED;
            if (isSpecialFolder) {
                countTextView.setText(null);
                if (editMode) {
                    titleTextView.setTextColor(ContextCompat.a(itemView.getContext(), R.color.white));
                    subtitleNonEdit.setVisibility(View.VISIBLE);
                }
            } else {
                countTextView.setText(Integer.toString(folder.items_total));
                if (editMode) {
                    deleteIcon.setVisibility(View.VISIBLE);
                    sortIcon.setVisibility(View.VISIBLE);
                }
            }
            // Reads editMode when clicked, not when bound. In edit mode only regular folders go to
            // the editor; otherwise every folder opens.
            titleTextView.setOnClickListener(v -> {
                if (listener != null) {
                    if (editMode) {
                        if (!isSpecialFolder) {
                            listener.onFolderEditClicked(folder);
                        }
                    } else {
                        listener.onFolderClicked(folder);
                    }
                }
            });

            // Private and shared folders get a closed lock, grey and not clickable for unsorted or
            // shared ones. Public folders get an open lock, grey and not clickable for the
            // profile. Any other policy keeps the icon and clickability from an earlier bind.
            if (folder.access_policy == PRMediaFolder.ACCESS_POLICY.PRIVATE || folder.access_policy == PRMediaFolder.ACCESS_POLICY.SHARED) {
                if (folder.getKey().equals("UNSORTED") || folder.access_policy == PRMediaFolder.ACCESS_POLICY.SHARED) {
                    accessIconImageView.setImageDrawable(b.a.a.a.a_2.b(itemView.getContext(), R.drawable.lock_closed_grey));
                    accessIconImageView.setClickable(false);
                } else {
                    accessIconImageView.setImageDrawable(b.a.a.a.a_2.b(itemView.getContext(), R.drawable.lock_closed));
                    accessIconImageView.setClickable(true);
                }

            } else if (folder.access_policy == PRMediaFolder.ACCESS_POLICY.PUBLIC) {
                if (folder.getKey().equals("PROFILE")) {
                    accessIconImageView.setImageDrawable(b.a.a.a.a_2.b(itemView.getContext(), R.drawable.lock_open_grey));
                    accessIconImageView.setClickable(false);
                } else {
                    accessIconImageView.setImageDrawable(b.a.a.a.a_2.b(itemView.getContext(), R.drawable.lock_open));
                    accessIconImageView.setClickable(true);
                }
            }
            accessIconImageView.setVisibility(View.VISIBLE);
            // Only a clickable icon in edit mode gets a handler, and the handler checks editMode
            // again because the flag can change after binding.
            if (accessIconImageView.isClickable() && editMode) {
                accessIconImageView.setOnClickListener(v -> {
                            if (AlbumListAdapter.editMode) {
                                // Works on a copy, so the bound folder object keeps its old
                                // policy; the change goes out by inserting the serialized copy
                                // into the provider.
                                PRMediaFolder folderClone = new PRMediaFolder(folder);

                                // Private to public goes through the confirmation dialog, while
                                // public to private is written at once. A shared folder's icon is
                                // made non-clickable above, so this path serves private and public
                                // folders.
                                if (folder.access_policy == PRMediaFolder.ACCESS_POLICY.PRIVATE) {
                                    showUnlockDialog(folderClone);
                                } else if (folder.access_policy == PRMediaFolder.ACCESS_POLICY.PUBLIC) {
                                    folderClone.access_policy = PRMediaFolder.ACCESS_POLICY.PRIVATE;

                                    ContentValues values = new ContentValues();
                                    values.put("CONTENT_KEY_MEDIA_FOLDER", ScreenTracker.serialize(folderClone));

                                    // The path appended to the media folders content URI is owner
                                    // id, media_folders, then key. Example: owner 7 and key abc
                                    // give .../7/media_folders/abc.
                                    v.getContext().getContentResolver().insert(
                                            Uri.withAppendedPath(
                                                    EvbeRioProvider.MediaFolders.CONTENT_URI,
                                                    folder.owner_id + "/media_folders/" + folder.getKey()
                                            ),
                                            values
                                    );
                                }
                            }
                        }
                );
            }

            // Edit mode hides the picture strip. Otherwise the strip is sized to 111 dp, and a
            // PictureAdapter already on a recycled row is reused instead of creating a new one.
            if (editMode) {
                picturesRecyclerView.setVisibility(View.GONE);
            } else {
                picturesRecyclerView.getLayoutParams().height = IntentUtils.dpToPx(itemView.getContext(), 111);
                picturesRecyclerView.requestLayout();
                picturesRecyclerView.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
                picturesRecyclerView.setLayoutManager(layoutManager);
                PictureAdapter adapter;
                if (picturesRecyclerView.getAdapter() == null) {
                    adapter = new PictureAdapter(listener);
                } else {
                    adapter = (PictureAdapter) picturesRecyclerView.getAdapter();
                }
                adapter.bind(folder);
                picturesRecyclerView.setAdapter(adapter);
            }
        }

        /**
         * Asks with the folder name in the question. Only a yes sets the copy's policy to public
         * and inserts it, using the same URI form as the lock-icon handler; a no writes nothing.
         */
        protected void showUnlockDialog(final PRMediaFolder folderClone) {
            WidgetHelper.createConfirmDialog(itemView.getContext(), itemView.getContext().getString(R.string.info_unlock_album_security_question, folderClone.name),
                    itemView.getContext().getString(R.string.btn_yes), itemView.getContext().getString(R.string.btn_no), isOk -> {
                        if (isOk) {
                            folderClone.access_policy = PRMediaFolder.ACCESS_POLICY.PUBLIC;

                            ContentValues values = new ContentValues();
                            values.put("CONTENT_KEY_MEDIA_FOLDER", ScreenTracker.serialize(folderClone));

                            itemView.getContext().getContentResolver().insert(
                                    Uri.withAppendedPath(
                                            EvbeRioProvider.MediaFolders.CONTENT_URI,
                                            folderClone.owner_id + "/media_folders/" + folderClone.getKey()
                                    ),
                                    values
                            );
                        }
                    }
            ).show();
        }
    }

    /**
     * Placeholder row for an empty special folder, with a layout chosen by view type. Its extra
     * views are looked up by id in the constructor.
     */
    public static class VirginAlbumViewHolder extends BaseAlbumViewHolder {

        private ImageView icon;
        private TextView description;
        private View uploadButton;
        private View separator;

        VirginAlbumViewHolder(View itemView, AlbumListener listener) {
            super(itemView, listener);
            icon = itemView.findViewById(R.id.virgin_icon);
            description = itemView.findViewById(R.id.virgin_description);
            uploadButton = itemView.findViewById(R.id.virgin_upload_button);
            separator = itemView.findViewById(R.id.virgin_separator);
        }

        @Override
        public void bind(PRMediaFolder folder) {
            super.bind(folder);

            // Chooses texts by an unsorted key first, then the shared policy. Anything else is
            // treated as the profile folder, which is the only one without a separator.
            if (folder.getKey().equals("UNSORTED")) {
                icon.setImageResource(R.drawable.ic_virgin_private);
                titleTextView.setText(R.string.virgin_album_title_private);
                description.setText(R.string.virgin_album_description_private);
                separator.setVisibility(View.VISIBLE);
            } else if (folder.access_policy == PRMediaFolder.ACCESS_POLICY.SHARED) {
                icon.setImageResource(R.drawable.ic_virgin_quickshare);
                titleTextView.setText(R.string.quick_share_folder_name);
                description.setText(R.string.virgin_album_description_quickshare);
                separator.setVisibility(View.VISIBLE);
            } else {
                icon.setImageResource(R.drawable.ic_virgin_profile);
                titleTextView.setText(R.string.virgin_album_title_profile);
                description.setText(R.string.virgin_album_description_profile);
                separator.setVisibility(View.GONE);
            }

            // Sends the folder key, not the folder, to the listener.
            uploadButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onUploadClicked(folder.getKey());
                }
            });
        }
    }
}
