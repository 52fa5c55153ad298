/*
 * A Dagger component whose only injection target is the product list activity, which it fills from
 * the bindings of PaymentModule.
 */
package com.evberio.android.app.payment.di;

import com.evberio.android.app.payment.PaymentProductListActivity;

import dagger.Component;

/**
 * Injects the product list screen
 * from its {@link PaymentModule}; Dagger generates DaggerPaymentComponent.
 */
@Component(modules = PaymentModule.class)
public interface PaymentComponent {

    void inject(PaymentProductListActivity activity);

    /**
     * PaymentModule has no no-argument constructor, so paymentModule must be called before
     * build().
     */
    static PaymentComponentBuilder builder() {
        return DaggerPaymentComponent.builder();
    }

    @Component.Builder
    interface PaymentComponentBuilder {
        PaymentComponentBuilder paymentModule(PaymentModule module);

        PaymentComponent build();
    }
}
