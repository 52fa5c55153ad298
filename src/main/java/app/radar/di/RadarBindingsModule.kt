package app.radar.di

import androidx.lifecycle.ViewModel
import app.discover2.DiscoverRepository
import app.discover2.DiscoverRepositoryImpl
import app.discover2.PopularUserRepository
import app.discover2.UserSearchRepository
import app.discover.horizontal.BehaviourFactory
import app.discover.horizontal.DiscoverBehaviourFactory
import app.likes.paging.LikesRepository
import app.likes.paging.LikesRepositoryImpl
import app.profile.UserSearchViewModel
import app.radar.adapter.LocationViewModel
import app.radar.adapter.RadarItemFactory
import app.radar.list.RadarSearchPagingViewModel
import app.radar.list.UserSearchPagingViewModel
import app.search.filter.SearchFilterViewModel
import app.visited.VisitedDataSource
import app.visited.VisitedRepositoryImpl
import com.evberio.android.app.calvoto.ui.PicturesILikedViewModel
import com.evberio.android.app.cruise.core.ui.CruiseViewModel
import com.evberio.android.app.cruise.likes.ui.LikeDetailsActivity
import com.evberio.android.app.cruise.likes.ui.LikeDetailsViewModel
import com.evberio.android.app.cruise.likes.ui.LikesViewModel
import com.evberio.android.app.cruise.visited.ui.VisitedViewModel
import com.evberio.android.app.cruise.visitors.ui.VisitorsViewModel
import com.evberio.android.app.footprints.ui.new_footprint_details.FootprintDetailsViewModel
import com.evberio.android.app.picturesiliked.data.PicturesILikedDataSource
import com.evberio.android.app.radar.discover.model.likedbyme.PicturesILikedRepository
import com.evberio.android.app.radar.model.RadarItemFactoryImpl
import cruise.visitors.paging.VisitorsDataSource
import cruise.visitors.paging.VisitorsPagingRepository
import com.evberio.android.app.radar.model.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.android.ContributesAndroidInjector
import dagger.multibindings.IntoMap
import javax.inject.Singleton
import settings.RadarSettingsRepository
import settings.ViewSettingsDataSource
import userSearch.ProfileSearchApi
import userSearch.ProfileSearchRepository
import welvito.WelviToViewModel

/**
 * The implementation behind each radar/cruise interface the graph reaches that the app-wide
 * bindings don't cover, and the radar view models the app's factory builds.
 */
@Module
abstract class RadarBindingsModule {

    // One instance, so the likes flag set by the cruise screen reaches the likes list.
    @Binds
    @Singleton
    abstract fun bindLikesRepository(impl: LikesRepositoryImpl): LikesRepository

    // One instance, so the responses fetched for the discover screen are what logout clears.
    @Binds
    @Singleton
    abstract fun bindDiscoverRepository(impl: DiscoverRepositoryImpl): DiscoverRepository

    // One instance: it keeps the contact id lists it observes for the app's lifetime.
    @Binds
    @Singleton
    abstract fun bindRadarItemFactory(impl: RadarItemFactoryImpl): RadarItemFactory

    // One instance, so a refresh from one screen reloads the list the others show.
    @Binds
    @Singleton
    abstract fun bindPicturesILikedDataSource(impl: PicturesILikedRepository): PicturesILikedDataSource

    @Binds
    abstract fun bindProfileSearchApi(impl: ProfileSearchRepository): ProfileSearchApi

    @Binds
    abstract fun bindPopularUserRepository(impl: UserSearchRepository): PopularUserRepository

    @Binds
    abstract fun bindDiscoverBehaviourFactory(impl: BehaviourFactory): DiscoverBehaviourFactory

    // One instance, so clear() from the cruise screen reaches the pager the visited list collects.
    @Binds
    @Singleton
    abstract fun bindVisitedDataSource(impl: VisitedRepositoryImpl): VisitedDataSource

    @Binds
    @Singleton
    abstract fun bindVisitorsDataSource(impl: VisitorsPagingRepository): VisitorsDataSource

    @Binds
    abstract fun bindViewSettingsDataSource(impl: RadarSettingsRepository): ViewSettingsDataSource

    @Binds
    @IntoMap
    @ViewModelKey(CruiseViewModel::class)
    abstract fun bindCruiseViewModel(vm: CruiseViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(VisitorsViewModel::class)
    abstract fun bindVisitorsViewModel(vm: VisitorsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(FootprintDetailsViewModel::class)
    abstract fun bindFootprintDetailsViewModel(vm: FootprintDetailsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(VisitedViewModel::class)
    abstract fun bindVisitedViewModel(vm: VisitedViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(LikesViewModel::class)
    abstract fun bindLikesViewModel(vm: LikesViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PicturesILikedViewModel::class)
    abstract fun bindPicturesILikedViewModel(vm: PicturesILikedViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SearchFilterViewModel::class)
    abstract fun bindSearchFilterViewModel(vm: SearchFilterViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(WelviToViewModel::class)
    abstract fun bindWelviToViewModel(vm: WelviToViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(LocationViewModel::class)
    abstract fun bindLocationViewModel(vm: LocationViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(com.evberio.android.app.radar.ui.detailscreen.RadarPagingViewModel::class)
    abstract fun bindRadarPagingViewModel(vm: com.evberio.android.app.radar.ui.detailscreen.RadarPagingViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(RadarSearchPagingViewModel::class)
    abstract fun bindRadarSearchPagingViewModel(vm: RadarSearchPagingViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(UserSearchPagingViewModel::class)
    abstract fun bindUserSearchPagingViewModel(vm: UserSearchPagingViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(UserSearchViewModel::class)
    abstract fun bindUserSearchViewModel(vm: UserSearchViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(LikeDetailsViewModel::class)
    abstract fun bindLikeDetailsViewModel(vm: LikeDetailsViewModel): ViewModel

    @ContributesAndroidInjector
    abstract fun contributeLikeDetailsActivity(): LikeDetailsActivity
}
