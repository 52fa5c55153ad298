package app.di2;

import com.evberio.android.app.billing.ui.payment_history.PaymentHistoryActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to PaymentHistoryActivity.
 */
public interface PaymentHistoryActivityInjector extends dagger.android.b_2<PaymentHistoryActivity> {
}
