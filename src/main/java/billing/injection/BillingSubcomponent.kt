/*
 * Dagger subcomponent built from BillingModule, declaring no accessors or injection methods.
 */
package billing.injection

import dagger.Subcomponent

@Subcomponent(modules = [BillingModule::class])
interface BillingSubcomponent
