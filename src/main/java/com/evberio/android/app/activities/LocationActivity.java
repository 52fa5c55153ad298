package com.evberio.android.app.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.cursoradapter.widget.ResourceCursorAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.evberio.android.app.EvbeRioHelper;
import com.evberio.android.app.R;
import com.evberio.android.app.content.model.PRUserLocation;
import com.evberio.android.app.content.provider.LocationCursors;
import com.evberio.android.app.content.provider.EvbeRioProvider;
import com.evberio.android.app.core.activities.PRWebViewActivity;
import com.evberio.android.app.core.utils.UiErrorHandler;
import com.evberio.android.app.net.GeocodeTask;
import com.evberio.android.app.utils.DrawableUtils;
import com.evberio.android.app.widget.PagedListView;

import app.imageformat.AppUtils;
import app.imageformat.AppUtils2;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.IOException;
import java.util.List;

/**
 * Activity for selecting or editing the user's &quot;generic location&quot;.
 */
public class LocationActivity extends MapActivity implements OnItemClickListener {

    /**
     * logging tag.
     */
    static final String TAG = LocationActivity.class.getSimpleName();

    /**
     * GeoPoint marker indicating the user's current or selected position.
     */
    private class UserLocationOverlay extends Overlay {
        private final Paint paint = new Paint();
        private Bitmap icon;
        private GeoPoint point;
        private int iconHeight;
        private int iconHalfWidth;
        private Point screenPoint;

        /**
         * Constructor.
         *
         * @throws IllegalArgumentException if the icon is <code>null</code>.
         */
        public UserLocationOverlay(Bitmap userLocationIcon) throws IllegalArgumentException {
            if (userLocationIcon == null) {
                throw new IllegalArgumentException("User location icon must not be null!");
            }
            icon = userLocationIcon;
            iconHeight = icon.getHeight();
            // The icon is centred horizontally on the point. For a 40x60 icon at screen (100,200)
            // its top-left corner lands at (80,140).
            iconHalfWidth = icon.getWidth() / 2;
        }

        /* (non-Javadoc)
         * @see com.google.android.maps.Overlay#draw(android.graphics.Canvas, com.google.android.maps.MapView, boolean)
         */
        @Override
        public void draw(Canvas canvas, MapView view, boolean shadow) {
            super.draw(canvas, view, shadow);
            // In search mode the crosshair marks the position, so the marker is hidden.
            if ((point != null) && (! searchMode)) {
                // The previous screen point is passed back so the projection can reuse it rather
                // than allocate one per frame.
                screenPoint = view.getProjection().toPixels(point, screenPoint);
                //icon will be displayed with the lower edge of its bitmap at the target geo-point position
                canvas.drawBitmap(icon, screenPoint.x - iconHalfWidth, screenPoint.y - iconHeight, paint);
            }
        }

        /**
         * Sets the point at which the location icon will be displayed. If
         * <code>null</code> is passed as point then the icon won't be drawn at all
         * and the user's current or selected position will no longer be indicated.
         *
         * @param userLocationPoint user location to be indicated
         */
        public void setPoint(GeoPoint userLocationPoint) {
            point = userLocationPoint;
        }
    }

    /**
     * Cursor for the location list, as last read from the content provider.
     */
    private Cursor cursor;

    /**
     * Loading indicator view.
     *
     * @see #setLoadingVisibility(boolean, int)
     */
    private View loadingView;

    /**
     * Provider/adapter for the location list.
     */
    private LocationAdapter adapter;

    /**
     * Paged list of the saved locations and the &quot;sensor&quot; (ie the mobile device's current position),
     * headed by the search entry.
     */
    PagedListView locationList;

    /**
     * The <code>RadioButton</code> of the currently selected location/sensor. May be <code>null</code> if there is none (yet).
     */
    private RadioButton selectedRadioButton = null;

    /**
     * Original layout parameters of the location list, restored when leaving search mode.
     *
     * @see #setSearchMode(boolean)
     */
    private LinearLayout.LayoutParams listLayoutParams;

    /**
     * Positioner used to be placed on the map, indicating the user's current or selected position.
     */
    UserLocationOverlay userLocationOverlay;

    /**
     * The map view.
     */
    MapView mapView;

    /**
     * crosshair bitmap drawn in the center of the map view if in search mode.
     */
    private ImageView crosshair;

    /**
     * The address search text field.
     */
    EditText searchText;

    /**
     * The radio button of the search entry.
     */
    private RadioButton searchRadioButton;

    /**
     * Add location button.
     */
    protected View addIcon;

    /**
     * Search icon.
     */
    protected ImageView searchIcon;

    /**
     * Search exit icon.
     */
    protected ImageView searchExitIcon;

    /**
     * Add location progress/wait indicator.
     */
    private View addProgress;

    /**
     * Android geocoder for resolving street addresses into geographical locations and vice versa.
     */
    private Geocoder geocoder;

    /**
     * Current address, to be added via the add location button.
     * May be <code>null</code> if there is none (yet).
     *
     * @see #showSaveLocationDialog()
     */
    protected Address currentAddress;

    /**
     * Search mode flag. If in search mode a crosshair bitmap is drawn in the
     * center of the map view and the saved locations list is cleared.
     */
    private boolean searchMode = false;

    /**
     * Radar flag of the currently selected location.
     */
    boolean selectedIsCurrentPosition = false;

    /**
     * Key of the currently selected location/sensor.
     */
    String selectedKey;

    /**
     * Address of the currently selected location. May be empty.
     */
    String selectedAddress;

    /**
     * Longitude of the currently selected location.
     */
    float selectedLongitude;

    /**
     * Latitude of the currently selected location.
     */
    float selectedLatitude;

    /**
     * Button pane at the bottom of location list for navigating back and forth.
     */
    protected View buttonContainer;

    /**
     * Broadcast receiver handling errors.
     */
    private UiErrorHandler.ErrorReceiver errorReceiver;

    /**
     * Selection mode flag, taken from the intent.
     */
    boolean selectionMode = false;

    /**
     * Location observer automatically triggering the list of locations to be re-read from the database
     * as soon as any item gets 'updated'.
     */
    private LocationObserver locationObserver = new LocationObserver(new Handler());

    /**
     * Location ID passed by the intent.
     */
    private String locationId;

    /**
     * Observer reloading the saved locations on change.
     */
    private final class LocationObserver extends ContentObserver {

        private LocationObserver(Handler handler) {
            super(handler);
        }

        @SuppressWarnings("null")
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // in selection mode the requested location ID is passed as sort order
            final String sortOrder;
            if(selectionMode && locationId != null) {
                sortOrder = locationId;
            }
            else {
                sortOrder = null;
            }

            // The cursor field is replaced on every change. The handler was created with the
            // activity on the main thread, so this query runs there too.
            final Cursor oldCursor = cursor;
            cursor = getContentResolver().query(EvbeRioProvider.ProviderUris.LOCATIONS, null, null, null, sortOrder);

            // only update list in normal mode
            if (! searchMode) {
                // In search mode the new cursor is only stored here. setSearchMode(false) swaps it
                // into the adapter later.
                adapter.swapCursor(cursor);
                adapter.notifyDataSetChanged();
            }

            if (oldCursor != null) {
                oldCursor.close();
            }

            showLoading(false); //whenever data changes, indicator is removed

            selectSavedLocation();
        }
    }

    /**
     * Task resolving an address or a geo-point asynchronously.
     */
    private final class AddressLookupTask extends GeocodeTask {
        /**
         * Constructor for a given address (defined by <code>adr</code>) to be resolved to a geographical location.
         *
         * @param adr any equivalent of a humanly readable street address
         */
        public AddressLookupTask(String adr) {
            super(adr);
        }

        /**
         * Constructor for a given geographical location (defined by <code>geoPnt</code>) to be resolved to an address.
         *
         * @param geoPnt a geo-point to be resolved to a street address
         */
        public AddressLookupTask(GeoPoint geoPnt) {
            super(geoPnt);
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            // The old address is cleared first, so the add button and the save dialog cannot use a
            // stale result while the lookup runs.
            currentAddress = null;
            addIcon.setVisibility(View.GONE);
            addProgress.setVisibility(View.VISIBLE);
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Address doInBackground(Void... params) {

            try {
                return geocodeLocation();
            }
            catch(IOException e) {
                this.exception = e;
            }

            // Reached only after the geocoder threw, so the result then comes from the base task.
            return this.exception != null ? super.doInBackground(params) : null;
        }

        /**
         * Queries the geocoder for the address of the current <code>GeoPoint</code>
         * resp. the location of the current address text.
         *
         * @return the first address found, or <code>null</code>
         */
        private Address geocodeLocation() throws IOException {

            List<Address> adrList;

            // No geo-point means the query text is resolved forward to a location; otherwise the
            // point is resolved in reverse to an address.
            if (point == null) {
                adrList = geocoder.getFromLocationName(query, 1);
            }
            else {
                // The E6 fields hold millionths of a degree, e.g. 52520008 becomes 52.520008.
                final double lat = point.getLatitudeE6()/1E6;
                final double lon = point.getLongitudeE6()/1E6;

                adrList = geocoder.getFromLocation(lat, lon, 1);
            }

            // At most one result is asked for, so only the first entry matters. An empty list
            // gives null.
            return (adrList.size() > 0) ? adrList.get(0) : null;
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Address result) {

            if ((!isFinishing())) { // only in case of we still got a chance to work on a UI thread

                addProgress.setVisibility(View.GONE);

                String adr = "";
                currentAddress = result;

                // After a forward search the typed text is kept as is. After a reverse lookup the
                // first address line is shown.
                if (query != null) {
                    adr = query;
                }
                else {
                    if (currentAddress != null) {
                        adr = currentAddress.getAddressLine(0);
                    }
                }

                if (currentAddress == null) {

                    // A failed reverse lookup blanks the text field, so no old address stays
                    // visible for the new point.
                    if (point != null) {
                        searchText.setText("");
                    }

                    if (exception != null) {
                        UiErrorHandler.showErrorMessage(LocationActivity.this, getString(R.string.google_maps_no_result_msg),
                                                                                                 TAG, exception, exception.getMessage());
                    }
                    else {
                        UiErrorHandler.showError(LocationActivity.this, R.string.google_maps_no_result_msg, TAG, "No address found");
                    }
                }
                else {

                    // A forward search moves the marker and map to the result at zoom 15. A
                    // reverse lookup started from a map point only fills in the text.
                    if (point == null) {

                        // Degrees are scaled to E6 integers, truncating toward zero, e.g.
                        // 52.5200089 becomes 52520008.
                        final GeoPoint loc = new GeoPoint((int) (currentAddress.getLatitude() * 1e6), (int) (currentAddress.getLongitude() * 1e6));
                        userLocationOverlay.setPoint(loc);
                        mapView.getController().setZoom(15);
                        mapView.getController().animateTo(loc);
                        mapView.invalidate();
                    }
                    else {
                        searchText.setText(adr);
                    }

                    // The add icon is shown only after a successful lookup, when currentAddress is
                    // non-null.
                    addIcon.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.GONE);
                    searchText.clearFocus();
                    AppUtils.hideKeyboard(LocationActivity.this, searchText);
                }

            }
        }
    }

    /**
     * This class implements the list view's row layout with icons attached.
     * Basically it is a simple <code>CursorAdapter</code> but with a tiny
     * class for optimizing the row widget's rendering.
     */
    private class LocationAdapter extends ResourceCursorAdapter {

        /**
         * The location bound last.
         */
        private PRUserLocation currentLocation;

        /**
         * Constructor.
         */
        public LocationAdapter(Context context, Cursor c) {
            super(context, R.layout.location_list_item, c, false);
        }

        /* (non-Javadoc)
         * @see android.widget.ResourceCursorAdapter#bindView(android.view.View, android.content.Context, android.database.Cursor)
         */
        @Override
        public void bindView(View view, final Context context, Cursor cursor) {

            // The holder is built once per row view. The help click listener is therefore attached
            // only the first time a view is bound.
            ViewHolder holder = (ViewHolder) view.getTag();

            if (holder == null) {
                holder = new ViewHolder();

                holder.titleView = (TextView) view.findViewById(R.id.location_list_item_name);

                holder.sensorInfoView = view.findViewById(R.id.location_list_sensor_info);

                holder.sensorInfoView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent helpIntent = new Intent(context, PRWebViewActivity.class);
                        helpIntent.putExtra("EXTRA_TITLE", getString(R.string.menu_help));
                        helpIntent.putExtra("EXTRA_ICON", R.drawable.icon_navi_help);
                        helpIntent.putExtra("EXTRA_URL", "help.position.9");
                        startActivity(helpIntent);
                    }
                });

                holder.descriptionView = (TextView) view.findViewById(R.id.location_list_item_description);

                holder.radioButton = (RadioButton) view.findViewById(R.id.location_list_item_rb);

                view.setTag(holder);
            }

            // This field holds only the row bound most recently.
            currentLocation = LocationCursors.fromCursor(cursor);

            holder.sensorInfoView.setVisibility(View.GONE);

            // location options title (icon or label)
            if (currentLocation.getId().equals("SENSOR")) {
                holder.titleView.setText(R.string.info_current_position);
                if (getIntent().getBooleanExtra("EXTRA_GPS_INFO", false)) {
                    holder.sensorInfoView.setVisibility(View.VISIBLE);
                }
                if (currentLocation.activated) {
                    holder.descriptionView.setVisibility(View.VISIBLE);
                    if (currentLocation.name == null) {
                        holder.descriptionView.setText(getString(R.string.info_current_position_loading));
                        // A lookup is only started when both coordinates are non-zero. Its
                        // returned cursor is not read, because the call is made for its side
                        // effect.
                        if ((currentLocation.latitude != 0) && (currentLocation.longitude != 0)) {
                            getContentResolver().query(EvbeRioProvider.ProviderUris.LOCATION_LOOKUP, null, null, new String[] { Float.toString(currentLocation.latitude), Float.toString(currentLocation.longitude) }, null); //initiate loading of position lookup
                        }
                    }
                    else {
                        holder.descriptionView.setText(currentLocation.name);
                    }
                }
                else {
                    holder.descriptionView.setVisibility(View.GONE);
                }
            }
            else {
                holder.titleView.setText(currentLocation.name);
                holder.descriptionView.setText(null);
                holder.descriptionView.setVisibility(View.GONE);
            }

            // radio button of the selected location
            if (currentLocation.getId().equals(selectedKey)) {
                selectedRadioButton = holder.radioButton;
            }
            holder.radioButton.setChecked(currentLocation.getId().equals(selectedKey));

            // The sensor flag is tested apart from the "SENSOR" key.
            if (currentLocation.sensor) { //append settings icon to the title
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, DrawableUtils.getDrawable(LocationActivity.this,
                                                                                                        R.drawable.location_settings), null);
            }
            else {
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        /**
         * Location list item view holder pattern.
         */
        private class ViewHolder {
            /**
             * Location title.
             */
            private TextView titleView;

            /**
             * Text widget for additional information.
             */
            private TextView descriptionView;

            /**
             * View for gps location info.
             */
            private View sensorInfoView;

            /**
             * The radio button for location selection.
             */
            private RadioButton radioButton;
        }
    }

    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Android component lifecycle method. Initialize activity and display current profile data.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or the platform rejects it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            requestWindowFeature(Window.FEATURE_ACTION_BAR);
        }

        setContentView(R.layout.location_activity);
        // Cancel is the default result. Only the confirm button changes it to OK.
        setResult(RESULT_CANCELED);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final ActionBar actionBar = getActionBar();
            if(actionBar != null) {
                actionBar.setTitle(getIntent().getIntExtra("EXTRA_TITLE", R.string.title_locations));
                actionBar.setIcon(getIntent().getIntExtra("EXTRA_ICON", R.drawable.icon_marker_map));
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true); //display back navigation button in action bar
            }
        }

        loadingView = findViewById(R.id.on_loading_indicator);

        final View locationListHeader = getLayoutInflater().inflate(R.layout.location_list_header, null);

        searchRadioButton = (RadioButton) locationListHeader.findViewById(R.id.location_list_search_rb);
        searchRadioButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LocationActivity.this.enterSearchMode();
            }
        });

        addIcon = locationListHeader.findViewById(R.id.location_list_add_icon);
        addIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showSaveLocationDialog();
            }
        });

        searchIcon = (ImageView) locationListHeader.findViewById(R.id.location_list_search);
        searchIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new AddressLookupTask(searchText.getText().toString().trim()).execute();
            }
        });

        searchExitIcon = (ImageView) locationListHeader.findViewById(R.id.location_list_search_exit);
        searchExitIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LocationActivity.this.setSearchMode(false);
            }
        });

        addProgress = locationListHeader.findViewById(R.id.location_list_add_progress);

        searchText = (EditText) locationListHeader.findViewById(R.id.location_list_search_text);
        searchText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LocationActivity.this.focusSearch();
            }
        });
        searchText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    LocationActivity.this.focusSearch();
                }
            }
        });
        searchText.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Both the IME done action and a hardware Enter key start the search. Every editor
                // action is reported as handled.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    new AddressLookupTask(searchText.getText().toString().trim()).execute(); //search address
                }

                return true;
            }
        });

        // The adapter starts without a cursor. Rows appear once the location observer runs its
        // first query.
        adapter = new LocationAdapter(this, null);

        locationList = (PagedListView) findViewById(R.id.location_activity_location_list);
        // The header is added before the adapter is set, which older platform versions require.
        locationList.addHeaderView(locationListHeader);
        locationList.setAdapter(adapter);
        locationList.setOnItemClickListener(this); // react on list item click events
        locationList.setOnListEndListener(new PagedListView.ListEndListener() {

            @Override
            public boolean onEndReached() {
                // nop
                return false;
            }
        });
        locationList.setLongClickable(true);
        locationList.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
                return true;
            }
        });

        // The layout parameters are saved before setSearchMode swaps in fixed sizes, so they can
        // be put back later.
        listLayoutParams = (LinearLayout.LayoutParams) locationList.getLayoutParams(); //store original layout geometrics of the list

        userLocationOverlay = new UserLocationOverlay(BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.icon_marker_map_shadow));

        mapView = (MapView) findViewById(R.id.location_activity_location_map);
        mapView.setOnTouchListener(new OnTouchListener() {

            // in search mode only clicks reach the map, no moving or zooming

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((searchMode) && (event.getAction() != MotionEvent.ACTION_UP)) {
                    return true;
                }

                // Returning false lets the map handle the event as usual.
                return false;
            }
        });

        mapView.getOverlays().add(userLocationOverlay);

        crosshair = (ImageView) findViewById(R.id.location_activity_crosshair);

        geocoder = new Geocoder(this);

        // The observer is registered in onCreate and removed in onDestroy, so it covers the whole
        // life of the activity.
        registerObserver();
        // The first query is posted through the observer's handler and runs after onCreate returns.
        locationObserver.dispatchChange(false);

        buttonContainer = findViewById(R.id.two_button_container);

        findViewById(R.id.two_button_button_1).setOnClickListener(new OnClickListener() {
            // back: leave search mode or finish

            @Override
            public void onClick(View v) {

                if (searchMode) {
                    setSearchMode(false);
                }
                else {
                    finish();
                }
            }
        });

        final Button confirmButton = (Button) findViewById(R.id.two_button_button_2);
        confirmButton.setText(R.string.btn_ok);
        confirmButton.setOnClickListener(new OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    finish();
                }
            }
        });

        // Observer callbacks are posted to the main thread and cannot run until onCreate returns.
        // These extras are therefore set before the first query reads them.
        selectionMode = getIntent().getBooleanExtra("EXTRA_LOCATION_SELECTION", false);
        locationId = getIntent().getStringExtra("EXTRA_LOCATION_ID");

        // Starting in normal mode sets the first visibility of the crosshair, exit icon, radio
        // button and button pane.
        setSearchMode(false);
    }

    /**
     * Unregister the saved location changed observer.
     */
    @Override
    protected void onDestroy() {
        Crouton.clearCroutonsForActivity(this);
        super.onDestroy();

        // The observer is removed after super.onDestroy, so no reload runs for a destroyed
        // activity.
        getContentResolver().unregisterContentObserver(locationObserver); //unregister saved locations observer

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Finish this activity when back/up navigation button in action bar is clicked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Enter search mode and restore from search mode. If in search mode a crosshair bitmap is drawn in the
     * center of the map view, the saved locations list is cleared and shrunk. If left search mode,
     * saved locations list is displayed again and crosshair bitmap is hidden.
     *
     * @param enable if <code>true</code> enter search mode
     */
    protected void setSearchMode(final boolean enable) {
        searchMode = enable;
        // The map takes clicks only in search mode. The touch listener above then lets through
        // only ACTION_UP.
        mapView.setClickable(enable);
        searchRadioButton.setChecked(enable);

        buttonContainer.setVisibility(enable ? View.GONE : View.VISIBLE);
        crosshair.setVisibility(enable ? View.VISIBLE : View.GONE);

        if (enable) {

            // Only the adapter lets go of the cursor; the field keeps it so leaving search mode
            // can show it again. swapCursor does not close the cursor it returns.
            adapter.swapCursor(null); //clear location list

            searchExitIcon.setVisibility(View.VISIBLE);
            searchRadioButton.setVisibility(View.GONE);

            // check orientation before adding a fixed size
            if (getResources().getConfiguration().orientation == 2) { // landscape
                // The list is 200dp wide next to the map; at a density of 2.0 that is 400 px.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 200,
                        getResources().getDisplayMetrics()), LinearLayout.LayoutParams.MATCH_PARENT);
                locationList.setLayoutParams(layoutParams);
            } else { // portrait/square
                // The list shrinks to a 74dp strip above the map, which is 148 px at a density of
                // 2.0.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 74,
                                getResources().getDisplayMetrics()));
                locationList.setLayoutParams(layoutParams);
            }
        }
        else {
            adapter.swapCursor(cursor); //re-show location list

            locationList.setLayoutParams(listLayoutParams); // reapply original layout parameters
            searchRadioButton.setVisibility(View.VISIBLE);
            searchExitIcon.setVisibility(View.GONE);
            searchText.clearFocus();
        }

        // A refresh is needed in both cases, since rows were either removed or restored.
        adapter.notifyDataSetChanged();
    }

    /**
     * Enter search mode if not yet in it, unchecking the selected location and hiding the add button.
     */
    final void enterSearchMode() {
        if (! searchMode) {
            setSearchMode(true);
            // The selected row is unchecked and forgotten, so the search entry is the only checked
            // button.
            if (selectedRadioButton != null) {
                selectedRadioButton.setChecked(false);
                selectedRadioButton = null;
            }
            addIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Enter search mode, check the search entry and show the search icon.
     *
     * @see #enterSearchMode()
     */
    final void focusSearch() {
        // When already in search mode enterSearchMode does nothing. The check and the search icon
        // are therefore set here as well.
        enterSearchMode();
        searchRadioButton.setChecked(true);
        searchIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the dialog for saving the current address as a location.
     */
    final void showSaveLocationDialog() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);

        final TextView title = new TextView(this);
        title.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_DialogWindowTitle);
        title.setTextSize(18);
        int padding = AppUtils2.dpToPx(this, 10);
        title.setPadding(padding, padding, padding, padding);
        title.setText(R.string.save_location_dialog_title);

        alert.setCustomTitle(title); //custom title view for the title style

        final View layout = LayoutInflater.from(this).inflate(R.layout.default_edit_text, null);
        final EditText input = (EditText) layout.findViewById(R.id.edit_text);

        if ((currentAddress != null) && (currentAddress.getLocality() != null)) {
            String locality = currentAddress.getLocality();
            // Line breaks are removed so the name fits the single-line input.
            locality = locality.replace("\n", "").replace("\r", "");
            input.setText(locality);
        }

        alert.setView(layout);
        alert.setPositiveButton(R.string.save_location_dialog_button, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String createLocationName = input.getText().toString().trim();
                // A lookup started while the dialog is open sets currentAddress to null. In that
                // case nothing is inserted.
                if (currentAddress != null) {
                    // The typed name goes into the premises field before the address is turned
                    // into content values.
                    currentAddress.setPremises(createLocationName);
                    LocationActivity.this.getContentResolver().insert(EvbeRioProvider.ProviderUris.LOCATIONS, LocationCursors.toContentValues(currentAddress));
                }
            }
        });

        // A null listener just dismisses the dialog.
        alert.setNegativeButton(android.R.string.no, null);

        alert.show();
    }

    /* (non-Javadoc)
     * @see com.google.android.maps.MapActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        registerReceivers();
    }

    protected void registerReceivers() {
        errorReceiver = new UiErrorHandler.ErrorReceiver();

        // The indicator is shown on every resume and hidden only when the observer delivers data.
        showLoading(true);
        EvbeRioHelper.clearPictures(this);

        LocalBroadcastManager.getInstance(this).registerReceiver(errorReceiver, new IntentFilter("com.evberio.android.app.action.error_received"));

        // Whether the app is visible the application follows itself (ProcessLifecycleOwner).
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        // This pairs with the registration in onResume. The receiver is rebuilt each time.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(errorReceiver);
        errorReceiver = null;

        // Whether the app is visible the application follows itself (ProcessLifecycleOwner).

        super.onPause();
    }

    private void registerObserver() {
        getContentResolver().registerContentObserver(EvbeRioProvider.ProviderUris.LOCATIONS, false, locationObserver); //register saved locations observer
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener
     *          #onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The button comes from the clicked row, so onItemClick keeps the selection in step with
        // what was tapped.
        selectedRadioButton = ((RadioButton) view.findViewById(R.id.location_list_item_rb));

        // The search header takes list position 0, so list position 3 maps to cursor row 2.
        final PRUserLocation location = getLocation(position - locationList.getHeaderViewsCount());

        selectedKey = location.getId();
        selectedIsCurrentPosition = location.radar;
        selectedLongitude = location.longitude;
        selectedLatitude = location.latitude;

        // The device position has no stored address.
        if ("SENSOR".equals(selectedKey)) {
            selectedAddress = null;
        }
        else {
            selectedAddress = location.name;
        }

        showLocationOnMap(location);

        // Rows are rebound so each radio button follows the new selectedKey.
        locationList.invalidateViews();
    }

    private PRUserLocation getLocation(int position) {
        PRUserLocation location = null;

        // A position at or past the end of the cursor yields null.
        if (cursor.getCount() > position) {
            cursor.moveToPosition(position);
            location = LocationCursors.fromCursor(cursor);
        }

        return location;
    }

    // selects the activated location, or in selection mode the one with the requested location ID
    private void selectSavedLocation() {

        PRUserLocation location;
        for (int i = 0; i < cursor.getCount(); i++) {
            location = getLocation(i);
            // In normal mode the activated location is picked. In selection mode the row whose key
            // equals the location ID from the intent is picked instead.
            if ((!selectionMode && location.activated) || (selectionMode && location.getId().equals(locationId))) {
                // Once a key is selected, a matching "SENSOR" row no longer replaces it; only the
                // first pass, with no key yet, takes the sensor. The loop stops at the first match
                // either way.
                if ((selectedKey == null) || (! "SENSOR".equals(location.getId()))) {
                    selectedKey = location.getId();

                    selectedAddress = location.name;

                    selectedIsCurrentPosition = location.radar;
                    selectedLongitude = location.longitude;
                    selectedLatitude = location.latitude;

                    showLocationOnMap(location);
                }
                break;
            }
        }

    }

    private void showLocationOnMap(PRUserLocation location) {

        // A zero latitude or longitude counts as no position. The marker is then removed instead
        // of the map moving, so points on the equator or prime meridian are never shown.
        if ((location.latitude != 0) && (location.longitude != 0)) {

            // Zoom changes only when a "google_maps" entry exists; otherwise the current zoom is
            // kept.
            if ((location.zoomLevels != null) && (location.zoomLevels.containsKey("google_maps"))) {
                mapView.getController().setZoom(location.zoomLevels.get("google_maps").intValue());
            }

            final GeoPoint loc = new GeoPoint((int) (location.latitude * 1e6), (int) (location.longitude * 1e6));
            userLocationOverlay.setPoint(loc);
            mapView.getController().animateTo(loc);
        }
        else {
            userLocationOverlay.setPoint(null);
            mapView.invalidate();
        }
    }

    private void showLoading(boolean show) {
        setLoadingVisibility(show, 0);
    }

    /**
     * Set visibility flag.
     *
     * @param show <code>true</code> if loading indicator is to be displayed
     * @param id   message identifier
     */
    private void setLoadingVisibility(boolean show, int id) {

        if (loadingView != null) {

            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);

            TextView loadingText = (TextView) loadingView.findViewById(R.id.on_loading_indicator_text);
            // An id of 0 falls back to the generic loading text.
            loadingText.setText(id == 0 ? R.string.loading_generic : id); //0 shows the generic loading text
        }
    }
}
