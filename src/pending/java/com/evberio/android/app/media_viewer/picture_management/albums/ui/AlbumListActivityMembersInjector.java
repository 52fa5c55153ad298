/*
 * Static setters that each copy one dependency into a field of an AlbumListActivity, storing the
 * argument exactly as given with no null check. Each method writes a single field and reads
 * nothing, so the calls can run in any order. Calling one again overwrites the earlier value, and
 * a field whose setter is never called is left untouched.
 */
package com.evberio.android.app.media_viewer.picture_management.albums.ui;

import H6.b_2;

import app.account.db.AccountProvider;

import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource;

import app.limits.data.AlbumViewModel;

import errors.ResponseHandler;

import dagger.android.DispatchingAndroidInjector;

/**
 * This class is used to inject the dependencies from DaggerComponents.
 */
public final class AlbumListActivityMembersInjector implements b_2<AlbumListActivity> {
    /**
     * Field names differ from the injected types. AccountProvider goes to imageLoader, the
     * application to app, AlbumViewModel to pictureQuota and ResponseHandler to messageHandler.
     */
    public static void injectSession(AlbumListActivity instance, AccountProvider session) {
        instance.imageLoader = session;
    }

    public static void injectAlbumRepository(AlbumListActivity instance, AlbumDataSource albumRepository) {
        instance.albumRepository = albumRepository;
    }

    public static void injectApplication(AlbumListActivity instance, EvbeRioApplication application) {
        instance.app = application;
    }

    /**
     * Because the injector's type argument is Object, the activity gets one injector that
     * dispatches for any requested type rather than one tied to a single class.
     */
    public static void injectAndroidInjector(
            AlbumListActivity instance,
            DispatchingAndroidInjector<Object> androidInjector) {
        instance.androidInjector = androidInjector;
    }

    public static void injectPictureLimit(
            AlbumListActivity instance,
            AlbumViewModel pictureLimit) {
        instance.pictureQuota = pictureLimit;
    }

    public static void injectErrorHandler(
            AlbumListActivity instance,
            ResponseHandler errorHandler) {
        instance.messageHandler = errorHandler;
    }
}
