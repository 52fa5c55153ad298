/*
 * Static setters that assign an album data source, an AlbumViewModel and a ResponseHandler to
 * three fields of a DisplayAlbumActivity, one field per call, with no null checks and no required
 * order.
 */
package com.evberio.android.app.media_viewer.picture_management.albums.ui;

import H6.b_2;

import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource;

import app.limits.data.AlbumViewModel;

import errors.ResponseHandler;

/**
 * This class is used to inject the dependencies from DaggerComponents.
 */
public final class DisplayAlbumActivityMembersInjector implements b_2<DisplayAlbumActivity> {
    public static void injectAlbumRepository(DisplayAlbumActivity instance, AlbumDataSource albumRepository) {
        instance.albumRepository = albumRepository;
    }

    public static void injectPictureLimit(
            DisplayAlbumActivity instance,
            AlbumViewModel pictureLimit) {
        // Here the field is named pictureLimit, matching the parameter, whereas the album list
        // injector stores the same type in pictureQuota.
        instance.pictureLimit = pictureLimit;
    }

    public static void injectErrorHandler(
            DisplayAlbumActivity instance,
            ResponseHandler errorHandler) {
        instance.errorHandler = errorHandler;
    }
}
