/*
 * Shows every footprint from the content provider as rows of clickable icons, split into titled
 * groups, and returns the one the user taps. onCreate reads the profile and the currently assigned
 * footprint id from the intent, builds the toolbar and starts a cursor loader. When the cursor
 * arrives, renderFootprints rebuilds the container from scratch. Each icon carries its footprint
 * id as a view tag, so onClick can recover the id and onFootprintSelected can report it and close
 * the screen.
 */
package com.evberio.android.app.footprints;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.content.CursorLoader;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evberio.android.app.R;
import com.evberio.android.app.profile.data.model.ProfileDom;

import timber.log.Timber;
import com.evberio.android.app.content.provider.FootprintCursorMapper;
import com.evberio.android.app.content.provider.EvbeRioProvider;
import com.evberio.android.app.core.activities.PRBaseActivity;
import com.evberio.android.app.navigation.ProfileNavigator;
import com.evberio.android.app.pictures.image.ImageBinder;

/**
 * Lists all availabe footprints to be assigned to a user
 */
public class FootprintActivity extends PRBaseActivity
        implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    private static final String LOG_TAG = FootprintActivity.class.getSimpleName();

    /**
     * Profile passed as EXTRA_USER. It may be null, in which case the toolbar uses a generic title
     * and no profile change is reported.
     */
    protected ProfileDom profile;

    /**
     * the currently selected footprint
     */
    private String mInitialFootprintId;
    /**
     * container where all footprint views are added
     */
    private LinearLayout mFootprintContainer;

    /**
     * LayoutInflater to be used
     */
    private LayoutInflater mInflater;

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Queries all rows of the footprint URI with no projection, filter or sort, so the
        // provider decides both group order and row order.
        return new CursorLoader(this, EvbeRioProvider.FootprintUris.CONTENT_URI, null, null, null, null);

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        renderFootprints(cursor);
    }

    /**
     * Rows of one group must arrive next to each other. A header is added each time the group
     * title differs from the previous row's, so a group split across the cursor gets two headers.
     */
    private void renderFootprints(Cursor result) {
        // clean up
        this.mFootprintContainer.removeAllViews();

        if (result != null && result.moveToFirst()) {
            final String DEFAULT_GROUP_TITLE = null;

            // Starts as null so the first row always opens a new group.
            String lastGroupTitle = DEFAULT_GROUP_TITLE;
            ViewGroup group = null;
            int groupItems = 0;
            // number of item slots in the current row
            int rowSize = 0;

            // loop to create views for the footprints
            do {
                String groupTitle = result.getString(result.getColumnIndex("group_title"));
                final Footprint footprint = FootprintCursorMapper.fromCursor(result);

                if (!groupTitle.equals(lastGroupTitle)) {
                    // a new group is starting, so render its title
                    View groupTitleView = this.mInflater.inflate(R.layout.footprint_group_header,
                            this.mFootprintContainer, false);
                    ((TextView) groupTitleView.findViewById(R.id.fooprint_group_header)).setText(groupTitle);
                    this.mFootprintContainer.addView(groupTitleView);

                    lastGroupTitle = groupTitle;
                    groupItems = 0;
                }

                // Opens a new row at the start of each group or when the current row is full.
                // rowSize is the number of slots in the row layout, so with 3 slots a group of 7
                // fills rows of 3, 3 and 1. Slots left over in the last row keep the visibility
                // the layout gives them.
                if (groupItems == 0 || groupItems == rowSize) {
                    // create new group view
                    group = (ViewGroup) this.mInflater.inflate(R.layout.footprint_group_row,
                            this.mFootprintContainer, false);
                    rowSize = group.getChildCount();
                    this.mFootprintContainer.addView(group);

                    // reset items counter
                    groupItems = 0;
                }

                if (group != null) {
                    // groupItems is the slot index within the current row and is reset to 0 with
                    // each new row.
                    ViewGroup child = (ViewGroup) group.getChildAt(groupItems);
                    // render item
                    child.setVisibility(View.VISIBLE);

                    TextView textView = (TextView) child.findViewById(R.id.footprint_item_text);
                    textView.setText(footprint.title);

                    SimpleDraweeView image = (SimpleDraweeView) child.findViewById(R.id.footprint_item_icon);
                    bindFootprintView(image, footprint);
                }

                // Counted after the slot is filled, so it equals rowSize exactly when the row is
                // full.
                groupItems++;
            } while (result.moveToNext());
        }
    }

    /**
     * Nothing to release, because renderFootprints copies the data into views and keeps no
     * reference to the cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onClick(View v) {
        // The tag is set in bindFootprintView. A clicked view without one yields null, which
        // onFootprintSelected only logs.
        final String footprintId = (String)v.getTag();
        onFootprintSelected(footprintId);
    }

    /**
     * Handles selection of a footprint
     * @param footprintId the footprint id
     */
    private void onFootprintSelected(final String footprintId) {
        if (footprintId == null) {
            Timber.tag(LOG_TAG).w("Footprint id was null!");
        } else {
            // Picking the footprint that is already assigned closes the screen without setting a
            // result, so the caller keeps its default result.
            if (!footprintId.equals(this.mInitialFootprintId)) {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_FOOTPRINT_ID",
                        footprintId);
                // Result code 2 together with EXTRA_FOOTPRINT_ID tells the caller which footprint
                // was chosen.
                this.setResult(2, intent);
                if (profile != null) {
                    ProfileNavigator.onFootprintChanged(this, profile.getId(), footprintId);
                }
            }

            // close Footprint activity after selection
            this.finish();
        }
    }

    /**
     * Binds the Footprint data to the UI View
     *
     * @param footprintView the GUI element
     * @param footprint     the footprint
     */
    private void bindFootprintView(SimpleDraweeView footprintView, Footprint footprint) {
        // binds the footprint id
        footprintView.setTag(footprint.footprintId);

        // binds the onClickListener
        footprintView.setOnClickListener(this);

        // binds the footprint image
        ImageBinder.loadFootprint(footprintView, footprint.footprintId);
    }

    private void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        // Falls back to the generic profile title when no profile or no name was passed.
        if (profile != null && profile.getName() != null) {
            supportActionBar.setTitle(profile.getName());
        } else {
            supportActionBar.setTitle(R.string.title_profile);
        }
        supportActionBar.setDisplayShowHomeEnabled(false);
        supportActionBar.setSubtitle(R.string.subtitle_footprint);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.footprint_activity);

        // Read before setUpToolbar, which uses the profile name for the title.
        profile = this.getIntent().getParcelableExtra("EXTRA_USER");

        setUpToolbar();
        this.mFootprintContainer = (LinearLayout) this.findViewById(
                R.id.footprint_activity);
        this.mInflater = LayoutInflater.from(this);
        this.mInitialFootprintId = this.getIntent().getStringExtra(
                "EXTRA_FOOTPRINT_ID");

        // Started last because the loader callbacks render into mFootprintContainer using
        // mInflater, and both must already be set.
        LoaderManager.getInstance(FootprintActivity.this).initLoader(0, null,
                this);
        ProfileNavigator.onFootprintsOpened(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
