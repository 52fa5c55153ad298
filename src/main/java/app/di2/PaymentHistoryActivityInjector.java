package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.billing.ui.payment_history.PaymentHistoryActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to PaymentHistoryActivity.
 */
@Subcomponent(modules = app.billing.di.PaymentHistoryModule.class)
public interface PaymentHistoryActivityInjector extends AndroidInjector<PaymentHistoryActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PaymentHistoryActivity> {
    }
}
