/*
 * Shows the footprints stored under the provider's FOOTPRINTS URI as a grid of picture buttons
 * grouped under headings, and returns the one the user taps. A CursorLoader feeds onLoadFinished,
 * which rebuilds the whole view from the cursor each time it delivers data. Each button is tagged
 * with its footprint id, so a click hands that id to selectFootprint, and bindFootprintTagged can
 * find the same button later to refresh its picture. The broadcast receiver is registered in
 * onCreate and unregistered in onDestroy, and the footprint status is cleared on every resume.
 */
package com.evberio.android.app.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evberio.android.app.EvbeRioHelper;
import com.evberio.android.app.R;
import com.evberio.android.app.content.model.PRFootprint;
import com.evberio.android.app.content.provider.FootprintTable;
import com.evberio.android.app.content.provider.PictureCache;
import com.evberio.android.app.content.provider.EvbeRioProvider;

public class FootprintActivity extends BaseUserActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    private static final String TAG = FootprintActivity.class.getSimpleName();

    private LayoutInflater inflater;

    ViewGroup footprintContainer;

    private BroadcastReceiver receiver = new FootprintReceiver(this);

    private String initialFootprintId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.footprint_activity);

        footprintContainer = (ViewGroup) findViewById(R.id.footprint_activity);

        inflater = LayoutInflater.from(this);

        // initialize the action bar
        super.actionBar.setSubtitle(R.string.subtitle_footprint);

        initialFootprintId = getIntent().getStringExtra("EXTRA_FOOTPRINT_ID");

        // register the brodcast receiver
        EvbeRioHelper.registerFootprintReceiver(this, receiver);

        // Loader id 0 is the only loader here; its cursor arrives in onLoadFinished, again after
        // each reload.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // clear the status of the footprints
        EvbeRioHelper.clearFootprints(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EvbeRioHelper.unregisterReceiver(this, receiver);
    }

    /**
     * Rows with the same group_title must be consecutive in the cursor: a title that reappears
     * after a different one gets a second heading.
     */
    private void showFootprints(Cursor cursor) {
        // Every call starts from an empty container, so a new cursor replaces the old grid rather
        // than appending to it.
        footprintContainer.removeAllViews();
        if (cursor != null && cursor.moveToFirst()) {
            ViewGroup container = null;
            int footprintCount = 0;
            int rowCount = 0;
            String previousTitle = null;
            do {
                String groupTitle = cursor.getString(cursor.getColumnIndex("group_title"));
                PRFootprint footprint = FootprintTable.fromCursor(cursor);
                TextView textView;

                if (!groupTitle.equals(previousTitle)) {
                    // group heading
                    View heading = inflater.inflate(R.layout.footprint_group_header, footprintContainer, false);
                    textView = (TextView) heading.findViewById(R.id.fooprint_group_header);
                    textView.setText(groupTitle);
                    footprintContainer.addView(heading);
                    rowCount = 0;
                    previousTitle = groupTitle;
                }

                // rowCount counts the slots already filled in the current row and footprintCount
                // is the number of slot children the row layout has. A new row starts when a group
                // starts or the row is full: with 3 slots and 4 footprints in one group, items 1
                // to 3 fill slots 0 to 2, then item 4 sees rowCount 3 equal to 3, gets a fresh row
                // and lands in slot 0.
                if (rowCount == 0 || rowCount == footprintCount) {
                    container = (ViewGroup)inflater.inflate(R.layout.footprint_group_row, footprintContainer, false);;
                    footprintCount = container.getChildCount();
                    rowCount = 0;
                    footprintContainer.addView(container);
                }

                if (container != null) {
                    ViewGroup footprintGroup = (ViewGroup) container.getChildAt(rowCount);
                    // Only slots that receive a footprint are made visible here; the rest keep the
                    // visibility set in the row layout.
                    footprintGroup.setVisibility(View.VISIBLE);
                    // text
                    textView = (TextView) footprintGroup.findViewById(R.id.footprint_item_text);
                    textView.setText(footprint.name);

                    ImageButton imageView = (ImageButton) footprintGroup.findViewById(R.id.footprint_item_icon);
                    bindFootprintButton(imageView, footprint);
                }

                rowCount++;
            } while (cursor.moveToNext());
        }
    }

    private void bindFootprintButton(ImageButton imageView, PRFootprint footprint) {
        // The tag carries the footprint id, which onClick reads back and bindFootprintTagged
        // searches for.
        imageView.setTag(footprint.id);
        imageView.setOnClickListener(this);
        // The picture is requested at the button's layout size; when the cache returns null, the
        // button keeps the image from its layout.
        Bitmap picture = PictureCache.getInstance().getFootprintPicture(footprint, imageView.getLayoutParams().width, imageView.getLayoutParams().height);
        if (picture != null) {
            imageView.setImageBitmap(picture);
        }
    }

    private void bindFootprintButtonById(ImageButton imageView, String footprintId) {
        Bitmap picture = PictureCache.getInstance().getFootprintPicture(new PRFootprint(footprintId), imageView.getLayoutParams().width, imageView.getLayoutParams().height);
        if (picture != null) {
            imageView.setImageBitmap(picture);
        }
    }

    /**
     * Finds the button whose tag equals the given id, refreshes its picture from the cache and
     * returns true; returns false when no such button is on screen.
     */
    protected boolean bindFootprintTagged(ViewGroup container, String imageUrl, int col, int row) {
        View view = container.findViewWithTag(imageUrl);
        boolean isUpdated = false;
        if (view != null && view instanceof ImageButton) {
            bindFootprintButtonById((ImageButton) view, imageUrl);
            isUpdated = true;
        }

        return isUpdated;
    }

    private void selectFootprint(String footprintId) {
        if (footprintId != null) {
            // Tapping the footprint the screen was opened with only closes it, so the caller gets
            // RESULT_CANCELED unless a result was set earlier.
            if (!footprintId.equals(initialFootprintId)) {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_FOOTPRINT_ID", footprintId);
                // Result code 2 carries the chosen id back to the caller, and the status update
                // records the choice for the current user.
                setResult(2, intent);

                EvbeRioHelper.updateFootprintStatus(this, user.getId(), footprintId);
            }

            finish();
        }
    }

    @Override
    public void onClick(View view) {
        selectFootprint((String) view.getTag());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, EvbeRioProvider.ProviderUris.FOOTPRINTS,
                null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        showFootprints(cursor);
    }

    /**
     * Nothing to release, because showFootprints copies text and pictures into views and keeps no
     * reference to the cursor.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }
}
