/*
 * Shows incoming friend requests in a list and lets the user accept them or ignore them. A
 * CursorLoader on the friend requests URI delivers the user list in the cursor's extras.
 * updateRequests merges that list into FriendRequestAdapter, which keeps per-request flags across
 * reloads. Accept-button taps and item clicks go to EvbeRioHelper or the content resolver, and a
 * long press plays a fold animation whose listener receives the request. The adapter's list
 * round-trips through the instance state bundle, a receiver registered in onCreate is unregistered
 * in onDestroy, and updateThumbnail redraws a row icon once its bitmap is cached.
 */
package com.evberio.android.app.activities;

import android.content.BroadcastReceiver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evberio.android.app.EvbeRioHelper;
import com.evberio.android.app.R;
import com.evberio.android.app.content.model.PRFriendRequestUser;
import com.evberio.android.app.content.model.PRUser;
import com.evberio.android.app.content.provider.PictureCache;
import com.evberio.android.app.content.provider.ProviderUris;
import com.evberio.android.app.utils.ImageViewHelper;
import com.evberio.android.app.widget.pulluptorefresh.PRProgressBar;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as its own loader callback and as the list's click and long-click listener, so all list
 * events arrive in the methods below.
 */
public class FriendRequestsActivity extends PRBaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    public static String EXTRA_USER_KEY = "KEY_USER";

    /**
     * Simple adapter to handle data for list view
     */
    class FriendRequestAdapter extends BaseAdapter {

        /**
         * Backing list of rows, public so the activity can swap it in from the saved bundle and
         * save it back out. updateUsers locks on it while merging.
         */
        public ArrayList<PRFriendRequestUser> users = new ArrayList<PRFriendRequestUser>();

        /**
         * Scratch fields overwritten on every getView call; they only hold the row bound most
         * recently.
         */
        private PRFriendRequestUser currentUser;
        private ImageView iconView;

        private FriendRequestAdapter() {
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return getUser(position);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.BaseAdapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The accept listener is attached only when a row is first inflated, and recycled rows
            // keep it. It reads the user from the button's tag, which is rebound below on every
            // call, so a click acts on the row currently shown.
            if (convertView == null) {
                convertView = FriendRequestsActivity.this.getLayoutInflater().inflate(
                        R.layout.friend_request_list_item, parent, false);
                convertView.findViewById(R.id.list_item_accept_btn).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                PRFriendRequestUser user = (PRFriendRequestUser) v.getTag();
                                // Marks the request as accepting and redraws so a row for which
                                // isPending() reports true switches to the accepting text. The
                                // value 1 is handed to handleUserAction as is.
                                user.accepting = true;
                                FriendRequestAdapter.this.notifyDataSetChanged();
                                EvbeRioHelper.handleUserAction(FriendRequestsActivity.this, user.user, 1);
                            }
                        }
                );
            }
            currentUser = getUser(position);
            convertView.findViewById(R.id.list_item_accept_btn).setTag(currentUser);
            TextView textView = (TextView) convertView.findViewById(R.id.list_item_title);
            textView.setText(currentUser.user.nickname);
            final String picKey = currentUser.user.picture.key;
            iconView = (ImageView) convertView.findViewById(R.id.list_item_icon);
            // The icon is tagged with its picture key so updateThumbnail can find this view by tag
            // when the bitmap arrives later. The "FRIEND_REQUESTS" referrer passed below is one
            // that updateThumbnail accepts.
            iconView.setTag(picKey);
            iconView.setImageBitmap(PictureCache.getInstance().getBitmap(
                    currentUser.user.picture,
                    picKey,
                    "FRIEND_REQUESTS",
                    iconView.getLayoutParams().width,
                    iconView.getLayoutParams().height,
                    false
            ));
            // Both branches set every toggled view explicitly because recycled rows keep the
            // background and visibilities of whatever request they showed before.
            if (currentUser.ignoreSelected) {
                convertView.setBackgroundColor(Color.RED);
                convertView.findViewById(R.id.list_item_title).setVisibility(View.GONE);
                convertView.findViewById(R.id.list_item_accept_btn).setVisibility(View.GONE);
                convertView.findViewById(R.id.list_item_ignore).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.list_item_online).setVisibility(View.GONE);
                convertView.findViewById(R.id.list_item_icon_overlay).setVisibility(View.VISIBLE);
            } else {
                convertView.setBackgroundResource(R.drawable.default_list_selector);
                convertView.findViewById(R.id.list_item_title).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.list_item_accept_btn).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.list_item_ignore).setVisibility(View.GONE);
                if (PRUser.isOnline(currentUser.user.onlineStatus)) {
                    convertView.findViewById(R.id.list_item_online).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.list_item_online).setVisibility(View.GONE);
                }
                convertView.findViewById(R.id.list_item_icon_overlay).setVisibility(View.GONE);
            }
            // Runs after the ignore-selection block and overrides it, so a pending row shows only
            // the status text. Example: with accepting true and ignoreSelected false, the title
            // and accept button made visible above are hidden again, and the accepting string with
            // the nickname is shown.
            if (currentUser.isPending()) {
                convertView.findViewById(R.id.list_item_ignore).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.list_item_title).setVisibility(View.GONE);
                convertView.findViewById(R.id.list_item_accept_btn).setVisibility(View.GONE);
                if (currentUser.accepting) {
                    ((TextView)(convertView.findViewById(R.id.list_item_ignore))).setText(
                            convertView.getResources().getString(
                                    R.string.friend_request_accepting,
                                    currentUser.user.nickname));
                } else {
                    ((TextView)(convertView.findViewById(R.id.list_item_ignore))).setText(
                            convertView.getResources().getString(
                                    R.string.friend_request_ignoring,
                                    currentUser.user.nickname));
                }
            } else {
                // to be reset, if set before and view-objects are reused
                ((TextView)(convertView.findViewById(R.id.list_item_ignore))).setText(
                        R.string.ignore_request);
            }
            return convertView;
        }

        /**
         * Returns a friend request from the given index
         *
         * @param index - of list to operate on
         * @return friend request
         */
        public PRFriendRequestUser getUser(int index) {
            // A position outside the list throws IndexOutOfBoundsException, as ArrayList.get does.
            return users.get(index);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            return users.size();
        }

        /**
         * Synchronized update of the request list: drops requests that are no longer
         * present and adds new ones.
         *
         * @param latestUsers latest request users
         */
        public void updateUsers(ArrayList<PRUser> latestUsers) {
            // Entries whose user is gone are removed first, then users not yet present are
            // appended. Surviving entries keep their object and with it any accepting or ignoring
            // flags. Matching goes through contains, so it depends on the equals of PRUser and
            // PRFriendRequestUser. Example: rows [A, B] and latest [B, C] leave [B, C], with B's
            // old object first and a fresh C at the end.
            synchronized (users) {
                Iterator<PRFriendRequestUser> iter = users.iterator();
                while (iter.hasNext()) {
                    if (!latestUsers.contains(iter.next().user)) {
                        iter.remove();
                    }
                }
                for (PRUser u : latestUsers) {
                    PRFriendRequestUser req = new PRFriendRequestUser(u);
                    if (!users.contains(req)) {
                        users.add(req);
                    }
                }
            }
        }
    }

    /**
     * The adapter
     */
    FriendRequestAdapter adapter;
    /**
     * The list view
     */
    private ListView listView;
    /**
     * The progress bar
     */
    PRProgressBar progressBar;

    private static final String TAG = FriendRequestsActivity.class
            .getSimpleName();

    /**
     * The broadcast receiver
     */
    private BroadcastReceiver receiver = new FriendRequestsReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friends_request_activity);

        // setup list view:
        this.listView = (ListView) findViewById(android.R.id.list);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
        // ListView shows this view whenever it has no adapter or the adapter has no rows.
        this.listView.setEmptyView(findViewById(R.id.friend_request_empty_list));

        // setup action bar with title:
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.friend_request_title);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // restore list contents from bundle:
        if (savedInstanceState != null
                && savedInstanceState.containsKey("BUNDLE_LIST_KEY")) {
            // Rows saved in onSaveInstanceState are shown at once. When the loader later delivers,
            // updateRequests finds this adapter already set and merges into these rows instead of
            // creating a new one.
            this.adapter = new FriendRequestAdapter();
            this.adapter.users = savedInstanceState
                    .getParcelableArrayList("BUNDLE_LIST_KEY");
            this.listView.setAdapter(this.adapter);
        }

        // register broadcast receiver:
        EvbeRioHelper.registerReceiver(this, receiver);

        // load data:
        this.progressBar = (PRProgressBar) findViewById(R.id.friend_request_progress);
        // Loader id 0 is the only loader. initLoader reuses an existing loader with that id across
        // a configuration change; otherwise onCreateLoader builds one. progressBar must be
        // assigned first because onCreateLoader shows it.
        this.getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save list contents:
        if (adapter != null) {
            // Uses the same key that onCreate checks. Nothing is saved until an adapter exists.
            outState.putParcelableArrayList("BUNDLE_LIST_KEY", adapter.users);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Undoes the registration made in onCreate.
        EvbeRioHelper.unregisterReceiver(this, receiver);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android
     * .widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public boolean onItemLongClick(
            AdapterView<?> parent,
            final View view,
            int position,
            long id
    ) {
        // Requests for which isPending() reports true are left alone, but the long press is still
        // consumed.
        final PRFriendRequestUser friendRequestUser = this.adapter.getUser(position);
        if (!friendRequestUser.isPending()) {
            // Scales the height from full to zero around the row's center over 200 ms. The single
            // reverse repeat then grows it back, 400 ms in all, and the listener gets the request
            // to act on.
            ScaleAnimation transAnim = new ScaleAnimation(
                    1, 1,
                    1, 0,
                    view.getWidth() / 2f, view.getHeight() / 2f);
            transAnim.setAnimationListener(new FriendRequestAnimationListener(this, friendRequestUser));
            transAnim.setDuration(200);
            transAnim.setRepeatCount(1);
            transAnim.setRepeatMode(Animation.REVERSE);
            view.startAnimation(transAnim);
        }
        // Returning true consumes the long press so onItemClick does not also fire for it.
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PRFriendRequestUser friendRequestUser = this.adapter.getUser(position);
        // A row already switched to the ignore state confirms the ignore on click. It is flagged
        // as ignoring and redrawn, the progress bar is shown, and the request is deleted through
        // the provider with the user's id as the only selection argument. Other rows pass the user
        // to handleUserAction with 0.
        if (friendRequestUser.ignoreSelected) {
            friendRequestUser.ignoring = true;
            this.adapter.notifyDataSetChanged();
            this.progressBar.show();
            getContentResolver().delete(
                    ProviderUris.FRIEND_REQUESTS_URI,
                    null,
                    new String[] {friendRequestUser.user.getId()}
            );
        } else {
            EvbeRioHelper.handleUserAction(this, friendRequestUser.user, 0);
        }
    }

    /**
     * Protected function to update thumbnail when loading is finished
     *
     * @param picKey   of image
     * @param tag      tag of the image view to update
     * @param referrer where the notification was launched
     * @param min_size first size passed to the picture cache
     * @param max_size second size passed to the picture cache
     */
    protected void updateThumbnail(String picKey, String tag, String referrer, int min_size, int max_size) {
        // A null referrer is handled for any request; otherwise only loads started with the
        // "FRIEND_REQUESTS" referrer used in getView are handled.
        if (referrer == null || "FRIEND_REQUESTS".equals(referrer)) {
            View root = this.findViewById(android.R.id.list);
            if (root != null) {
                // Finds the icon whose tag equals the one getView set. If the row was recycled for
                // another picture, no view matches and nothing is drawn.
                View obj = root.findViewWithTag(tag);
                if (obj != null && obj instanceof ImageView) {
                    Bitmap bm = PictureCache.getInstance().getCachedBitmap(picKey, min_size, max_size);
                    // A null result from the cache skips the update.
                    if (null != bm) {
                        ImageViewHelper.showBitmap((ImageView) obj, bm, 400);
                    }
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int,
     * android.os.Bundle)
     */

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Shown here and hidden in updateRequests once the load finishes.
        this.progressBar.show();


        // Queries the whole friend requests URI with no projection, selection or sort order.
        return new CursorLoader(this, ProviderUris.FRIEND_REQUESTS_URI, null, null, null, null);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android
     * .support.v4.content.Loader, java.lang.Object)
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        updateRequests(loader, cursor);
    }

    /**
     * The adapter keeps its own list and never holds the cursor, so there is nothing to release
     * here.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }

    public void updateRequests(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            // The user list travels in the cursor's extras bundle rather than its rows. A cursor
            // without such a list leaves the adapter untouched.
            ArrayList<PRUser> users = cursor.getExtras().getParcelableArrayList(
                    "KEY_USERS");

            if (users != null) {
                // The adapter is created on the first result unless onCreate already restored one
                // from the bundle.
                if (this.adapter == null) {
                    this.adapter = new FriendRequestAdapter();
                    this.listView.setAdapter(this.adapter);
                }

                ArrayList<PRUser> users1 = cursor.getExtras().getParcelableArrayList(
                        "KEY_USERS");
                this.adapter.updateUsers(users1);
                // updateUsers changes the list without notifying the list view, so the refresh is
                // requested here.
                this.adapter.notifyDataSetChanged();
            }
        }
        // Hidden in every case, including a null cursor or a missing list, so the bar shown in
        // onCreateLoader or onItemClick does not stay up.
        this.progressBar.hide();
    }
}
