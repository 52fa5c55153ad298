/*
 * Holds only the settings contract of an album screen, a Parcelable so the settings can travel in
 * a Bundle or Intent.
 */
package com.evberio.android.app.picturemanagement.ralrotec.usecases;

import android.os.Parcelable;

import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum;

public final class RalroTecContract {

    public interface ViewSettings extends Parcelable {

        PRAlbum getAlbum();

        String getUserId();

        boolean isShared();

        String getTitle();

        String getDescription();

        int getSortOrder();

        /**
         * Only shared, title and album have setters; user id, description and sort order cannot be
         * changed through this interface.
         */
        void setShared(boolean shared);

        void setTitle(String title);

        void setAlbum(PRAlbum album);
    }
}
