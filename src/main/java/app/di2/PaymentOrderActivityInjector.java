package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.billing.ui.payment_order.PaymentOrderActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to PaymentOrderActivity.
 */
@Subcomponent
public interface PaymentOrderActivityInjector extends AndroidInjector<PaymentOrderActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PaymentOrderActivity> {
    }
}
