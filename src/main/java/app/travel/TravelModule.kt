/*
 * Dagger bindings that hand out the listed implementations when a TravelDataSource or
 * PlacesDataSource is requested, and that put ExploreViewModel into the ViewModel map.
 */
package app.travel

import androidx.lifecycle.ViewModel
import com.evberio.android.app.radar.model.ViewModelKey
import com.evberio.android.app.travel.explore.ui.ExploreViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import javax.inject.Singleton
import places.GeocoderPlacesDataSource
import places.PlacesDataSource
import travel.repository.TravelDataSource
import travel.repository.TravelLocationRepositoryImpl

/**
 * The implementations behind the travel data sources, and the travel explore view model.
 */
@Module
abstract class TravelModule {

    @Binds
    @Singleton
    abstract fun bindTravelDataSource(impl: TravelLocationRepositoryImpl): TravelDataSource

    /**
     * This binding is unscoped, so a new PlacesDataSource may be made for each injection.
     */
    @Binds
    abstract fun bindPlacesDataSource(impl: GeocoderPlacesDataSource): PlacesDataSource

    /**
     * It goes into the map under its class, through ViewModelKey.
     */
    @Binds
    @IntoMap
    @ViewModelKey(ExploreViewModel::class)
    abstract fun bindExploreViewModel(viewModel: ExploreViewModel): ViewModel
}
