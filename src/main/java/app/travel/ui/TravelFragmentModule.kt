package app.travel.ui

import app.travel.date.TravelCountdownController
import app.travel.date.TravelDatePresenter
import app.travel.date.TravelFormFragment
import app.travel.date.TravelOverviewView
import app.travel.map.LocationContract
import app.travel.map.MapCallback
import app.travel.map.TravelMapFragment
import app.travel.map.TravelPresenter as TravelMapPresenter
import app.travel.overview.TravelLocationDeleteDialog
import app.travel.overview.TravelLocationDeletePresenter
import app.travel.overview.TravelLocationDeletePresenterImpl
import app.travel.overview.TravelLocationDeleteView
import com.evberio.android.app.travel.explore.ui.ExploreFragment
import dagger.Binds
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The travel tab's injector, for the module list of the activity that hosts the tab.
 */
@Module
abstract class TravelFragmentModule {

    @ContributesAndroidInjector(modules = [TravelScreenModule::class])
    abstract fun contributeTravelFragment(): TravelFragment
}

/**
 * The travel tab's view and presenter, and the injectors of its child screens.
 */
@Module
abstract class TravelScreenModule {

    @Binds
    abstract fun bindTravelView(fragment: TravelFragment): TravelView

    @Binds
    abstract fun bindTravelPresenter(impl: TravelPresenterImpl): TravelPresenter

    @ContributesAndroidInjector
    abstract fun contributeExploreFragment(): ExploreFragment

    @ContributesAndroidInjector(modules = [TravelMapModule::class])
    abstract fun contributeTravelMapFragment(): TravelMapFragment

    @ContributesAndroidInjector(modules = [TravelFormModule::class])
    abstract fun contributeTravelFormFragment(): TravelFormFragment
}

/**
 * The travel form's view and presenter, and the injector of the delete dialog it shows.
 */
@Module
abstract class TravelFormModule {

    @Binds
    abstract fun bindTravelOverviewView(fragment: TravelFormFragment): TravelOverviewView

    @Binds
    abstract fun bindTravelCountdownController(impl: TravelDatePresenter): TravelCountdownController

    @ContributesAndroidInjector(modules = [TravelLocationDeleteModule::class])
    abstract fun contributeTravelLocationDeleteDialog(): TravelLocationDeleteDialog
}

/**
 * The delete dialog's view and presenter.
 */
@Module
abstract class TravelLocationDeleteModule {

    @Binds
    abstract fun bindTravelLocationDeleteView(dialog: TravelLocationDeleteDialog): TravelLocationDeleteView

    @Binds
    abstract fun bindTravelLocationDeletePresenter(impl: TravelLocationDeletePresenterImpl): TravelLocationDeletePresenter
}

/**
 * The travel map's view and presenter.
 */
@Module
abstract class TravelMapModule {

    @Binds
    abstract fun bindMapCallback(fragment: TravelMapFragment): MapCallback

    @Binds
    abstract fun bindLocationContract(impl: TravelMapPresenter): LocationContract
}
