/*
 * Shows the payment history in a list, with header text and a renew button above it, driven by an
 * injected presenter. onCreate injects dependencies, sets up the toolbar and list, then asks the
 * presenter to load the history. The presenter answers through the HistoryView methods, which
 * toggle the progress bar, fill the header and pass the items to the adapter. Most of these
 * methods return early once isFinishing is true. onDestroy has the presenter dispose its
 * subscriptions.
 */
package com.evberio.android.app.payment

import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.billing.model.PaymentHistoryItemDom
import com.evberio.android.app.core.activities.PRBaseActivity
import com.evberio.android.app.tracking.AnalyticsTracker
import com.evberio.android.app.utils.DateUtils
import com.evberio.android.app.utils.extensions.hide
import com.evberio.android.app.utils.extensions.setVisible
import com.evberio.android.app.utils.extensions.show
import com.evberio.android.app.widget.ItemDividerDecoration
import dagger.android.AndroidInjection
import javax.inject.Inject

class PaymentHistoryActivity : PRBaseActivity(), HistoryView {

    @Inject
    lateinit var presenter: HistoryPresenter

    /**
     * Created once on first access. The same instance is attached in setupRecyclerView and filled
     * in showPaymentHistory.
     */
    private val adapter by lazy {
        PaymentHistoryAdapter()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar_payment_history))
        supportActionBar?.run {
            setTitle(R.string.payment_history_activity_title)
            u(false)
            t(true)
            s(true)
        }
    }

    private fun setupRecyclerView() {
        if (isFinishing) return
        findViewById<RecyclerView>(R.id.payment_history_list).run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(ItemDividerDecoration(context))
            // Inside run, a plain adapter would mean the RecyclerView's own property, so the
            // qualifier is needed to pick this activity's lazy adapter.
            adapter = this@PaymentHistoryActivity.adapter
        }
    }


    override fun showRunningHeader(dateWillExpire: String) {
        if (isFinishing) return
        // The raw date string is formatted by DateUtils and placed into the resource's format
        // argument.
        findViewById<TextView>(R.id.payment_history_list_header_text).text =
                getString(R.string.payment_history_list_header_running, DateUtils.formatDate(this, dateWillExpire))
    }

    override fun setRenewButtonVisible(visible: Boolean) {
        if (isFinishing) return
        findViewById<Button>(R.id.payment_history_list_header_renew_button).setVisible(visible)
    }


    override fun showExpiredHeader(dateExpired: String) {
        if (isFinishing) return
        findViewById<TextView>(R.id.payment_history_list_header_text).text =
                getString(R.string.payment_history_list_header_expired, DateUtils.formatDate(this, dateExpired))
    }

    override fun showRenewButton() {
        if (isFinishing) return
        findViewById<Button>(R.id.payment_history_list_header_renew_button)?.run {
            setText(R.string.payment_history_list_header_renew_button)
            // A click records a renewal start with PAYMENT_HISTORY as the source, then closes this
            // screen. Inside the apply block, finish() resolves to this activity, not to the
            // button's context.
            setOnClickListener {
                context.apply {
                    AnalyticsTracker.startRenewal(context, TrackingSource.PAYMENT_HISTORY)
                    finish()
                }
            }
        }
    }

    override fun hideProgress() {
        findViewById<ProgressBar>(R.id.progress_bar_payment_history).show()
    }

    override fun showProgress() {
        if (isFinishing) return
        findViewById<ProgressBar>(R.id.progress_bar_payment_history).hide()
    }

    override fun clearHeader() {
        if (isFinishing) return
        findViewById<TextView>(R.id.payment_history_list_header_text).text = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must run before loadHistory, or reading the lateinit presenter throws
        // UninitializedPropertyAccessException.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.payment_history_activity)
        setupToolbar()
        setupRecyclerView()
        // This runs after setupRecyclerView, so the adapter is already attached when items arrive.
        presenter.loadHistory()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here cancels any request still in flight, so it cannot call back into this
        // destroyed activity.
        presenter.dispose()
    }

    override fun showPaymentHistory(paymentHistory: List<PaymentHistoryItemDom>) {
        if (isFinishing) return
        adapter.setItems(paymentHistory)
    }
}
