package app.profile.di

import app.profile.SearchPresenterImpl
import app.profile.album.CountdownTimer
import app.profile.album.ExpiryTimer
import profile.items.ProfileDataSource
import profile.items.ProfileItemRepository
import androidx.lifecycle.ViewModel
import app.database.DatabaseHolder
import app.limits.LimitsDataSource
import com.evberio.android.app.footprints.ui.FootprintsViewModel
import com.evberio.android.app.profile.ui.ProfileViewModel
import com.evberio.android.app.radar.model.ViewModelKey
import com.evberio.android.app.report_and_block.ui.ReportAndBlockViewModel
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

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

    /** One interview's slides and answers, shared by the interview presenter and its slides. */
    @Binds
    @javax.inject.Singleton
    abstract fun bindInterviewDataSource(impl: app.profile.stats.ProfileStatsRepositoryImpl): app.vellarel.InterviewDataSource

    @Binds
    abstract fun bindSearchTabPresenter(impl: SearchPresenterImpl): app.profile.ProfileDataSource

    @Binds
    @IntoMap
    @ViewModelKey(ProfileViewModel::class)
    abstract fun bindProfileViewModel(viewModel: ProfileViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ReportAndBlockViewModel::class)
    abstract fun bindReportAndBlockViewModel(viewModel: ReportAndBlockViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(FootprintsViewModel::class)
    abstract fun bindFootprintsViewModel(viewModel: FootprintsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(com.evberio.android.app.profile.friends_list.ui.FriendsViewModel::class)
    abstract fun bindFriendsViewModel(viewModel: com.evberio.android.app.profile.friends_list.ui.FriendsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(com.evberio.android.app.exit_interview.ui.GarvaRiaViewModel::class)
    abstract fun bindGarvaRiaViewModel(viewModel: com.evberio.android.app.exit_interview.ui.GarvaRiaViewModel): ViewModel

    companion object {
        /** The limits (quick-share and others) that the profile screen reads, kept in the app's database. */
        @Provides
        @JvmStatic
        fun provideLimitsDataSource(databaseHolder: DatabaseHolder): LimitsDataSource = databaseHolder.limitsDataSource()
    }
}
