/*
 * Registers eight view models in Dagger's multibound map of ViewModel providers, each keyed by the
 * class named in its ViewModelKey, so code that injects the map can look a view model up by its
 * class. Each @Binds method only exposes its implementation as ViewModel, and Dagger generates the
 * code, so no method body ever runs.
 */
package com.evberio.android.app.media_viewer.di

import album.list.screen.AlbumQuickshareViewModel
import album.list.screen.ProfileAlbumsViewModel
import androidx.lifecycle.ViewModel
import app.media_viewer.album_pictures.AlbumPicturesViewModel
import app.messages.chat.ChatViewModel2
import com.evberio.android.app.album.pictures.MyAlbumPicturesViewModel
import com.evberio.android.app.media_viewer.my_pictures.MyPictureScreenViewModel
import com.evberio.android.app.media_viewer.report_picture.ReportPictureViewModel
import com.evberio.android.app.media_viewer.ui.MediaViewerLikeViewModel
import com.evberio.android.app.radar.model.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

/**
 * The view models of the media viewer's screens (album list, album pictures, own pictures, liked
 * pictures, chat pictures, report), for the app's ViewModelProvider.Factory. ElreNixViewModel is
 * bound by MediaViewModelModule.
 */
@Module
abstract class MediaViewerViewModelModule {

    /**
     * The parameter type must be constructor-injectable or provided elsewhere in the graph, or
     * Dagger fails at compile time.
     */
    @Binds
    @IntoMap
    @ViewModelKey(AlbumPicturesViewModel::class)
    abstract fun bindAlbumPicturesViewModel(viewModel: AlbumPicturesViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(MyAlbumPicturesViewModel::class)
    abstract fun bindMyAlbumPicturesViewModel(viewModel: MyAlbumPicturesViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(MyPictureScreenViewModel::class)
    abstract fun bindMyPictureScreenViewModel(viewModel: MyPictureScreenViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ReportPictureViewModel::class)
    abstract fun bindReportPictureViewModel(viewModel: ReportPictureViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(MediaViewerLikeViewModel::class)
    abstract fun bindMediaViewerLikeViewModel(viewModel: MediaViewerLikeViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(AlbumQuickshareViewModel::class)
    abstract fun bindAlbumQuickshareViewModel(viewModel: AlbumQuickshareViewModel): ViewModel

    /**
     * Entries from every module in a component merge into one map, so binding the same key twice
     * anywhere in that component is reported as a duplicate.
     */
    @Binds
    @IntoMap
    @ViewModelKey(ProfileAlbumsViewModel::class)
    abstract fun bindProfileAlbumsViewModel(viewModel: ProfileAlbumsViewModel): ViewModel

    /**
     * ChatViewModel2 is bound here even though it lives outside the media viewer, so removing this
     * binding takes it out of the map.
     */
    @Binds
    @IntoMap
    @ViewModelKey(ChatViewModel2::class)
    abstract fun bindChatViewModel2(viewModel: ChatViewModel2): ViewModel
}
