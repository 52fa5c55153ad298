package app.picture;

import app.imageformat.PermissionUtils;
import logging.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.evberio.android.app.R;

import java.io.File;
import java.io.IOException;

/**
 * A class to manage user selection of a picture from Camera or Gallery via system intents.
 */
public class PictureChooser {
    /**
     * Request code for the camera-or-gallery chooser; only results with this code start a bitmap
     * load. Gallery-only and direct camera picks use 10202 instead.
     */
    public static int pickRequestCode = 10201;
    private static final String logTag = "a";
    /**
     * Prefixed with the class's canonical name so the entry stays apart from other keys in the
     * same Bundle.
     */
    private static final String pictureUriKey = PictureChooser.class.getCanonicalName() + "KEY_PICTURE_URI";

    private final ImagePickerCallback callback;
    /**
     * Holds the temp file Uri created before a picker is launched. Camera results often carry no
     * data Uri, so this value is the fallback, and it is restored from the Bundle in case the host
     * is recreated while the picker is open.
     */
    private Uri pictureUri;
    private AsyncTask<Void, Bitmap, Bitmap> loadTask;


    /**
     * An interface for a client to this class.
     */
    public interface ImagePickerCallback {
        void onPictureError();
        void onPictureLoaded(Bitmap original, Uri uri);
        void onPictureUriReady(Uri uri);
        void startActivityForResult(Intent pickIntent, int pickRequestCode);
    }

    /**
     * Creates a new PictureChooser.
     * @param callback A callback that receives notifications from PictureChooser.
     */
    public PictureChooser(ImagePickerCallback callback) {
        this(callback, null);
    }

    /**
     * Creates a new PictureChooser.
     * @param callback A callback that receives notifications from PictureChooser.
     * @param savedInstanceState An optional Bundle containing onSaveInstanceState data.
     */
    public PictureChooser(ImagePickerCallback callback, Bundle savedInstanceState) {
        this.callback = callback;
        // Without a saved state, pictureUri stays null until a picker is launched or setPictureUri
        // is called.
        if (savedInstanceState != null) {
            pictureUri = savedInstanceState.getParcelable(pictureUriKey);
        }
    }

    static String getLogTag() {
        return logTag;
    }

    /**
     * Returns intent referencing camera.
     * @return Intent to gain access to camera.
     */
    private Intent createCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size image to pictureUri, so pictureUri must be assigned
        // before this intent is built.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);

        return intent;
    }

    /**
     * Returns intent referencing gallery.
     * @return Intent to open gallery.
     */
    private Intent createGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);

        return intent;
    }

    /**
     * Helper method, creates and returns a temporary Uri to save a new image.
     * @param context Context that relates to the caller.
     * @param prefix A temp file name prefix.
     * @return A Uri to the new reference.
     * @throws IOException thrown if preparation of temp file reference fails.
     */
    private Uri createImageUri(Context context, String prefix) throws IOException {
        // Each call creates a new, uniquely named file (prefix, random part, ".jpg") in the app's
        // external pictures folder; nothing here deletes it.
        File outputFolder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File pictureFile = File.createTempFile(prefix, ".jpg", outputFolder);

        // The authority must match a FileProvider declared for the app, and the folder must be in
        // its configured paths, or getUriForFile throws.
        return FileProvider.getUriForFile(context,
                "com.evberio.android.app.fileProvider",
                pictureFile);
    }

    /**
     * Helper method, returns true if this device has a camera.
     * @param context A Context the caller belongs to.
     * @return False if there is no camera present.
     */
    private boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Launches that intent that offers to choose a picture from gallery or camera.
     * Do not call in case camera/media permissions are missing.
     * @param context Context used to create the intents.
     */
    private void launchPictureChooser(Context context) {
        Intent pickIntent;

        try {
            // Created first because both intents below read pictureUri.
            pictureUri = createImageUri(context, "profile_temp_picture");

            if (hasCamera(context)) {
                Intent galleryIntent = createGalleryIntent();
                pickIntent = Intent.createChooser(
                        galleryIntent,
                        context.getString(R.string.selectProfilePicture));
                // The camera is added as an extra option in the chooser that wraps the gallery
                // intent.
                pickIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { createCameraIntent() });
            } else {
                pickIntent = createGalleryIntent();
            }

            callback.startActivityForResult(pickIntent, pickRequestCode);

        } catch (IOException e) {
            // On failure nothing is launched and the client only gets onPictureError.
            Logger.tag(logTag).e(e);
            callback.onPictureError();
        }
    }

    /**
     * Launches camera and gallery intents to choose a picture. Requests permission to access these
     * if the app had not yet been granted the proper permissions.
     * @param activity Activity the picture chooser is supposed to belong.
     */
    public void startPictureSelection(Activity activity) {
        // When permissions are missing this only requests them; handlePermissionResult relaunches
        // once they are granted.
        if (!PermissionUtils.hasCameraAndMediaPermission(activity)) {
            PermissionUtils.requestCameraAndMediaPermission(activity);

        } else {
            launchPictureChooser(activity);
        }
    }

    /**
     * Starts an intent that offers to pick image from gallery.
     * @param activity Activity the intent should belong.
     */
    public void pickFromGallery(Activity activity) {
        if (!PermissionUtils.hasMediaPermission(activity)) {
            PermissionUtils.requestMediaAndStoragePermission(activity);

        } else {
            Intent intent = createGalleryIntent();

            // If no app can handle the intent, nothing happens and no callback fires.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                callback.startActivityForResult(intent, 10202);
            }
        }
    }

    /**
     * Returns the Uri of the image that is being chosen.
     * @return A Uri referencing the current chosen image.
     */
    public Uri getPictureUri() {
        return pictureUri;
    }

    /**
     * A handler that needs to be wired up with an onActivityResult event. It triggers the loading
     * of the bitmap.
     * @param context A context source for internal needs.
     * @param requestCode An integer that indicates the request code the picker intent was started with.
     * @param resultCode An integer that represent the resultCode contained in the onActivityResult event.
     * @param data A Intent data object that is contained in the onActivityResult event.
     */
    public void handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored without any callback.
        if (resultCode == Activity.RESULT_OK) {
            boolean isImageUriMissing = (data == null || data.getData() == null);

            // A data Uri from the result wins; otherwise the temp Uri passed as EXTRA_OUTPUT is
            // used.
            if (requestCode == pickRequestCode) {
                // result returned by either camera or gallery
                // sometimes sending uri references is not supported and we have to go with
                // those that are predefined in the pickIntent.extra
                pictureUri = isImageUriMissing ? pictureUri : data.getData();

                // start retrieving the picture
                loadTask = new BitmapLoadTask(context, pictureUri, callback);
                loadTask.execute();

            } else if (requestCode == 10202) {
                if (!isImageUriMissing) {
                    pictureUri = data.getData();
                }
            } else {
                // Unknown request codes return before onPictureUriReady.
                return;
            }

            // The Uri is reported before the bitmap has finished loading.
            callback.onPictureUriReady(pictureUri);
        }
    }

    /**
     * A handler that needs to be wired up with an onPermissionResult event. It just triggers another
     * launching attempt of the picture chooser when permissions are granted.
     * @param activity A hosting activity.
     * @param requestCode A request code.
     * @param grantResults The grant results of the requested permissions.
     */
    public void handlePermissionResult(Activity activity, int requestCode, int[] grantResults) {
        // Only the first grant result is checked. An empty array, as after a dismissed dialog,
        // launches nothing.
        if (requestCode == 5001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchPictureChooser(activity);
            }
        }
    }

    /**
     * Used by the older sign-up photo step: keeps the picture Uri in the host's saved state, where
     * the constructor reads it back after a recreation.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(pictureUriKey, pictureUri);
    }

    /**
     * Restores the Uri that is associated of an already chosen picture.
     * @param imageUri A Uri reference of the already chosen image.
     */
    public void setPictureUri(Uri imageUri) {
        pictureUri = imageUri;
    }

    /**
     * Starts direct camera access from the passed in activity.
     * Requests camera permission instead if it has not been granted yet.
     * @param activity An activity.
     */
    public void capturePicture(Activity activity) {
        if (!PermissionUtils.hasCameraPermission(activity)) {
            PermissionUtils.requestCameraPermission(activity);
        } else {
            try {
                // Each capture gets a fresh temp Uri, which is then handed to the camera as
                // EXTRA_OUTPUT.
                pictureUri = createImageUri(activity, "temp_image_direct_upload");
            } catch (IOException e) {
                Logger.e(e);
            }

            Intent intent = createCameraIntent();
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                callback.startActivityForResult(intent, 10202);
            }
        }
    }

    /**
     * Static helper class that reads a bitmap asynchronously.
     */
    private static class BitmapLoadTask extends AsyncTask<Void, Bitmap, Bitmap> {
        private final Context context;
        private final Uri uri;
        private final ImagePickerCallback callback;
        private final int maxWidth;
        private final int maxHeight;

        BitmapLoadTask(Context context, Uri uri, ImagePickerCallback callback) {
            // Default bounds apply to the long side (1500) and the short side (1000), whatever the
            // orientation.
            this(context, uri, callback, 1500, 1000);
        }

        BitmapLoadTask(Context context, Uri uri, ImagePickerCallback callback, int maxWidth, int maxHeight) {
            this.context = context;
            this.uri = uri;
            this.callback = callback;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;

            try {
                bitmap = PictureUtils.readScaledAndRotatedBitmap(context, uri, maxWidth, maxHeight);

            } catch (Exception e) {
                Logger.tag(getLogTag()).e(e);
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {

            if (bitmap != null) {
                callback.onPictureLoaded(bitmap, uri);
            } else {
                callback.onPictureError();
            }
        }
    }
}
