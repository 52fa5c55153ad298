/*
 * Runs the sign-up step where the user picks a profile photo. Taps on the bound views go to
 * ChoosePicturePresenter. The presenter drives the screen back through the ChoosePictureView
 * methods, which swap button texts, show the chosen image and toggle progress. PictureChooser is
 * built in onCreate with the presenter and receives the activity and permission results. The call
 * order matters: injection in onAttach comes before onCreate uses the presenter, and views are
 * bound and the presenter attached in onCreateView before start in onViewCreated. The presenter's
 * persistent Bundle is saved under "persistent_bundle_key" and restored in onViewStateRestored.
 */
package com.evberio.android.app.signup.photo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evberio.android.app.R;
import com.evberio.android.app.signup.SignUpFragment;
import com.evberio.android.app.utils.WidgetHelper;

import app.picture.PictureChooser;

import javax.inject.Inject;

public class ChoosePictureFragment extends SignUpFragment implements ChoosePictureView {
    @Inject ChoosePicturePresenter presenter;

    /**
     * Set by ChoosePictureFragment_ViewBinding; these are null before onCreateView binds them.
     */
    TextView mPhotoText;
    SimpleDraweeView mPhoto;
    TextView mChangePhoto;
    TextView mChoosePhoto;
    TextView mChoosePhotoLater;
    ProgressBar mPictureProgress;

    private PictureChooser pictureChooser;

    /**
     * Both the photo image and the change-photo text route their clicks here.
     */
    public void onPhotoAction() {
        presenter.onPhotoClicked();
    }

    public void onPhotoButtonClicked() {
        presenter.onPhotoButtonClicked();
    }

    public void onChoosePhotoLaterClicked() {
        presenter.onChoosePhotoLaterClicked();
    }

    /**
     * Every activity result, whatever its request code, is handed to pictureChooser.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.pictureChooser.handleActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        getSignUpHost().getComponent().inject(this);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on presenter having been injected in onAttach, which the lifecycle runs before
        // onCreate. savedInstanceState is null on first creation and non-null after a recreation.
        this.pictureChooser = new PictureChooser(this.presenter, savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_photo, container, false);

        // Views are bound before attachView, so the ChoosePictureView methods find their fields
        // set once the presenter holds this view.
        ButterKnife.bind(this, rootView);
        presenter.attachView(this);
        return rootView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start();
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        this.pictureChooser.handlePermissionResult(getActivity(), requestCode, grantResults);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    @Override public void launchIntentForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override public void saveState(Bundle persistentState) {
        signUpCallback.saveState(persistentState, ChoosePictureFragment.class.getSimpleName());
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in onViewStateRestored, or the presenter's state is lost
        // on recreation.
        outState.putBundle("persistent_bundle_key", presenter.getPersistentState());
        this.pictureChooser.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override public void onViewStateRestored(Bundle outState) {
        super.onViewStateRestored(outState);
        // The Bundle is null on first creation, when there is nothing to restore.
        if (outState != null) {
            presenter.restoreState(outState.getBundle("persistent_bundle_key"));
        }
    }

    @Override public void showPhoto(Uri uri) {
        mPhoto.setImageURI(uri);
        // GONE removes the button from the layout. hideChoosePhotoLaterButton instead uses
        // INVISIBLE, which keeps its space.
        mChoosePhotoLater.setVisibility(View.GONE);
    }

    @Override public void showNextButton() {
        mChoosePhoto.setText(R.string.next);
        mChangePhoto.setVisibility(View.VISIBLE);
    }

    @Override public void resetPhotoButtons() {
        mChangePhoto.setVisibility(View.INVISIBLE);
        mChoosePhoto.setText(R.string.choose_photo);
    }

    @Override public void showChoosePhotoLaterButton() {
        mChoosePhotoLater.setVisibility(View.VISIBLE);
    }

    @Override public void hideChoosePhotoLaterButton() {
        mChoosePhotoLater.setVisibility(View.INVISIBLE);
    }

    @Override public void finishPhotoSelection() {
        signUpCallback.onStepCompleted();
    }

    @Override public void showProgress() {
        mPictureProgress.setVisibility(View.VISIBLE);
    }

    @Override public void hideProgress() {
        mPictureProgress.setVisibility(View.GONE);
    }

    @Override public void showDecodeError() {
        WidgetHelper.showErrorDialog(getContext(), R.string.error_could_not_decode_selected_picture, null);
    }

    /**
     * Rather than emptying mPhoto, this starts a fresh selection through pictureChooser.
     */
    @Override public void clearPicture() {
        this.pictureChooser.startPictureSelection(getActivity());
    }
}
