package com.evberio.android.app.net;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A background task which returns a list of places for the given query, using the Google
 * Places text search.
 */
@SuppressWarnings("WeakerAccess")
public abstract class AbsPlacesTask extends BackgroundTask<Void, Void, List<AbsPlacesTask.Place>> {
    private static final String TAG = AbsPlacesTask.class.getSimpleName();

    /**
     * Contains all relevant place data, which this task returns.
     */
    public static class Place implements Parcelable {
        /**
         * The main label of this place.
         */
        public String name;

        /**
         * The address of the place, which is provided by the Google Places service.
         */
        public String address;

        /**
         * The latitude of the place.
         */
        public double latitude;

        /**
         * The longitude of the place.
         */
        public double longitude;

        public Place() {}

        /**
         * Reads the fields in the same order writeToParcel writes them (name, address, latitude,
         * longitude). Changing one order without the other corrupts the values.
         */
        public Place(Parcel parcel) {
            this.name = parcel.readString();
            this.address = parcel.readString();
            this.latitude = parcel.readDouble();
            this.longitude = parcel.readDouble();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Null strings are written as "", so a Place read back from a Parcel never has a null
            // name or address.
            parcel.writeString(name == null ? "" : name);
            parcel.writeString(address == null ? "" : address);
            parcel.writeDouble(latitude);
            parcel.writeDouble(longitude);
        }

        /**
         * Parcelable requires a public static CREATOR field so the framework can rebuild a Place
         * from a Parcel.
         */
        public static final Creator<Place> CREATOR =  new PlaceCreator();
    }

    private final String apiKey;
    private String query;
    private String language;
    private LatLng location;
    /**
     * Sent as the radius parameter on every request. The field is private and no setter here
     * changes it.
     */
    private int radius = 50000;

    @Override
    protected List<Place> doInBackground(Void... params) {
        return search(params);
    }

    /**
     * Executed after doInBackground has finished. Passes the result on to the implementing
     * object.
     *
     * @param results the results provided by doInBackground
     */
    @Override
    protected void onPostExecute(List<Place> results) {
        onPlacesReceived(results);
    }

    /**
     * @param apiKey the key used for the places request.
     * @throws IllegalArgumentException thrown when the key is empty.
     */
    public AbsPlacesTask(String apiKey) throws IllegalArgumentException {
        // TextUtils.isEmpty rejects both null and "", so either argument throws.
        if (TextUtils.isEmpty(apiKey)) {
            throw new IllegalArgumentException("Query string must not be empty!");
        }
        this.apiKey = apiKey;
    }

    /**
     * Returns null when building the URL, fetching, or parsing fails, and when the response body
     * is empty. onPlacesReceived must accept null. An empty list means the response parsed but
     * held no usable place.
     */
    protected List<Place> search(Void... v) {
        String jsonResults = null;

        //create URL
        try {
            // setQuery must be called before the task runs. URLEncoder.encode throws on a null
            // query, and the catch below turns that into a null result.
            URL url = buildUrl();
            jsonResults = fetch(url);
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(jsonResults)) {
            try {
                return parseResults(jsonResults);
            } catch (Exception e) {
            }
        }

        return null;
    }

    /**
     * Only the query is URL-encoded as UTF-8. The key, location, language and radius are appended
     * as given.
     */
    private URL buildUrl() throws MalformedURLException, UnsupportedEncodingException {
        StringBuilder uri = new StringBuilder("https://maps.googleapis.com/maps/api/place" +
                "/textsearch/json?");

        //build query
        uri.append("&query=" + URLEncoder.encode(query, "UTF-8"));
        //build key
        uri.append("&key=" + apiKey);
        //Build location info
        if (location != null) {
            uri.append("location=" + location.latitude + "," + location.longitude);
        }
        //Set language if set.
        if (!TextUtils.isEmpty(language)) {
            uri.append("&language=" + language);
        }

        uri.append("&radius=" + radius);

        return new URL(uri.toString());
    }

    private List<Place> parseResults(String jsonResults) throws JSONException {
        final JSONObject jsonObject = JSONObjectInstrumentation.init(jsonResults);
        // Throws JSONException when the body has no "results" array, which search turns into a
        // null result.
        final JSONArray predsJsonArray = jsonObject.getJSONArray("results");
        return parsePlaces(predsJsonArray);
    }

    /**
     * The place informations will be parsed into structured format.
     *
     * @param placesJsonArray the json array of google place response
     * @return the list of places.
     */
    private List<Place> parsePlaces(JSONArray placesJsonArray) {
        // Each place is parsed on its own, so one malformed entry is dropped without discarding
        // the rest. The list may be shorter than the array, or empty.
        final int length = placesJsonArray.length();
        final List<Place> resultList = new ArrayList<Place>(length);
        for (int i = 0; i < length; i++) {
            try {
                resultList.add(parsePlace((JSONObject) placesJsonArray.get(i)));
            } catch (Exception e) {
                //Do nothing
            }
        }

        return resultList;
    }

    private Place parsePlace(JSONObject jsonPlace) throws JSONException {
        Place place = new Place();
        // The name and both coordinates are required. A missing one throws, and parsePlaces skips
        // this place.
        place.name = jsonPlace.getString("name");
        // isNull is true both for a missing key and for JSON null. In either case vicinity is
        // used, and optString yields "" if that is missing too.
        if (!jsonPlace.isNull("formatted_address")) {
            place.address = jsonPlace.getString("formatted_address");
        } else {
            place.address = jsonPlace.optString("vicinity");
        }
        place.latitude = jsonPlace.getJSONObject("geometry")
                .getJSONObject("location").getDouble("lat");
        place.longitude = jsonPlace.getJSONObject("geometry")
                .getJSONObject("location").getDouble("lng");
        return place;
    }

    /**
     * Executed after doInBackground has finished. Should be implemented by the
     * instantiating object to obtain the result.
     *
     * @param results the results provided by doInBackground
     */
    protected abstract void onPlacesReceived(List<Place> results);

    /**
     * Sets query string for which the result will be searched
     *
     * @param query the query string for searching.
     */
    public AbsPlacesTask setQuery(String query) {
        // Returns this so setters can be chained before the task is executed.
        this.query = query;
        return this;
    }

    public AbsPlacesTask setLanguage(final String language) {
        this.language = language;
        return this;
    }
}
