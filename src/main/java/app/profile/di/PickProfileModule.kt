package app.profile.di

import app.profile.search.ProfileSearchContract
import app.profile.search.ProfileSearchPresenter
import app.profile.search.ProfileSearchView
import com.evberio.android.app.profile.pick_profile.ui.PickProfileActivity
import dagger.Binds
import dagger.Module

/**
 * The search presenter and its view for PickProfileActivityInjector.
 */
@Module
abstract class PickProfileModule {

    @Binds
    abstract fun bindProfileSearchView(activity: PickProfileActivity): ProfileSearchView

    @Binds
    internal abstract fun bindProfileSearchContract(impl: ProfileSearchPresenter): ProfileSearchContract
}
