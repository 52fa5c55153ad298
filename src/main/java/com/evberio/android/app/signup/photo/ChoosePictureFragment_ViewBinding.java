/*
 * Connects the photo-selection layout to ChoosePictureFragment. The constructor finds required
 * views by id, casts and stores them in the fragment's fields, and attaches debounced click
 * listeners. Both the photo and the change-photo views forward to onPhotoAction, while the choose
 * and later buttons each have their own handler. The clickable views are kept in this object's
 * fields so unbind can detach their listeners after nulling the fragment's fields. A second unbind
 * throws.
 */
package com.evberio.android.app.signup.photo;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evberio.android.app.R;

public class ChoosePictureFragment_ViewBinding implements Unbinder {
    private ChoosePictureFragment target;

    /**
     * These hold the views that got click listeners; page_title and picture_progress get none, so
     * they are not kept here.
     */
    private View photoView;
    private View changePhotoView;
    private View choosePhotoView;
    private View choosePhotoLaterView;

    @UiThread
    public ChoosePictureFragment_ViewBinding(final ChoosePictureFragment target, View source) {
        this.target = target;

        View view;
        target.mPhotoText = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'mPhotoText'", TextView.class);
        // Missing ids make findRequiredView throw IllegalStateException, and a wrong view type
        // makes castView throw, so a mismatched layout fails at bind time.
        view = Utils.findRequiredView(source, R.id.photo, "field 'mPhoto' and method 'onPhotoAction'");
        target.mPhoto = Utils.castView(view, R.id.photo, "field 'mPhoto'", SimpleDraweeView.class);
        photoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPhotoAction();
            }
        });
        // Shares onPhotoAction with the photo view, so tapping the image or the change-photo text
        // has the same effect.
        view = Utils.findRequiredView(source, R.id.change_photo, "field 'mChangePhoto' and method 'onPhotoAction'");
        target.mChangePhoto = Utils.castView(view, R.id.change_photo, "field 'mChangePhoto'", TextView.class);
        changePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPhotoAction();
            }
        });
        view = Utils.findRequiredView(source, R.id.choose_photo, "field 'mChoosePhoto' and method 'onPhotoButtonClicked'");
        target.mChoosePhoto = Utils.castView(view, R.id.choose_photo, "field 'mChoosePhoto'", TextView.class);
        choosePhotoView = view;
        // The debouncing listener drops quick repeat taps, so a double tap calls
        // onPhotoButtonClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPhotoButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.choose_photo_later, "field 'mChoosePhotoLater' and method 'onChoosePhotoLaterClicked'");
        target.mChoosePhotoLater = Utils.castView(view, R.id.choose_photo_later, "field 'mChoosePhotoLater'", TextView.class);
        choosePhotoLaterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChoosePhotoLaterClicked();
            }
        });
        target.mPictureProgress = Utils.findRequiredViewAsType(source, R.id.picture_progress, "field 'mPictureProgress'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ChoosePictureFragment target = this.target;
        // target serves as the bound flag, so a repeated unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPhotoText = null;
        target.mPhoto = null;
        target.mChangePhoto = null;
        target.mChoosePhoto = null;
        target.mChoosePhotoLater = null;
        target.mPictureProgress = null;

        // The listeners capture the fragment, so removing them stops these views from calling it
        // after unbind.
        photoView.setOnClickListener(null);
        photoView = null;
        changePhotoView.setOnClickListener(null);
        changePhotoView = null;
        choosePhotoView.setOnClickListener(null);
        choosePhotoView = null;
        choosePhotoLaterView.setOnClickListener(null);
        choosePhotoLaterView = null;
    }
}
