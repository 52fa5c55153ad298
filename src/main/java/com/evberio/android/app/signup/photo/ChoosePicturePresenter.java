/*
 * Keeps one piece of state, the chosen photo's Uri, and drives a nullable ChoosePictureView that
 * attachView and detachView swap, so each view call is skipped while no view is attached.
 * PictureChooser callbacks move the screen from progress to the shown photo or to an error, and
 * getPersistentState and restoreState carry the Uri across re-creation.
 */
package com.evberio.android.app.signup.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import javax.inject.Inject;

import app.picture.PictureChooser;

/**
 * The photo step of the older sign-up. A tap on the photo or on "choose" opens the picture chooser
 * (PictureChooser, which reports to this presenter); a loaded photo is shown and "choose" becomes
 * "next", which records the photo and ends the step; "later" ends the step without a photo.
 */
public class ChoosePicturePresenter implements PictureChooser.ImagePickerCallback {

    private static final String KEY_PHOTO_URI = "photo_uri";

    private ChoosePictureView view;
    private Uri photoUri;

    @Inject
    public ChoosePicturePresenter() {
    }

    public void attachView(ChoosePictureView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * Rebuilds the screen from photoUri alone: with a photo, the photo is shown with next; without
     * one, the choose and later buttons return.
     */
    public void start() {
        if (view == null) {
            return;
        }
        view.hideProgress();
        if (photoUri != null) {
            view.showPhoto(photoUri);
            view.showNextButton();
        } else {
            view.resetPhotoButtons();
            view.showChoosePhotoLaterButton();
        }
    }

    public void onPhotoClicked() {
        if (view != null) {
            view.clearPicture();
        }
    }

    public void onPhotoButtonClicked() {
        if (view == null) {
            return;
        }
        if (photoUri == null) {
            view.clearPicture();
        } else {
            // The Bundle holding the Uri is handed to the view before finishPhotoSelection ends
            // the step.
            view.saveState(getPersistentState());
            view.finishPhotoSelection();
        }
    }

    public void onChoosePhotoLaterClicked() {
        if (view != null) {
            view.finishPhotoSelection();
        }
    }

    public Bundle getPersistentState() {
        Bundle state = new Bundle();
        state.putParcelable(KEY_PHOTO_URI, photoUri);
        return state;
    }

    public void restoreState(Bundle state) {
        if (state != null) {
            // A Bundle without the key gives a null Uri, which start treats as no photo; a null
            // Bundle leaves both state and screen untouched.
            photoUri = state.getParcelable(KEY_PHOTO_URI);
            start();
        }
    }

    @Override
    public void onPictureUriReady(Uri uri) {
        if (view != null) {
            view.showProgress();
            view.hideChoosePhotoLaterButton();
        }
    }

    @Override
    public void onPictureLoaded(Bitmap original, Uri uri) {
        // The Uri is kept even while no view is attached, so the next start after attachView shows
        // this photo.
        photoUri = uri;
        if (view != null) {
            view.hideProgress();
            view.showPhoto(uri);
            view.showNextButton();
        }
    }

    @Override
    public void onPictureError() {
        if (view != null) {
            view.hideProgress();
            view.showDecodeError();
            // An already chosen photo keeps its next button; the first-choice buttons come back
            // only when there is none.
            if (photoUri == null) {
                view.resetPhotoButtons();
                view.showChoosePhotoLaterButton();
            }
        }
    }

    @Override
    public void startActivityForResult(Intent pickIntent, int pickRequestCode) {
        if (view != null) {
            view.launchIntentForResult(pickIntent, pickRequestCode);
        }
    }
}
