/*
 * Dagger module for billing, with no bindings declared.
 */
package billing.injection

import dagger.Module

@Module
class BillingModule
