package com.evberio.android.app.payment;

import android.view.View;

import com.evberio.android.app.R;
import com.evberio.android.app.business.BusinessRequest;
import com.evberio.android.app.business.ResponseCallback;
import com.evberio.android.app.core.utils.UiMessageHelper;

/**
 * The outcome of cancelling the Plus
 * subscription. The screen hid its cancel button and showed its progress before the request;
 * on success it says so and closes, on failure it shows the error and offers the button again.
 */
class CancelSubscriptionCallback implements ResponseCallback<String> {
    private final PaymentSubscriptionActivity activity;

    CancelSubscriptionCallback(PaymentSubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BusinessRequest<?> request, String result) {
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            activity.findViewById(R.id.payment_subscription_activity_progressbar).setVisibility(View.GONE);
            UiMessageHelper.showToastWithResId(activity, R.string.payment_subscription_cancelled);
            activity.finish();
        });
    }

    @Override
    public void onError(BusinessRequest<?> request, Throwable t) {
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            activity.findViewById(R.id.payment_subscription_activity_progressbar).setVisibility(View.GONE);
            activity.findViewById(R.id.payment_subscription_activity_cancel_subscription).setVisibility(View.VISIBLE);
            UiMessageHelper.showToastWithResId(activity, R.string.error_unknown_internal);
        });
    }
}
