package app.di2;

import com.evberio.android.app.core.EvbeRioApplication;

import appinjection.AppInjector;
import billing.injection.BillingModule;
import billing.injection.BillingSubcomponent;

import javax.inject.Singleton;

/**
 * Singleton-scoped root component. The application must be given to the Builder before build is
 * called.
 */
@Singleton
public interface AppComponent {
    interface Builder {
        Builder application(EvbeRioApplication application);

        AppComponent build();
    }

    AppInjector appInjector();

    void inject(EvbeRioApplication x);

    /**
     * Each call takes a BillingModule and returns a BillingSubcomponent.
     */
    BillingSubcomponent billingInjector(BillingModule module);
}
