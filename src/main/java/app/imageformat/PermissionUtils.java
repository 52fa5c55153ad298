/*
 * Checks and requests runtime permissions for camera, microphone, media, storage and location.
 * Checks go through isPermissionGranted; requests go through ActivityCompat or
 * Fragment.requestPermissions, and the answer arrives later in the caller's
 * onRequestPermissionsResult under each method's fixed request code, where areAllGranted can
 * evaluate the grant array. Media access is asked as READ_MEDIA_IMAGES from API 33 up and as
 * READ_EXTERNAL_STORAGE below.
 */
package app.imageformat;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionUtils {
    public static boolean hasCameraPermission(Context context) {
        return isPermissionGranted(context, "android.permission.CAMERA");
    }

    public static boolean hasCameraAndMediaPermission(Context context) {
        // Both must be granted; older devices need READ_EXTERNAL_STORAGE in place of the image
        // permission.
        String mediaPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? "android.permission.READ_MEDIA_IMAGES"
                : "android.permission.READ_EXTERNAL_STORAGE";
        return isPermissionGranted(context, "android.permission.CAMERA") && isPermissionGranted(context, mediaPermission);
    }

    public static boolean hasLocationPermission(Context context) {
        // Either fine or coarse location is enough.
        return isPermissionGranted(context, "android.permission.ACCESS_FINE_LOCATION")
                || isPermissionGranted(context, "android.permission.ACCESS_COARSE_LOCATION");
    }

    public static boolean hasMediaPermission(Context context) {
        String mediaPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? "android.permission.READ_MEDIA_IMAGES"
                : "android.permission.READ_EXTERNAL_STORAGE";
        return isPermissionGranted(context, mediaPermission);
    }

    public static boolean hasStoragePermission(Context context) {
        return isPermissionGranted(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Camera and microphone, which a video call needs.
     */
    public static boolean hasPermissions(Context context) {
        return isPermissionGranted(context, "android.permission.CAMERA")
                && isPermissionGranted(context, "android.permission.RECORD_AUDIO");
    }

    /**
     * Asks for camera and microphone; the result comes back with code 5002.
     */
    public static void requestPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 5002);
    }

    /**
     * False for an empty result, which Android hands back when the request was interrupted.
     */
    public static boolean areAllGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        // One entry other than PERMISSION_GRANTED makes the whole result false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestCameraPermission(Activity activity) {
        // Camera alone uses code 5003.
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 5003);
    }

    public static void requestCameraAndMediaPermission(Activity activity) {
        String mediaPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? "android.permission.READ_MEDIA_IMAGES"
                : "android.permission.READ_EXTERNAL_STORAGE";
        // Code 5001 is shared with requestMediaAndStoragePermission, so a handler can't tell the
        // two requests apart by code alone.
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA", mediaPermission}, 5001);
    }

    public static void requestMediaAndStoragePermission(Activity activity) {
        String mediaPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? "android.permission.READ_MEDIA_IMAGES"
                : "android.permission.READ_EXTERNAL_STORAGE";
        // Media read plus WRITE_EXTERNAL_STORAGE are asked in one request.
        ActivityCompat.requestPermissions(activity, new String[]{mediaPermission, "android.permission.WRITE_EXTERNAL_STORAGE"}, 5001);
    }

    public static void requestLocationPermission(Activity activity) {
        // Default location request code is 5000; the overload lets callers choose their own.
        requestLocationPermissionWithCode(activity, 5000);
    }

    public static void requestLocationPermissionWithCode(Activity activity, int requestCode) {
        // Asks fine and coarse together; the user may grant only coarse, which
        // hasLocationPermission still accepts.
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, requestCode);
    }

    public static void requestFragmentLocationPermission(Fragment fragment, int requestCode) {
        // Goes through the fragment, so the result reaches that fragment's
        // onRequestPermissionsResult rather than the activity's.
        fragment.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, requestCode);
    }
}
