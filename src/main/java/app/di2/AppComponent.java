/*
 * Declares the application-wide Dagger component. Its builder takes the EvbeRioApplication
 * instance, and the listed modules supply the bindings. The graph is exposed through an injector
 * accessor, a members-injection method for the application, three entry points that open child
 * components, and getters for single services. Callers build it once, then either inject the
 * application or open subcomponents from it.
 */
package app.di2;

import com.evberio.android.app.advertisement.AdController;
import com.evberio.android.app.advertisement.Advertisement;
import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.cruise.visited.data.VisitedService;
import com.evberio.android.app.cruise.visitors.data.VisitorsService;

import app.network.di.NetworkModule;
import app.update.di2.AppUpdateModule;
import app.auth.di.AuthModule;
import app.travel.TravelModule;
import location.LocationModule;
import app.profile.di.ProfileBindingsModule;
import app.radar.di.RadarBindingsModule;
import com.evberio.android.app.messages.di.MediaViewModelModule;
import com.evberio.android.app.media_viewer.di.MediaViewerViewModelModule;
import appinjection.AppInjector;
import billing.injection.BillingModule;
import billing.injection.BillingSubcomponent;
import childcomponent.ChildComponent;
import dagger.BindsInstance;
import dagger.Component;
import dagger.android.support.AndroidSupportInjectionModule;
import modulecomponent.ComponentModule;
import modulecomponent.ModuleComponent;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        AndroidSupportInjectionModule.class,
        AppModule.class,
        AppBindingsModule.class,
        NetworkModule.class,
        AppUpdateModule.class,
        AuthModule.class,
        ProfileBindingsModule.class,
        RadarBindingsModule.class,
        MediaViewModelModule.class,
        MediaViewerViewModelModule.class,
        LocationModule.class,
        TravelModule.class,
        FragmentInjectorsModule.class,
        InjectorsModule.class
})
public interface AppComponent {
    // Dagger generates this builder, and build() fails with IllegalStateException if
    // application(...) was not called first.
    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder application(EvbeRioApplication application);

        AppComponent build();
    }

    AppInjector appInjector();

    void inject(EvbeRioApplication application);

    // Each call makes a new subcomponent from the given module instance, and that subcomponent can
    // use every binding of this component.
    BillingSubcomponent billingInjector(BillingModule module);

    ModuleComponent moduleComponent(ComponentModule module);

    ChildComponent childComponent();

    /** The advertising parts (the older account settings ask them about the ad consent). */
    Advertisement getAdvertisement();

    /** The ad event tracker (the older settings report the log-out to it). */
    AdController getEventTracker();

    /** The visitors and visits services (the older visits list's module takes them). */
    VisitorsService getVisitorsService();

    VisitedService getVisitedService();
}
