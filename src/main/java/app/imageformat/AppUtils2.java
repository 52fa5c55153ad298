/*
 * Static helpers for unit-aware formatting of distance, height and weight, screen, locale and
 * theme lookups, image orientation, location and Play Services checks, email, clipboard, analytics
 * sharing and push-token storage. Metric versus imperial comes from isMetric, which asks the
 * signed-in account's user preferences when an account exists and the app-wide preference
 * otherwise. Display metrics, the action-bar height, unit format strings and the preference
 * objects are cached in static fields on first use and never reset here. The first caller's
 * context and configuration therefore stay in effect for the process. Orientation tries EXIF data
 * first, then the content provider's orientation column.
 */
package app.imageformat;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.core.os.ConfigurationCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentActivity;

import app.account.db.AccountProvider;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import kotlin.Pair;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.core.analytics.AnalyticsReceiver;
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences;
import com.evberio.android.app.core.data.preferences.UserPreferencesImpl;
import com.evberio.android.app.profile.data.model.PRLocation;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Locale;

import logging.Logger;

public final class AppUtils2 {
    private static final String tag = AppUtils2.class.getSimpleName();
    private static UserPreferencesImpl userPreferences;
    private static EvbeRioPreferences appPreferences;
    /**
     * Filled from the first context handed to dpToPx, getScreenHeight or getScreenWidth, then
     * reused by all three without asking resources again.
     */
    private static DisplayMetrics displayMetrics;
    /**
     * Integer.MIN_VALUE marks "not resolved yet"; if the theme attribute never resolves, every
     * call retries and returns Integer.MIN_VALUE.
     */
    private static int cachedDimenPixels = Integer.MIN_VALUE;

    /**
     * Each unit format string is read from resources the first time it is needed and kept, so a
     * language change after that read does not reach it.
     */
    private static String cachedMetersNear;
    private static String cachedFeetNear;

    private static String cachedKilometers;
    private static String cachedMiles;

    private static String cachedKilograms;
    private static String cachedPounds;

    private static String cachedCentimeters;

    private AppUtils2() {
    }


    /**
     * Built once at first call (with the account provider of that moment), then reused.
     */
    private static UserPreferencesImpl getUserPreferences() {
        if (AppUtils2.userPreferences == null) {
            AppUtils2.userPreferences = new UserPreferencesImpl(
                    AccountProvider.getInstance(),
                    EvbeRioApplication.getInstance(),
                    EvbeRioPreferences.getInstance());
        }
        return AppUtils2.userPreferences;
    }

    private static PRAccount currentAccount() {
        AccountProvider provider = AccountProvider.getInstance();
        // A missing provider counts the same as being signed out, so isMetric falls back to the
        // app-wide preference.
        return provider != null ? provider.getAccount() : null;
    }

    /**
     * Reports only whether GPS hardware exists; isGpsEnabled tells whether the GPS provider is
     * switched on.
     */
    public static boolean hasGps(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.location.gps");
    }

    public static boolean checkPlayServices(Context context, FragmentActivity activity) {
        int error = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (error == ConnectionResult.SUCCESS) {
            Logger.tag(tag).debug("Google Play Services are available.");
            return true;
        }

        // The error dialog is offered only when an activity is given; without one the call just
        // returns false. 666 is passed through as the dialog's request code, and a null dialog
        // shows nothing.
        if (activity != null) {
            Logger.tag(tag).debug("Google Play Services are not available: %d", error);
            Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, error, 666);
            if (errorDialog != null) {
                errorDialog.show();
            }
        }
        return false;
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService("location");
        return locationManager.isProviderEnabled("gps");
    }

    public static boolean isMetric() {
        // Signed in, the account's user preference decides; signed out, the stored app preference,
        // where 0 means metric and any other value imperial.
        if (currentAccount() == null) {
            return isMetricFromPrefs();
        } else {
            return AppUtils2.getUserPreferences().isSi();
        }
    }

    public static boolean isMetricFromPrefs() {
        return AppUtils2.getPreferences().getMetricOrImperial() == 0;
    }

    public static void sendEmail(Context context, String chooserTitle, String to, String subject, CharSequence text, Uri imagePath) {
        Intent intent = new Intent("android.intent.action.SEND");
        // The chooser lists apps that handle this MIME type; EXTRA_EMAIL takes a String array,
        // hence the one-element array.
        intent.setType("message/rfc822");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{to});
        // Replaces the process-wide StrictMode VM policy with one enabling no checks, and it stays
        // in force after this method returns.
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(vmPolicy);

        // Empty subject or text and a null image are left out of the intent rather than sent as
        // blank extras.
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra("android.intent.extra.SUBJECT", subject);
        }

        if (!TextUtils.isEmpty(text)) {
            intent.putExtra("android.intent.extra.TEXT", text);
        }

        if (imagePath != null) {
            intent.putExtra("android.intent.extra.STREAM", imagePath);
        }

        // If no activity can handle the chooser, the failure is logged and the method returns
        // normally.
        try {
            context.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (ActivityNotFoundException e) {
            Logger.tag(tag).error(e, "Could not send e-mail");
        }
    }

    /**
     * Hands the activity, a receiver list holding only the Firebase receiver, and content to the
     * analytics manager's sendScreenEvent.
     */
    public static void shareViaFirebase(Activity activity, String content) {
        EvbeRioApplication.getInstance()
                .analyticsManager
                .get()
                .sendScreenEvent(activity, Arrays.asList(AnalyticsReceiver.Firebase), content);
    }

    /**
     * Returns true only when text was shown; null, empty or the literal "null" in any letter case
     * hides the view with GONE, and a null view gives false.
     */
    public static boolean setTextOrHide(TextView wrapper, String content) {
        if (wrapper == null) {
            return false;
        } else if (!TextUtils.isEmpty(content) && !content.equalsIgnoreCase("null")) {
            wrapper.setVisibility(View.VISIBLE);
            wrapper.setText(content);
            return true;
        } else {
            wrapper.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Treats value as centimeters: feet from floor(value / 30.48), inches from the rounded total
     * inches minus feet times 12. For 180: floor(5.905) = 5, round(70.87) = 71, 71 - 60 = 11,
     * giving 5'11".
     */
    public static String formatHeightFeetInches(float value) {

        int feet = (int) Math.floor(value / 30.48);
        int inches = (int) Math.round(value / 2.54) - (feet * 12);
        // Rounding can reach 12 inches, as for 182.5: 5 feet and round(71.85) - 60 = 12, which
        // carries over to 6'0".
        if (inches >= 12) {
            feet++;
            inches -= 12;
        }
        return feet + "'" + inches + "\"";

    }

    public static String formatHeightLabel(Context context, int cmValue) {
        String result;

        if (isMetric()) {
            if (cachedCentimeters == null) {
                cachedCentimeters = context.getString(2132019778);
            }
            result = String.format(cachedCentimeters, cmValue);
        } else {
            result = formatFeetInches(context, cmValue);
        }

        return result;
    }

    /**
     * Kilograms unchanged under metric, otherwise rounded pounds: 70 gives round(154.32) = 154.
     */
    public static int convertWeight(int kgValue) {
        return isMetric() ? kgValue : kgToLbs(kgValue);
    }

    public static String formatWeightLabel(Context context, int kgValue) {
        String result;

        if (isMetric()) {
            if (cachedKilograms == null) {
                cachedKilograms = context.getString(2132019782);
            }
            result = String.format(cachedKilograms, kgValue);
        } else {
            if (cachedPounds == null) {
                cachedPounds = context.getString(2132019784);
            }
            result = String.format(cachedPounds, kgToLbs(kgValue));
        }

        return result;
    }

    /**
     * A null manager copies nothing yet still returns true; only a ClassCastException during the
     * copy gives false.
     */
    public static boolean copyToClipboard(ClipboardManager clipboardManager, String label, String text) {
        try {
            if (clipboardManager != null) {
                ClipData clipData = ClipData.newPlainText(label, text);
                clipboardManager.setPrimaryClip(clipData);
            }
            return true;

        } catch (ClassCastException e) {
            Logger.tag(tag).error(e);
            return false;
        }
    }

    /**
     * Opens an {@code ExifInterface} on an image file
     *
     * @param context {@code Context}
     * @param uri     image URI
     * @return {@code ExifInterface}
     */
    private static ExifInterface openExifInterface(Context context, Uri uri) {
        // Gives null when the resolver returns no stream or opening or reading throws IOException,
        // which is logged.
        try {
            final InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                return new ExifInterface(inputStream);
            }
        } catch (IOException e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * Multiplies by the cached density and truncates: 10 dp at density 2.625 gives 26 px.
     */
    public static int dpToPx(Context context, int dp) {
        if (AppUtils2.displayMetrics == null) {
            AppUtils2.displayMetrics = context.getResources().getDisplayMetrics();
        }
        return (int) (AppUtils2.displayMetrics.density * dp);
    }

    public static int getActionBarHeight(Context context) {
        if (AppUtils2.cachedDimenPixels == Integer.MIN_VALUE) {
            TypedValue typedValue = new TypedValue();
            // Resolves the theme attribute with that id, following references, and converts its
            // dimension to whole pixels.
            if (context.getTheme().resolveAttribute(2130968594, typedValue, true)) {
                AppUtils2.cachedDimenPixels = TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
            }
        }
        return AppUtils2.cachedDimenPixels;
    }

    /**
     * Dark mode returns one style regardless of type; otherwise "UNSORTED" has its own style and
     * every other type shares the "PROFILE" one. A null useDarkMode or profileType throws
     * NullPointerException.
     */
    public static int getProfileThemeRes(String profileType, Boolean useDarkMode) {
        if (useDarkMode) {
            return 2132018058;
        }
        switch (profileType) {
            case "UNSORTED":
                return 2132017204;
            case "PROFILE":
            default:
                return 2132017205;
        }
    }

    public static final Locale[] supportedLocales = {Locale.ENGLISH, Locale.GERMAN, Locale.ITALIAN, new Locale("es"), Locale.FRENCH, new Locale("pt")};

    /**
     * Matches by language only and keeps the full default locale: de-AT stays de-AT, while nl-NL
     * falls back to Locale.ENGLISH.
     */
    public static Locale getSupportedLocale() {
        final String currentLanguage = Locale.getDefault().getLanguage();

        for (Locale locale : supportedLocales) {
            if (currentLanguage.equals(locale.getLanguage())) {
                return Locale.getDefault();
            }
        }

        return Locale.ENGLISH;
    }

    public static String getLanguageCode(Context context) {
        return getCurrentLocale(context).getLanguage();
    }

    /**
     * Takes the first locale of the resources' configuration, which can differ from the
     * Locale.getDefault() that getSupportedLocale reads.
     */
    public static Locale getCurrentLocale(Context context) {
        return ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
    }

    public static int getScreenHeight(Context context) {
        if (AppUtils2.displayMetrics == null) {
            AppUtils2.displayMetrics = context.getResources().getDisplayMetrics();
        }
        return AppUtils2.displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        if (AppUtils2.displayMetrics == null) {
            AppUtils2.displayMetrics = context.getResources().getDisplayMetrics();
        }
        return AppUtils2.displayMetrics.widthPixels;
    }

    /**
     * Metric shows whole meters below 1000, one-decimal kilometers below 10000 and whole
     * kilometers above: 2500 m gives "2.5", 12345 m gives "12". Imperial steps at 5280 and 52800
     * feet, one and ten miles. Separators follow the default locale.
     */
    public static String formatDistance(Context context, int distanceInMeters) {
        final DecimalFormat numberFormat = new DecimalFormat();
        numberFormat.applyPattern("#,##0");
        final String result;
        if (isMetric()) {
            if (distanceInMeters < 1000) {
                if (cachedMetersNear == null) {
                    cachedMetersNear = context.getString(2132019775);
                }
                result = String.format(cachedMetersNear, numberFormat.format(distanceInMeters));
            } else {
                if (distanceInMeters < 10000) {
                    numberFormat.applyPattern("#,##0.0");
                }
                if (cachedKilometers == null) {
                    cachedKilometers = context.getString(2132019773);
                }
                result = String.format(cachedKilometers, numberFormat.format(distanceInMeters / 1000.f));
            }
        } else {
            // Feet are rounded first, so 1609 m gives 5279 ft and stays in feet, while 1610 m
            // gives 5282 ft and switches to miles.
            final int distanceInFeets = metersToFeet(distanceInMeters);
            if (distanceInFeets < 5280) {
                if (cachedFeetNear == null) {
                    cachedFeetNear = context.getString(2132019772);
                }
                result = String.format(cachedFeetNear, numberFormat.format(distanceInFeets));
            } else {
                if (distanceInFeets < 52800) {
                    numberFormat.applyPattern("#,##0.0");
                }
                if (cachedMiles == null) {
                    cachedMiles = context.getString(2132019776);
                }
                result = String.format(cachedMiles, numberFormat.format(distanceInFeets / 5280.f));
            }
        }
        return result;
    }

    public static String formatLocationDistance(Context context, PRLocation location) {
        if (location == null) {
            throw new IllegalArgumentException("Location or distance can't be null");
        }

        return formatDistance(context, location.getDistance());
    }

    /**
     * Same thresholds as formatDistance, but returns the unit's string resource id with the number
     * text for the caller to format. Below the first threshold the number is plain String.valueOf,
     * so 4000 ft gives "4000", not "4,000".
     */
    public static Pair<Integer, String> formatDistanceParts(boolean metric, int distanceInMeters) {
        final DecimalFormat numberFormat = new DecimalFormat();
        numberFormat.applyPattern("#,##0");
        final String distance;
        final int unit;
        if (metric) {
            if (distanceInMeters < 1000) {
                distance = String.valueOf(distanceInMeters);
                unit = 2132019775;
            } else {
                if (distanceInMeters < 10000) {
                    numberFormat.applyPattern("#,##0.0");
                }
                distance = numberFormat.format(distanceInMeters / 1000.f);
                unit = 2132019773;
            }
        } else {
            final int distanceInFeets = metersToFeet(distanceInMeters);
            if (distanceInFeets < 5280) {
                distance = String.valueOf(distanceInFeets);
                unit = 2132019772;
            } else {
                if (distanceInFeets < 52800) {
                    numberFormat.applyPattern("#,##0.0");
                }
                distance = numberFormat.format(distanceInFeets / 5280.f);
                unit = 2132019776;
            }
        }
        return new Pair<>(unit, distance);
    }

    /**
     * Returns only the number text, no unit: one decimal below 10 km, whole kilometers up to and
     * including 100 km, and a fixed resource string beyond. 2300 m gives "2.3".
     */
    public static String formatLargeDistance(Context context, float distanceInMeters) {
        final DecimalFormat numberFormat = new DecimalFormat();
        numberFormat.applyPattern("#,##0");
        final String result;
        if (isMetric()) {
            if (distanceInMeters < 10000.f) {
                numberFormat.applyPattern("#,##0.0");
                if (cachedKilometers == null) {
                    cachedKilometers = context.getString(2132019773);
                }
                result = numberFormat.format(distanceInMeters / 1000.f);
            } else if (distanceInMeters <= 100000.f) {
                numberFormat.applyPattern("#,##0");
                if (cachedKilometers == null) {
                    cachedKilometers = context.getString(2132019773);
                }
                result = numberFormat.format(distanceInMeters / 1000.f);
            } else {
                result = context.getString(2132017828);
            }
        } else {
            int distanceInFeets = metersToFeet((int) distanceInMeters);
            if (distanceInFeets < 52800) {
                numberFormat.applyPattern("#,##0.0");
                if (cachedMiles == null) {
                    cachedMiles = context.getString(2132019776);
                }
                result = numberFormat.format(distanceInFeets / 5280.f);
            } else if (distanceInFeets > 52800 && distanceInFeets < 328084) {
                if (cachedMiles == null) {
                    cachedMiles = context.getString(2132019776);
                }
                result = numberFormat.format(distanceInFeets / 5280.f);
            } else {
                result = context.getString(2132017828);
            }
        }
        return result;
    }

    public static int metersToFeet(int meters) {
        return Math.round(meters * 3.28084F);
    }

    /**
     * Rounds to whole inches before splitting, so 180 cm gives 71 inches, passed as 5 and 11 to
     * the resource format.
     */
    public static String formatFeetInches(Context context, int cmValue) {
        final int inchesTotal = Math.round(cmValue / 2.54F);
        final int feet = inchesTotal / 12;
        final int inches = inchesTotal % 12;
        return context.getString(2132019780, feet, inches);
    }

    public static int kgToLbs(int kgValue) {
        return Math.round(kgValue * 2.2046225F);
    }

    /**
     * Measures each row with unspecified width and height so it reports its natural size, and
     * returns the widest; an empty adapter gives -1.
     */
    public static int measureMaxItemWidth(Context context, ListAdapter adapter) {
        final FrameLayout frameLayout = new FrameLayout(context);
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int maxWidth = -1;
        View view = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing the previous view back as convertView lets the adapter reuse one row view;
            // the FrameLayout only serves as parent for layout parameters.
            view = adapter.getView(i, view, frameLayout);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
        }
        return maxWidth;
    }

    /**
     * Retrieves image orientation
     *
     * @param context Context
     * @param uri     image URI
     * @return orientation
     */
    public static int getImageOrientation(Context context, Uri uri) {
        // EXIF gives 90, 180 or 270 directly; when it has no orientation (-1) or reports normal or
        // another value (1), the content provider's column decides, yielding 0 when unreadable.
        // Exceptions from the EXIF read are logged and count as -1.
        int rotation = -1;

        try {
            rotation = readExifOrientation(context, uri);
        } catch (Exception e) {
            Logger.tag(tag).error(e);
        }

        if (rotation == -1 || rotation == 1) {
            rotation = queryMediaOrientation(EvbeRioApplication.getInstance(), uri);
        }

        return rotation;
    }

    private static EvbeRioPreferences getPreferences() {
        if (AppUtils2.appPreferences == null) {
            AppUtils2.appPreferences = EvbeRioPreferences.getInstance();
        }
        return AppUtils2.appPreferences;
    }

    private static int readExifOrientation(Context context, Uri uri) {
        ExifInterface exif = openExifInterface(context, uri);
        if (exif == null) {
            return -1;
        }

        // A missing tag reads as -1; ORIENTATION_UNDEFINED (0) and the flip and transpose values
        // fall to the default and map to 1.
        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

        switch (exifOrientation) {
            case -1:
                return -1;
            case ExifInterface.ORIENTATION_NORMAL:
                return 1;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 1;
        }
    }

    /**
     * Reads column 0 only when the query returns exactly one row with a column; otherwise the
     * result stays 0, and any exception returns 0.
     */
    private static int queryMediaOrientation(Context context, Uri uri) {
        int rotation = 0;

        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"orientation"}, null, null, null);

            if (cursor != null && cursor.getCount() == 1 && cursor.getColumnCount() > 0) {
                cursor.moveToFirst();
                rotation = cursor.getInt(0);
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            return 0;
        }
        return rotation;
    }

    private static final String PREF_PUSH_REGISTRATION_TOKEN = "PREF_PUSH_REGISTRATION_TOKEN";
    private static final String PREF_PUSH_REGISTRATION_DONE = "PREF_PUSH_REGISTRATION_DONE";

    /**
     * Used by the older push client (GCMIntentService, EvbeRioHelper): keeps the push
     * registration token and whether it is registered.
     */
    public static void updatePushRegistration(Context context, String token, boolean registered) {
        setPushTokenRegistered(context, token, registered);
    }

    /**
     * Token and flag are stored as two separate entries; getPushToken gives null until a token is
     * stored.
     */
    public static void setPushTokenRegistered(Context context, String token, boolean registered) {
        EvbeRioPreferences.putString(PREF_PUSH_REGISTRATION_TOKEN, token);
        EvbeRioPreferences.putBoolean(PREF_PUSH_REGISTRATION_DONE, registered);
    }

    public static String getPushToken(Context context) {
        return EvbeRioPreferences.getString(PREF_PUSH_REGISTRATION_TOKEN, null);
    }
}
