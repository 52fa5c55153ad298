/*
 * Each page is a full-size ImageView built in code, without a layout. It shows the picture passed
 * to newInstance through PictureLoader. Taps go to the hosting activity when that activity
 * implements ElreNixView.Listener. PicturePagerAdapter passes null for its limits page, and that
 * page stays an empty, tappable view.
 */
package com.evberio.android.app.picturemanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.core.data.model.PictureType;
import com.evberio.android.app.pictures.ElreNixView;

import app.image.PictureLoader;

/**
 * A page of PicturePagerAdapter showing one picture through PictureLoader; a tap on it goes to the host (ElreNixView.Listener). A page without a
 * picture (the quick-share limits page) shows nothing.
 */
public class PicturePageFragment extends Fragment {

    private static final String KEY_PICTURE = "KEY_PICTURE";

    /**
     * The picture travels in the arguments as a Parcelable, so it is restored when the fragment is
     * recreated. It may be null.
     */
    public static PicturePageFragment newInstance(PictureDom picture) {
        PicturePageFragment fragment = new PicturePageFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_PICTURE, picture);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // FIT_CENTER scales the whole picture into the page without cropping.
        final ImageView image = new ImageView(inflater.getContext());
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        PictureDom picture = requireArguments().getParcelable(KEY_PICTURE);
        if (picture != null) {
            PictureLoader.showPicture(picture, image, new PictureType.PictureOriginal());
        }
        // The host is checked on every tap. A detached fragment has no activity, and an activity
        // without the listener is ignored, so in both cases the tap does nothing.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof ElreNixView.Listener) {
                    ((ElreNixView.Listener) getActivity()).onPictureClicked(image);
                }
            }
        });
        return image;
    }
}
