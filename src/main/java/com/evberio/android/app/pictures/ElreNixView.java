package com.evberio.android.app.pictures;

import android.widget.ImageView;

/**
 * Holds only its Listener, the host of the single-picture pages, which DisplaySinglePictureActivity
 * implements.
 */
public final class ElreNixView {

    private ElreNixView() {
    }

    /**
     * What the pages of a picture tell their host: a tap on the picture, an edited caption, and that
     * the toolbar is to be shown.
     */
    public interface Listener {
        void onPictureClicked(ImageView imageView);

        void onCaptionEdited(String caption, String pictureId);

        void onShowToolbar();
    }
}
