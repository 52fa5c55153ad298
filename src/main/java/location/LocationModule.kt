package location

import app.location.address.AddressGeocoder
import app.location.address.LocationAddressRepository
import app.location.picker.LocationPickerContract
import app.location.picker.LocationPickerPresenter
import app.location.picker.PickLocationView
import autocomplete.PlacesAutocompletePresenter
import autocomplete.PlacesAutocompletePresenterImpl
import autocomplete.PlacesAutocompleteView
import com.evberio.android.app.location.pick_location.ui.PickLocationActivity
import com.evberio.android.app.location.pick_location.ui.PickLocationFragment
import com.evberio.android.app.location.places.ui.PlacesAutocompleteActivity
import com.evberio.android.app.location.ui.UserLocationActivity
import app.location.presenter.LocationScreen
import androidx.lifecycle.ViewModel
import app.networkhealth.NetworkHealthViewModel
import com.evberio.android.app.radar.model.ViewModelKey
import dagger.multibindings.IntoMap
import app.location.presenter.LocationSelectionFragment
import app.location.presenter.LocationSelectionPresenter
import dagger.Binds
import dagger.Module
import dagger.android.ContributesAndroidInjector
import javax.inject.Singleton

/**
 * Binds the user location repository behind [UserLocationDataSource], with the device location and
 * address lookups it uses.
 */
@Module
abstract class LocationModule {

    @Binds
    @Singleton
    abstract fun bindUserLocationDataSource(impl: LocationRepositoryImpl): UserLocationDataSource

    @Binds
    @Singleton
    abstract fun bindDeviceLocationDataSource(impl: LocationProvider): DeviceLocationDataSource

    @Binds
    @Singleton
    abstract fun bindAddressGeocoder(impl: LocationAddressRepository): AddressGeocoder

    @ContributesAndroidInjector(modules = [PlacesAutocompleteModule::class])
    abstract fun contributePlacesAutocompleteActivity(): PlacesAutocompleteActivity

    @ContributesAndroidInjector(modules = [PickLocationActivityModule::class])
    abstract fun contributePickLocationActivity(): PickLocationActivity

    @ContributesAndroidInjector(modules = [UserLocationActivityModule::class])
    abstract fun contributeUserLocationActivity(): UserLocationActivity

    @Binds
    @IntoMap
    @ViewModelKey(NetworkHealthViewModel::class)
    abstract fun bindNetworkHealthViewModel(viewModel: NetworkHealthViewModel): ViewModel
}

/**
 * The injector of the own-location list that [UserLocationActivity] hosts.
 */
@Module
abstract class UserLocationActivityModule {

    @ContributesAndroidInjector(modules = [LocationSelectionFragmentModule::class])
    abstract fun contributeLocationSelectionFragment(): LocationSelectionFragment

    @ContributesAndroidInjector(modules = [UserLocationMapFragmentModule::class])
    abstract fun contributeUserLocationMapFragment(): app.locationmap.presenter.UserLocationMapFragment
}

/**
 * The own-location map's view, presenter and the circle it draws.
 */
@Module
abstract class UserLocationMapFragmentModule {

    @Binds
    abstract fun bindUserLocationMapView(fragment: app.locationmap.presenter.UserLocationMapFragment): app.locationmap.presenter.UserLocationMapView

    @Binds
    abstract fun bindUserLocationMapPresenter(impl: app.locationmap.presenter.UserLocationMapPresenter): app.locationmap.presenter.UserLocationMapPresenterContract

    @Binds
    abstract fun bindCirclePolygonProvider(impl: app.locationmap.presenter.CirclePolygonFactory): app.locationmap.presenter.CirclePolygonProvider
}

/**
 * The own-location list's view and presenter.
 */
@Module
abstract class LocationSelectionFragmentModule {

    @Binds
    abstract fun bindLocationScreen(fragment: LocationSelectionFragment): LocationScreen

    @Binds
    abstract fun bindLocationPickerPresenter(impl: LocationSelectionPresenter): app.location.presenter.LocationPickerPresenter
}

/**
 * The injector of the map fragment that [PickLocationActivity] hosts.
 */
@Module
abstract class PickLocationActivityModule {

    @ContributesAndroidInjector(modules = [PickLocationFragmentModule::class])
    abstract fun contributePickLocationFragment(): PickLocationFragment
}

/**
 * The location picker's view and presenter.
 */
@Module
abstract class PickLocationFragmentModule {

    @Binds
    abstract fun bindPickLocationView(fragment: PickLocationFragment): PickLocationView

    @Binds
    abstract fun bindLocationPickerContract(impl: LocationPickerPresenter): LocationPickerContract
}

/**
 * The place search screen and its presenter.
 */
@Module
abstract class PlacesAutocompleteModule {

    @Binds
    abstract fun bindPlacesAutocompleteView(activity: PlacesAutocompleteActivity): PlacesAutocompleteView

    @Binds
    abstract fun bindPlacesAutocompletePresenter(impl: PlacesAutocompletePresenterImpl): PlacesAutocompletePresenter
}
