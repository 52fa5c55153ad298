/*
 * Runs the order step in a JavaScript-enabled WebView that loads EXTRA_ORDER_URL and uses
 * PaymentOrderClient. Once a feedback header resource is set, a recreated activity shows the saved
 * feedback texts instead of loading the order page again.
 */
package com.evberio.android.app.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evberio.android.app.R;

public class PaymentOrderActivity extends PRBaseActivity {

    View progressView;
    private WebView webView;

    /**
     * String resource ids for the feedback texts; 0 means no feedback has been set.
     */
    int messageHeader = 0;
    int messageDescription = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payment_order_activity);
        getSupportActionBar().setTitle(R.string.title_payment_product_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState != null) {
            messageHeader = savedInstanceState.getInt("MESSAGE_HEADER", 0);
        }

        // messageHeader can only be non-zero here when savedInstanceState was non-null, so reading
        // the description from it is guarded.
        if (messageHeader != 0) {
            messageDescription = savedInstanceState.getInt("MESSAGE_DESCRIPTION", 0);
            showFeedback();
        } else {
            // progressView and webView are only assigned on this path; after a restore with
            // feedback, both stay null.
            progressView = (View) findViewById(R.id.order_progress);

            webView = (WebView) findViewById(R.id.order_webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(getIntent().getStringExtra("EXTRA_ORDER_URL"));
            webView.setVisibility(View.VISIBLE);
            webView.setWebViewClient(new PaymentOrderClient(this));
        }
    }

    final void showFeedback() {
        ((TextView)findViewById(R.id.order_feedback_header)).setText(messageHeader);
        ((TextView)findViewById(R.id.order_feedback_description)).setText(messageDescription);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Feedback is saved only when present, so a screen recreated without it loads the order
        // URL again.
        if(messageHeader != 0) {
            outState.putInt("MESSAGE_HEADER", messageHeader);
            outState.putInt("MESSAGE_DESCRIPTION", messageDescription);
        }
    }

}
