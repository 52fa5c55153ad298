/*
 * Declares one method that receives a BillingActivity instance for injection.
 */
package billing.injection;

import com.evberio.android.app.billing.ui.BillingActivity;

public interface BillingActivityInjector {
    void inject(BillingActivity activity);
}
