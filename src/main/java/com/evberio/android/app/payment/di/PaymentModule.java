package com.evberio.android.app.payment.di;

import com.evberio.android.app.core.analytics.TrackingSource;
import com.evberio.android.app.payment.provider.ActivityProvider;
import com.evberio.android.app.utils.resources.ProductResourceHelper;

import javax.inject.Named;

import dagger.Module;
import dagger.Provides;

/**
 * What the product list screen hands its component: the screen itself, the source the screen was opened from (SETTINGS when none was
 * given) and whether subscriptions may be bought. The resource helper the screen passes is not
 * asked for by anything the component injects, so it is not kept.
 */
@Module
public class PaymentModule {

    private final ActivityProvider activityProvider;
    private final TrackingSource source;
    private final boolean canBuySubscriptions;

    public PaymentModule(ProductResourceHelper resourceHelper, ActivityProvider activityProvider,
                         TrackingSource source, boolean canBuySubscriptions) {
        this.activityProvider = activityProvider;
        this.source = source;
        this.canBuySubscriptions = canBuySubscriptions;
    }

    @Provides
    ActivityProvider provideActivityProvider() {
        return activityProvider;
    }

    @Provides
    TrackingSource provideSource() {
        return source != null ? source : TrackingSource.SETTINGS;
    }

    @Provides
    @Named("CAN_BUY_SUBSCRIPTIONS")
    boolean provideCanBuySubscriptions() {
        return canBuySubscriptions;
    }
}
