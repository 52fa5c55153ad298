/*
 * Shows a user's media folders as list rows, each row a fixed number of square picture cells, with
 * a folder title on the first row of each folder. Folders arrive from the content provider through
 * loader 0 and through a broadcast receiver, and each result goes through
 * PictureGridAdapter.setFolders, which rebuilds the row index. In selection mode, taps add or
 * remove pictures from a set of tags and each change is written straight into the activity result;
 * otherwise a tap opens the picture. Bitmaps are requested from PictureCache under the adapter's
 * id and released in onDestroy.
 */
package com.evberio.android.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.MenuItemCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.evberio.android.app.EvbeRioHelper;
import com.evberio.android.app.R;
import com.evberio.android.app.content.model.PRMediaFolder;
import com.evberio.android.app.content.model.PRPaging;
import com.evberio.android.app.content.model.PRPicture;
import com.evberio.android.app.content.provider.PictureCache;
import com.evberio.android.app.content.provider.EvbeRioProvider;
import com.evberio.android.app.content.provider.SessionManager;
import com.evberio.android.app.core.activities.PRBaseActivity;
import com.evberio.android.app.core.data.model.RatingPicture;
import com.evberio.android.app.core.utils.UiErrorHandler;
import com.evberio.android.app.utils.DrawableUtils;
import com.evberio.android.app.utils.ImageViewHelper;

import app.imageformat.AppUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Displays the users pictures sectioned by albums.
 *
 */
public class DisplaySectionedPicturesActivity extends PRBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>
{
    private static final String TAG = DisplaySectionedPicturesActivity.class.getSimpleName();
    
    /**
     * Required; onCreate finishes at once without it. It also forms the provider URI used for
     * loading, refreshing and token updates.
     */
    private String userId;

    /**
     * 0 browses and opens pictures on tap; 1 picks a single neutral picture and adds the
     * set-profile-picture menu item; any other positive value allows picking several pictures.
     */
    private int selectionMode;
    /**
     * Album id from the intent; setFolders records the row of the folder with this id in
     * selectedAlbumPosition.
     */
    private String selectedAlbum;

    ListView list;

    PictureGridAdapter adapter;

    private View loadingIndicator;

    private BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // If the loader already has a pending content change it will reload by itself, so no
            // manual query runs; otherwise the intent's data URI is queried directly and the
            // cursor is fed through onLoadFinished and then closed.
            Cursor cursor = getSupportLoaderManager().getLoader(0).takeContentChanged() ? null : getContentResolver().query(getIntent().getData(), null, null, null, null);
            if(cursor != null) {
                try {
                    onLoadFinished(getSupportLoaderManager().getLoader(0), cursor);
                } finally {
                    cursor.close();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.display_sectioned_pictures_activity);

        this.loadingIndicator = findViewById(R.id.on_loading_indicator);
        
        userId = getIntent().getStringExtra("EXTRA_USER_ID");
        
        if(userId == null)
        {
            // Finishing here leaves adapter null, which onDestroy uses to skip unregistering a
            // receiver that was never registered.
            UiErrorHandler.showError(this, R.string.error_unknown_internal);
            finish();
            return;
        }

        Intent intent = getIntent();

        selectionMode = intent.getIntExtra("EXTRA_SELECTION_MODE", 0);
        selectedAlbum = intent.getStringExtra("EXTRA_SELECTED_ALBUM");
        ArrayList<PRPicture> selectedPictures = intent.getParcelableArrayListExtra("EXTRA_SELECTED_PICTURES");
        // Sets the result to the incoming selection up front, so leaving without tapping returns
        // it unchanged; a missing or empty list yields RESULT_CANCELED.
        returnSelection(null, selectedPictures);

        // isOwnProfile is true when the shown user is the signed-in account; it enables checkmarks
        // and the preview label in the grid.
        adapter = new PictureGridAdapter(this, null, selectionMode, selectedPictures, userId.equals(SessionManager.getInstance().getAccount().getUserId()),
                getIntent().getStringExtra("EXTRA_USER_NAME"));
        list = (ListView) findViewById(android.R.id.list);
        list.setDivider(null);
        list.setAdapter(adapter);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.title_pictures);
        actionBar.setIcon(R.drawable.myprofile);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        EvbeRioHelper.registerPictureReceiver(this, this.changeReceiver);

        // Shows the loading indicator and asks the provider to refresh; the loader restart then
        // delivers what the provider returns, possibly page by page.
        refreshMediaFolders();
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The item gets id Menu.NONE (0), which onOptionsItemSelected matches to finish; the
        // result was already set on each tap, so finishing acts as the confirm step.
        if(selectionMode == 1)
            MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.menu_set_profile_pic),
                    MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if(id == Menu.NONE)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the activity result. The album name goes under the EXTRA_SELECTED_ALBUM key only when
     * non-empty; a null or empty picture list cancels instead.
     */
    private void returnSelection(String profilebitmapFile, ArrayList<PRPicture> selectedPictures)
    {
        if(selectedPictures == null || selectedPictures.size() == 0)
        {
            setResult(RESULT_CANCELED);
        }
        else
        {
            Intent data = new Intent();
            if(!TextUtils.isEmpty(profilebitmapFile))
                data.putExtra("EXTRA_SELECTED_ALBUM", profilebitmapFile);
            data.putParcelableArrayListExtra("EXTRA_SELECTED_PICTURES", selectedPictures);
            setResult(RESULT_OK, data);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // adapter is null only when onCreate finished early, before the receiver was registered.
        if(adapter == null)
            return;

        EvbeRioHelper.unregisterReceiver2(this, this.changeReceiver);
        
        // Frees every bitmap the adapter requested under its id.
        PictureCache.getInstance().release(adapter.getAdapterId());
    }

    /**
     * A picture grid representation
     */
    static class PictureGridAdapter extends BaseAdapter implements View.OnTouchListener
    {
        private final DisplaySectionedPicturesActivity activity;
        private final LayoutInflater inflater;
        /**
         * Cells per row, taken from the row layout's child count; cellSize divides the screen
         * width by it, so cells are square and fill the width.
         */
        private final int columnCount;
        private final int cellSize;

        /**
         * Owner key for PictureCache and suffix of every bitmap key, which has the form pictureId
         * + adapterId.
         */
        private String adapterId = Integer.toString(hashCode());

        /**
         * Identifies a cell by folder id and picture id; used both as the ImageView tag looked up
         * with findViewWithTag and as the element of the selection set.
         */
        private class PictureTag
        {
            public String folderName;
            public String pictureId;

            public PictureTag() {}
            /**
             * Copy constructor; a null source gives an empty tag. Selections store copies because
             * the view's own tag object is changed in place when its row is rebound, which would
             * shift its hash inside the HashSet.
             */
            public PictureTag(PictureTag tag)
            {
                if(tag != null)
                {
                    this.folderName = tag.folderName;
                    this.pictureId = tag.pictureId;
                }
            }

            public PictureTag(String folderName, String pictureId)
            {
                this.folderName = folderName;
                this.pictureId = pictureId;
            }

            @Override
            public boolean equals(Object that)
            {
                // Two tags count as equal when their hash codes match, and those hashes are built
                // from folderName and pictureId.
                return that != null && that instanceof PictureTag && hashCode() == that.hashCode();
            }

            @Override
            public int hashCode() {
                // Combines both fields with the usual 31 multiplier; a null field contributes 0.
                int hash = 7;
                hash = 31 * hash + (null == folderName ? 0 : folderName.hashCode());
                hash = 31 * hash + (null == pictureId ? 0 : pictureId.hashCode());
                return hash;
            }
        }

        private final boolean isOwnProfile;
        private final int selectionMode;
        private List<PRMediaFolder> folders = new ArrayList<PRMediaFolder>();
        /**
         * Initial selection from the intent; read by collectSelections and dropped on the first
         * tap.
         */
        private List<PRPicture> pictures;
        /**
         * Number of list rows, not of pictures.
         */
        private int count = 0;
        private String userName;

        /**
         * Maps a row position to a folder title, and holds an entry only for each folder's first
         * row.
         */
        private SparseArray<String> folderTitles = new SparseArray<String>();
        /**
         * Maps a row position to its folder and the index of that row's first picture.
         */
        private SparseArray<Pair<PRMediaFolder, Integer>> positionMap = new SparseArray<Pair<PRMediaFolder, Integer>>();

        private Set<PictureTag> selectedPictureTags = new HashSet<PictureTag>();

        public PictureGridAdapter(
                DisplaySectionedPicturesActivity activity,
                List<PRMediaFolder> folders,
                int selectionMode,
                List<PRPicture> selectedPictures,
                boolean isOwnProfile,
                String userName)
        {

            this.activity = activity;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.selectionMode = selectionMode;
            this.isOwnProfile = isOwnProfile;

            View itemView = LayoutInflater.from(this.activity).inflate(R.layout.display_sectioned_album_item, null);
            ViewGroup itemLayout = (ViewGroup) itemView.findViewById(R.id.display_album_content);
            // The row is inflated only to count its cells; for example, 3 cells on a 1080px wide
            // screen give cellSize 360.
            columnCount = itemLayout.getChildCount();

            cellSize = AppUtils2.getScreenWidth(this.activity) / columnCount;

            this.pictures = selectedPictures;

            setFolders(folders);
            this.userName = userName;
        }

        /**
         * Turns the initial PRPicture selection into tags, only in selection mode. A picture found
         * in several albums gets one tag per album, matched with the list's contains.
         */
        private void collectSelections(List<PRMediaFolder> albums, List<PRPicture> pictures)
        {
            if(selectionMode > 0 && pictures != null && pictures.size() > 0 )
            {
                for(PRPicture picture : pictures)
                {
                    if(albums != null && albums.size() > 0)
                    {
                        for(PRMediaFolder album : albums)
                        {
                            if(album.pictures != null && album.pictures.contains(picture))
                            {
                                selectedPictureTags.add(new PictureTag(album.getId(), picture.getId()));
                            }
                        }
                    }
                }
            }
        }

        /**
         * Resolves each tag back to its picture in the current folders, skipping tags no longer
         * found and duplicates. It returns null when nothing is selected, which makes
         * returnSelection cancel.
         */
        private ArrayList<PRPicture> getSelectedPictures()
        {
            ArrayList<PRPicture> selectedPictures = null;

            if(selectedPictureTags != null && selectedPictureTags.size() != 0)
            {
                selectedPictures = new ArrayList<PRPicture>(selectedPictureTags.size());
                for(PictureTag tag : selectedPictureTags)
                {
                    PRPicture picture = findPicture(tag.folderName, tag.pictureId);
                    if(picture != null && !selectedPictures.contains(picture))
                        selectedPictures.add(picture);
                }
            }

            return selectedPictures;
        }

        /**
         * Searches only the first folder whose id matches; returns null when nothing matches.
         */
        private PRPicture findPicture(String folderName, String pictureId)
        {
            PRPicture foundPicture = null;

            if(folderName != null && pictureId != null)
            {
                if(folders != null && folders.size() != 0)
                {
                    foundAlbumLoop:
                    for(PRMediaFolder album : folders)
                    {
                        if(folderName.equals(album.getId()))
                        {
                            if(album.pictures != null && album.pictures.size() > 0)
                            {
                                for(PRPicture picture : album.pictures)
                                {
                                    if(pictureId.equals(picture.getId()))
                                    {
                                        foundPicture = picture;
                                        break foundAlbumLoop;
                                    }
                                }
                            }
                            else
                            {
                                // This plain break leaves the folder loop, so a matching folder
                                // without pictures ends the search.
                                break;
                            }
                        }
                    }
                }
            }

            return foundPicture;
        }

        public void setFolders(List<PRMediaFolder> folders)
        {
            // Rebuilds all row state from scratch so a reload never mixes with old rows.
            this.folders = new ArrayList<PRMediaFolder>();
            count = 0;
            this.folderTitles = new SparseArray<String>();
            this.positionMap = new SparseArray<Pair<PRMediaFolder, Integer>>();

            if(folders == null || folders.size() == 0)
            {
                notifyDataSetInvalidated();
            }
            else
            {
                // Folders with null or empty picture lists are dropped because they would produce
                // no rows.
                for(int i = 0; i < folders.size(); i++) {
                    if(folders.get(i).pictures != null && folders.get(i).pictures.size() > 0)
                        this.folders.add(folders.get(i));
                }
                // Uses the unfiltered list; the dropped folders hold no pictures, so they add no
                // tags.
                collectSelections(folders, this.pictures);
                folders = this.folders;

                // Example with 3 columns, folder A with 5 pictures and folder B with 2: A's title
                // and (A,0) land at row 0 and (A,3) at row 1; B's title and (B,0) land at row 2;
                // the final increment gives count 3.
                int position = -1;
                for(int i = 0; i < folders.size(); i++)
                {
                    position++;

                    PRMediaFolder folder = folders.get(i);

                    if(folder.getId().equals(activity.selectedAlbum))
                        activity.selectedAlbumPosition = position;

                    folderTitles.put(position, folder.title == null ? folder.getId() : folder.title);
                    for(int j = 0; j < folder.pictures.size(); j++)
                    {
                        // A new row starts every columnCount pictures; a folder's first row reuses
                        // the position the outer loop already advanced to.
                        if(j % columnCount == 0)
                        {
                            if(j != 0)
                                position++;

                            positionMap.put(position, new Pair<PRMediaFolder, Integer>(folder, j));
                        }
                    }
                }
                // position holds the last row index; adding one makes it the row count.
                position++;
                this.count = position;

                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.display_sectioned_album_item, parent, false);
            }

            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.display_album_content);
            // Row height equals cellSize to match the square cell width.
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.cellSize));

            String albumTitle = folderTitles.get(position);
            if(albumTitle != null)
            {
                ((TextView)convertView.findViewById(R.id.display_sectioned_album_title)).setText(albumTitle);
                convertView.findViewById(R.id.display_sectioned_album_title).setVisibility(View.VISIBLE);
            }
            else
            {
                convertView.findViewById(R.id.display_sectioned_album_title).setVisibility(View.GONE);
            }

            // Every position below count has an entry, so info gives this row's folder and start
            // index.
            Pair<PRMediaFolder, Integer> info = positionMap.get(position);
            for(int i = 0; i < columnCount; i++)
            {
                ImageView image = (ImageView)layout.getChildAt(i).findViewById(R.id.album_picture_image);
                TextView description = (TextView)layout.getChildAt(i).findViewById(R.id.album_picture_description);
                ImageView imageSelection = (ImageView)layout.getChildAt(i).findViewById(R.id.album_picture_selection);

                // Cells past the end of a folder's last row are cleared, lose their tag and stop
                // taking touches.
                if(info.second + i < info.first.pictures.size())
                {
                    PRPicture picture = info.first.pictures.get(info.second + i);

                    // A picture whose token is neither NON_PLUS nor HARDCORE and that has no
                    // comment sends its token to the provider through updateSelectionToken, on
                    // every bind.
                    if(!"NON_PLUS".equals(picture.getToken()) && !"HARDCORE".equals(picture.getToken()) && TextUtils.isEmpty(picture.getComment()))
                        this.activity.updateSelectionToken(picture.getToken());

                    // A tag left on a recycled cell names the picture it showed before, so its
                    // pending load, keyed as pictureId + adapterId, is cancelled before the new
                    // request.
                    PictureTag tag = (PictureTag)image.getTag();
                    if(tag != null)
                    {
                        PictureCache.getInstance().cancelLoading(tag.pictureId.concat(this.adapterId));
                    }
                    else
                    {
                        tag = new PictureTag();
                    }

                    // The key pictureId + adapterId is the one applyBitmapToPictures matches when
                    // the cached bitmap is applied later.
                    image.setImageBitmap(PictureCache.getInstance().getBitmap(picture, picture.getId().concat(adapterId), adapterId, this.cellSize, this.cellSize, false));

                    // The tag is updated in place and set again below, so selection lookups and
                    // findViewWithTag see the new picture.
                    tag.folderName = info.first.getId();
                    tag.pictureId = picture.getId();

                    // Pending or blocked pictures get an overlay text. Unprocessed and queued ones
                    // show a verification note on semi-transparent black; rejected, blacklisted
                    // and illegal ones show a matching message on the placeholder background.
                    if(RatingPicture.UNPROCESSED.equals(picture.getRating()) ||
                            RatingPicture.QUEUED.equals(picture.getRating()) ||
                            RatingPicture.REJECTED.equals(picture.getRating()) ||
                            RatingPicture.BLACKLISTED.equals(picture.getRating()) ||
                            RatingPicture.ILLEGAL.equals(picture.getRating())
                            )
                    {
                        if(!RatingPicture.UNPROCESSED.equals(picture.getRating()) &&
                                !RatingPicture.QUEUED.equals(picture.getRating()))
                        {
                            int resId = R.string.info_image_rejected;
                            if(RatingPicture.BLACKLISTED.equals(picture.getRating()))
                                resId = R.string.info_image_black_listed;
                            else if(RatingPicture.ILLEGAL.equals(picture.getRating()))
                                resId = R.string.info_image_illegal;

                            description.setText(resId);
                            DrawableUtils.applyBackground(description,
                                    PictureCache.getInstance().getPlaceholder(this.cellSize));
                        }
                        else
                        {

                            description.setText(R.string.info_verification);
                            description.setBackgroundColor(this.activity.getResources().getColor(R.color.black_semitransparent));
                        }

                        description.setTextAppearance(this.activity, R.style.Text_ItemDescription_Shadow);
                        description.setShadowLayer(2.0f, 1.0f, 1.0f, Color.BLACK);
                        description.setVisibility(View.VISIBLE);

                    }
                    else
                    {
                        // On the user's own profile, the first picture of the PROFILE folder
                        // (compared case-insensitively) is labelled as the preview picture.
                        if(this.isOwnProfile && "PROFILE".equalsIgnoreCase(tag.folderName) && info.second + i == 0)
                        {
                            description.setText(R.string.preview_picture);
                            description.setBackgroundColor(this.activity.getResources().getColor(R.color.black_semitransparent));
                            description.setTextAppearance(this.activity, R.style.Text_ItemDescription_Shadow);
                            description.setShadowLayer(2.0f, 1.0f, 1.0f, Color.BLACK);
                            description.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            description.setVisibility(View.GONE);
                        }
                    }

                    // Checkmarks appear only on the own profile; a checkmark is active when the
                    // cell's tag is in the selection set.
                    if(this.isOwnProfile)
                    {
                        imageSelection.setVisibility(View.VISIBLE);
                        if(selectedPictureTags.contains(tag))
                        {
                            imageSelection.setImageResource(R.drawable.checkmark_active);
                        }
                        else
                        {
                            imageSelection.setImageResource(R.drawable.checkmark_inactive);
                        }
                    }

                    image.setTag(tag);
                    image.setOnTouchListener(this);
                }
                else
                {
                    image.setImageBitmap(null);
                    imageSelection.setVisibility(View.GONE);
                    image.setTag(null);
                    image.setOnTouchListener(null);
                }
            }

            return convertView;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent)
        {
            // only react when the touch is released
            if(1 == motionEvent.getAction())
            {
                // The initial selection list is cleared and dropped on the first release, so later
                // setFolders calls no longer add its tags again.
                if(pictures != null)
                {
                    pictures.clear();
                    pictures = null;
                }

                PictureTag tag = (PictureTag)view.getTag();
                if(selectionMode > 0)
                {
                    String appendAlbumName = null;
                    // Tapping a selected cell again deselects it, whatever the mode or rating.
                    if(selectedPictureTags.contains(tag))
                    {
                        selectedPictureTags.remove(tag);
                    }
                    else
                    {
                        PRPicture picture = findPicture(tag.folderName, tag.pictureId);
                        // In single-pick mode only a neutral picture can be chosen, and it
                        // replaces any earlier pick, with its folder id returned as the album.
                        // Unrated pictures and other ratings show different errors.
                        if(1 == selectionMode)
                        {
                            if(RatingPicture.NEUTRAL.equals(picture.getRating()))
                            {
                                selectedPictureTags.clear();
                                // Stores a copy, because this view's tag is changed in place when
                                // the row is rebound.
                                selectedPictureTags.add(new PictureTag(tag));
                                appendAlbumName = tag.folderName;
                            }
                            else if(RatingPicture.UNPROCESSED.equals(picture.getRating()))
                            {
                                UiErrorHandler.showError(activity, R.string.toast_not_rated_profile_pic);
                            }
                            else
                            {
                                UiErrorHandler.showError(activity, R.string.toast_non_neutral_profile_pic);
                            }
                        }
                        else
                        {
                            // Multi-pick mode accepts neutral, erotic and hardcore ratings. A null
                            // rating reports missing information, and any other rating reports a
                            // denial.
                            if(RatingPicture.NEUTRAL.equals(picture.getRating()) || RatingPicture.EROTIC.equals(picture.getRating()) ||
                                    RatingPicture.HARDCORE.equals(picture.getRating()))
                            {
                                selectedPictureTags.add(new PictureTag(tag));
                            }
                            else
                            {
                                int resId = null == picture.getRating() ? R.string.error_picture_information_not_available : R.string.denied_picture_selected;
                                UiErrorHandler.showError(activity, resId);
                            }
                        }
                    }
                    // Rewrites the activity result after every selection tap, then redraws so the
                    // checkmarks follow the set.
                    activity.returnSelection(appendAlbumName, getSelectedPictures());

                    notifyDataSetChanged();
                }
                else
                {
                    // In browse mode, opens the tapped picture inside the album whose id matches
                    // the tag.
                    if(tag != null && tag.folderName != null && folders != null && folders.size() > 0)
                    {
                        for(PRMediaFolder album : folders)
                        {
                            if(tag.folderName.equals(album.getId()))
                            {
                                EvbeRioHelper.showSinglePicture(activity, album, tag.pictureId, null, userName);
                                break;
                            }
                        }
                    }
                }
            }

            // Returns true for every event so the cell consumes the whole gesture, including the
            // ACTION_DOWN needed to receive the release.
            return true;
        }

        public String getAdapterId() {
            return adapterId;
        }
    }


    /**
     * Row of the folder named by selectedAlbum, set by setFolders; stays -1 when no folder
     * matches.
     */
    int selectedAlbumPosition = -1;

    /**
     * Handles one bitmap key. It collects a tag for each folder and picture whose key (pictureId +
     * adapterId) equals bitmapId, so a picture in several folders is found in each cell. It then
     * sets the cached bitmap at the requested size into every matching ImageView found by tag,
     * passing 400 to ImageViewHelper. Always returns false.
     */
    protected boolean applyBitmapToPictures(ViewGroup parentView, String bitmapId, int cellWidth, int cellHeight)
    {
        List<PRMediaFolder> folders = adapter.folders;
        if(null != folders)
        {

            List<PictureGridAdapter.PictureTag> tags = new ArrayList<PictureGridAdapter.PictureTag>();

            for(PRMediaFolder folder : folders)
            {
                // Stops at the first folder with a null list; the adapter's folders were already
                // filtered to non-empty lists.
                if(folder.pictures == null)
                    break;
                for(PRPicture picture : folder.pictures)
                {
                    if(picture.getId().concat(adapter.getAdapterId()).equals(bitmapId))
                    {
                        PictureGridAdapter.PictureTag newTag = adapter.new PictureTag(folder.getId(), picture.getId());
                        tags.add(newTag);
                    }
                }
            }

            Bitmap bmp = PictureCache.getInstance().getCachedBitmap(bitmapId, cellWidth, cellHeight);
            if(bmp != null)
            {
                for (PictureGridAdapter.PictureTag tag : tags)
                {
                    // findViewWithTag compares tags through PictureTag.equals, so the lookup uses
                    // the folder and picture hash.
                    View child = parentView.findViewWithTag(tag);
                    if (child != null && child instanceof ImageView)
                    {
                        ImageViewHelper.setBitmap((ImageView)child, bmp, 400);
                    }
                }
            }
        }
        return false;
    }

    private boolean layoutListenerAdded = false;
    /**
     * Adds one global layout listener to the list; the flag stops repeated first-page loads from
     * adding more.
     */
    private void observeLayout()
    {
        if(list != null && !layoutListenerAdded)
        {
            layoutListenerAdded = true;
            list.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Only browse mode pushes cached bitmaps into cells after layout.
                            if (selectionMode == 0) {
                                int cellWidth = 0;
                                int cellHeight = 0;
                                for (int i = list.getFirstVisiblePosition(); i < list.getLastVisiblePosition(); i++) {
                                    ViewGroup albumPictures = (ViewGroup) list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.display_album_content);
                                    if (cellWidth == 0) {
                                        // The requested size is 1.5 times one cell, computed once
                                        // from the first visible row. For example, a 1000px row
                                        // with 3 columns gives 1000/3 = 333, times 1.5 = 499 after
                                        // truncation; the height is 1.5 times the row height.
                                        cellWidth = (int) (albumPictures.getWidth() / adapter.columnCount * 1.5);
                                        cellHeight = (int) (albumPictures.getHeight() * 1.5);
                                    }
                                    for (int q = 0; q < albumPictures.getChildCount(); q++) {
                                        PictureGridAdapter.PictureTag tag = (PictureGridAdapter.PictureTag) albumPictures.getChildAt(q).findViewById(R.id.album_picture_image).getTag();
                                        if (tag != null && applyBitmapToPictures(list, tag.pictureId.concat(adapter.getAdapterId()), cellWidth, cellHeight)
                                                ) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Sends a synchronous provider update on the user's media_folders URI, with "SELECTION_TOKENS"
     * as the selection, the token as its argument and null values; it is called from getView.
     */
    protected void updateSelectionToken(String selectionToken)
    {
        getContentResolver().update(Uri.withAppendedPath(EvbeRioProvider.ProviderUris.BASE_URI, userId + "/media_folders/"), null, "SELECTION_TOKENS", new String[]{selectionToken});
    }

    /**
     * Requests a refresh of the user's media folders
     */
    protected void refreshMediaFolders()
    {
        loadingIndicator.setVisibility(View.VISIBLE);
        // An update with no values and no selection serves as the refresh request; the indicator
        // stays visible until onLoadFinished sees the last page.
        getContentResolver().update(Uri.withAppendedPath(EvbeRioProvider.ProviderUris.BASE_URI, userId + "/media_folders/"), null, null, null);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // Loader 0 reads the same media_folders URI that refreshMediaFolders and
        // updateSelectionToken update.
        return new CursorLoader(this, Uri.withAppendedPath(EvbeRioProvider.ProviderUris.BASE_URI, userId + "/media_folders/"), null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor)
    {
        // Folders and paging are read from the cursor's extras, not from its rows.
        ArrayList<PRMediaFolder> folders = null;
        try
        {
            folders = cursor.getExtras().getParcelableArrayList("KEY_MEDIA_FOLDERS");
        }
        catch(ClassCastException e)
        {
            // A failed cast is only logged; folders stays null and setFolders then empties the
            // list.
            UiErrorHandler.logError(TAG, e.toString(), e);
        }

        adapter.setFolders(folders);
        
        PRPaging paging = cursor.getExtras().getParcelable("KEY_PAGING");
        if(paging != null)
        {
            // The layout observer is attached on the first page; later first pages add no second
            // listener.
            if(paging.isFirstPage())
            {
                observeLayout();
            }

            if(paging.isLastPage())
                loadingIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is held to release; the adapter keeps its last folders.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader)
    {

    }
}
