package app.settings.di

import androidx.lifecycle.ViewModel
import app.more_menu.settings.SettingsViewModel
import app.preferences.ui.ViewSettingsViewModel
import com.evberio.android.app.more_menu.settings.account.AccountViewModel
import com.evberio.android.app.radar.model.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

/**
 * The view models of the settings graph (settings and preferences/favourite stats screens), for the
 * app's ViewModelProvider.Factory that SettingsActivity hands to SettingsNavHost.
 */
@Module
abstract class SettingsViewModelModule {

    @Binds
    @IntoMap
    @ViewModelKey(SettingsViewModel::class)
    abstract fun bindSettingsViewModel(viewModel: SettingsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ViewSettingsViewModel::class)
    abstract fun bindViewSettingsViewModel(viewModel: ViewSettingsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(AccountViewModel::class)
    abstract fun bindAccountViewModel(viewModel: AccountViewModel): ViewModel
}
