package com.evberio.android.app.signup.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The photo step of the older sign-up as its presenter sees it.
 */
public interface ChoosePictureView {

    void launchIntentForResult(Intent intent, int requestCode);

    void saveState(Bundle persistentState);

    void showPhoto(Uri uri);

    void showNextButton();

    void resetPhotoButtons();

    void showChoosePhotoLaterButton();

    void hideChoosePhotoLaterButton();

    void finishPhotoSelection();

    void showProgress();

    void hideProgress();

    void showDecodeError();

    void clearPicture();
}
