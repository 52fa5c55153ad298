package app.di2;

import com.evberio.android.app.billing.ui.BillingActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to BillingActivity.
 */
public interface BillingActivityInjector extends dagger.android.b_2<BillingActivity> {
}
