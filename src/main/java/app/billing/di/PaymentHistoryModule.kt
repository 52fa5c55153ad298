/*
 * Adds PaymentHistoryViewModel to the class-keyed map of ViewModel bindings.
 */
package app.billing.di

import androidx.lifecycle.ViewModel
import com.evberio.android.app.billing.ui.payment_history.PaymentHistoryViewModel
import com.evberio.android.app.radar.model.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

/** The payment history screen's view model, for the app's ViewModelProvider.Factory. */
@Module
abstract class PaymentHistoryModule {

    /**
     * The key is the view model class, so a second binding of PaymentHistoryViewModel into the
     * same map would fail the build.
     */
    @Binds
    @IntoMap
    @ViewModelKey(PaymentHistoryViewModel::class)
    abstract fun bindPaymentHistoryViewModel(viewModel: PaymentHistoryViewModel): ViewModel
}
