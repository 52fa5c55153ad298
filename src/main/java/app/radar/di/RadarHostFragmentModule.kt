package app.radar.di

import com.evberio.android.app.radar.usecases.RadarHostPresenter
import dagger.Binds
import dagger.Module
import radar.ui2.RadarHostFragment
import radar.ui2.RadarTabView
import radar.ui2.RadarViewContract

/**
 * The radar tab's view and presenter, for the modules of RadarHostFragment's injector.
 */
@Module
abstract class RadarHostScreenModule {

    @Binds
    abstract fun bindRadarTabView(fragment: RadarHostFragment): RadarTabView

    @Binds
    abstract fun bindRadarViewContract(impl: RadarHostPresenter): RadarViewContract
}
