/*
 * Sets each of the three injected fields of an UploadPictureService by direct assignment, one
 * static method per field. It sits in the service's package because those fields are
 * package-private. No method here checks for null or call order; each one simply overwrites its
 * field.
 */
package com.evberio.android.app.media_viewer.picture_management.albums.data;

import H6.b_2;

import app.account.AccountDataSource;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public final class UploadPictureServiceMembersInjector implements b_2<UploadPictureService> {
    public static void injectAccountRepository(UploadPictureService uploadPictureService, AccountDataSource accountDataSource) {
        uploadPictureService.accountRepository = accountDataSource;
    }

    public static void injectAlbumRepository(UploadPictureService uploadPictureService, AlbumRepository albumRepository) {
        uploadPictureService.albumRepository = albumRepository;
    }

    public static void injectDisposables(UploadPictureService uploadPictureService, CompositeDisposable compositeDisposable) {
        uploadPictureService.disposables = compositeDisposable;
    }
}
