package app.profile.di

import app.profile.SearchPresenterImpl
import app.profile.album.CountdownTimer
import app.profile.album.ExpiryTimer
import profile.items.ProfileDataSource
import profile.items.ProfileItemRepository
import dagger.Binds
import dagger.Module

/**
 * The implementation behind each profile interface the graph reaches that the app-wide bindings
 * don't cover.
 */
@Module
abstract class ProfileBindingsModule {

    @Binds
    internal abstract fun bindExpiryTimer(impl: CountdownTimer): ExpiryTimer

    @Binds
    abstract fun bindProfileDataSource(impl: ProfileItemRepository): ProfileDataSource

    @Binds
    abstract fun bindSearchTabPresenter(impl: SearchPresenterImpl): app.profile.ProfileDataSource
}
