package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.billing.ui.BillingActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to BillingActivity.
 */
@Subcomponent
public interface BillingActivityInjector extends AndroidInjector<BillingActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<BillingActivity> {
    }
}
