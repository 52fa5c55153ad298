/*
 * Shows the user's payment history as a list with a header row. onCreate builds the list with an
 * adapter that has no items yet, shows the progress view and asks PaymentProvider to load the
 * history, handing the progress view, header and adapter to a PaymentHistoryLoader. The adapter
 * turns each PRPaymentHistory into a row: its creation date, a product line chosen by source and
 * payment type, a status line chosen by payment type and status, and an optional reference line.
 */
package com.evberio.android.app.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evberio.android.app.R;
import com.evberio.android.app.content.model.PRPaymentHistory;
import com.evberio.android.app.content.provider.PaymentProvider;
import com.evberio.android.app.utils.DateUtils;

import java.util.List;

public class PaymentHistoryActivity extends PRBaseActivity {

    /**
     * Set in onCreate before the adapter is attached; the header and every row are inflated with
     * it.
     */
    private LayoutInflater inflater;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payment_history_activity);
        inflater = LayoutInflater.from(this);

        View progressView = (View) findViewById(R.id.api_progress);
        // With null items, getCount returns 0, so only the header shows until items are set.
        HistoryAdapter adapter = new HistoryAdapter(null);
        View headerView = inflater.inflate(R.layout.payment_history_list_header, null);

        ListView list = (ListView) findViewById(R.id.product_list);
        // The header is added before setAdapter, which older Android versions require for
        // addHeaderView.
        list.addHeaderView(headerView);
        list.setAdapter(adapter);

        getSupportActionBar().setTitle(R.string.payment_history_activity_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(R.drawable.icon_tabbar_myprofile);

        // The progress view is made visible before the request starts; the loader is given the
        // same view.
        progressView.setVisibility(View.VISIBLE);

        PaymentProvider.getInstance().loadPaymentHistory(new PaymentHistoryLoader(this, progressView, headerView, adapter));
    }

    class HistoryAdapter extends BaseAdapter {
        /**
         * Public and mutable; null is treated as an empty list by getCount and getItem.
         */
        public List<PRPaymentHistory> items;

        public HistoryAdapter(List<PRPaymentHistory> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int pos) {
            // position does not count the header, because ListView wraps this adapter and offsets
            // the header itself.
            return items == null ? null : items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Every row reports id 0, so the list has no stable ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; every field below is set again, so no value
            // carries over from its previous item.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.payment_history_list_item, parent, false);
            }

            // This is never null here, because getView is only called for positions below
            // getCount, which is 0 while items is null.
            final PRPaymentHistory item = (PRPaymentHistory) getItem(position);

            final TextView creationDate = (TextView) convertView.findViewById(R.id.payment_history_list_item_creation_date);
            creationDate.setText(DateUtils.formatDate(PaymentHistoryActivity.this, item.creationDate));

            final TextView product = (TextView) convertView.findViewById(R.id.payment_history_list_item_product_text);
            product.setText(getProductText(item));

            final TextView status = (TextView) convertView.findViewById(R.id.payment_history_list_item_status);
            status.setText(getStatusText(item));

            // Visibility is set in both branches, because a recycled row may still be hidden from
            // an earlier item with no reference.
            if (TextUtils.isEmpty(item.reference)) {
                convertView.findViewById(R.id.payment_history_list_item_reference).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.payment_history_list_item_reference).setVisibility(View.VISIBLE);
                final TextView reference = (TextView) convertView.findViewById(R.id.payment_history_list_item_reference);
                reference.setText(getString(R.string.payment_history_list_item_reference, item.reference));
            }

            return convertView;
        }

        private String getProductText(PRPaymentHistory item) {
            String text = "";
            // source must not be null, because a switch on a null enum throws
            // NullPointerException. MIGRATION shares the PAYMENT branch, and any source not listed
            // gives an empty string.
            switch (item.source) {
                case ADMIN:
                    text = getString(R.string.payment_history_list_admin_product, item.duration);
                    break;
                case CAMPAIGN:
                    text = getString(R.string.payment_history_list_campaign_product, item.duration);
                    break;
                case COMPENSATION:
                    text = getString(R.string.payment_history_list_compensation_product, item.duration);
                    break;
                case MIGRATION:
                case PAYMENT:
                    if (item.paymentType == PRPaymentHistory.PAYMENT_TYPE.PLUS) {
                        // For example, a recurring PLUS entry with duration 30 formats the
                        // recurring-duration string with 30; a non-recurring one uses the other
                        // string.
                        int id = item.recurring ? R.string.payment_history_list_recurring_duration : R.string.payment_history_list_nonrecurring_duration;
                        text = getString(id, item.duration);
                    } else if (item.paymentType == PRPaymentHistory.PAYMENT_TYPE.DONATION) {
                        // Donations show the amount, not a duration; any other payment type under
                        // PAYMENT or MIGRATION leaves the text empty.
                        text = getString(R.string.payment_history_list_donation, item.amount);
                    }
                    break;
                case VOUCHER:
                    text = getString(R.string.payment_history_list_voucher_product, item.duration);
                    break;
                default:
                    break;
            }
            return text;
        }

        private String getStatusText(PRPaymentHistory item) {
            String text = "";

            // CONSUMED and RUNNING append the end date after a space, CANCELLED formats the
            // cancellation date into the string, and only PLUS has a PENDING text. Any other
            // combination shows the missing-status string, and payment types other than PLUS and
            // DONATION give an empty status.
            if (item.paymentType == PRPaymentHistory.PAYMENT_TYPE.PLUS) {
                switch (item.status) {
                    case CONSUMED:
                        text = getString(R.string.payment_status_plus_consumed) + " " + DateUtils.formatDate(PaymentHistoryActivity.this, item.endDate);
                        break;
                    case CANCELLED:
                        text = getString(R.string.payment_status_plus_cancelled, DateUtils.formatDate(PaymentHistoryActivity.this, item.cancellationDate));
                        break;
                    case PENDING:
                        text = getString(R.string.payment_status_plus_pending);
                        break;
                    case RUNNING:
                        text = getString(R.string.payment_status_plus_running) + " " + DateUtils.formatDate(PaymentHistoryActivity.this, item.endDate);
                        break;
                    default:
                        text = getString(R.string.payment_status_missing);
                }
            } else if (item.paymentType == PRPaymentHistory.PAYMENT_TYPE.DONATION) {
                switch (item.status) {
                    case CONSUMED:
                        text = getString(R.string.payment_status_donation_consumed) + " " + DateUtils.formatDate(PaymentHistoryActivity.this, item.endDate);
                        break;
                    case CANCELLED:
                        text = getString(R.string.payment_status_donation_cancelled, DateUtils.formatDate(PaymentHistoryActivity.this, item.cancellationDate));
                        break;
                    case RUNNING:
                        text = getString(R.string.payment_status_donation_running) + " " + DateUtils.formatDate(PaymentHistoryActivity.this, item.endDate);
                        break;
                    default:
                        text = getString(R.string.payment_status_missing);
                }
            }
            return text;
        }

    }
}
