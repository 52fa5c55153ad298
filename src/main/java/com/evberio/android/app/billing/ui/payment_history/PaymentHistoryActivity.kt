/*
 * Shows the user's payment history in a list under a toolbar, and hides the list while a load is
 * running. onCreate injects dependencies, inflates the binding, sets up the toolbar and adapter,
 * asks the view model to fetch, and then observes its loading flag and history list. The companion
 * helpers receive the activity explicitly and update its binding and adapter. The view model is
 * created lazily, so the injected factory must be set before anything first reads it.
 */
package com.evberio.android.app.billing.ui.payment_history

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.core.ui.BaseActivity
import app.databinding.RecyclerToolbarBinding
import app.util.extensions.setInvisible
import app.util.extensions.setVisible
import com.evberio.android.app.R
import com.evberio.android.app.billing.data.billing.model.PaymentHistoryItemDom
import dagger.android.AndroidInjection
import javax.inject.Inject

class PaymentHistoryActivity : BaseActivity() {
    @Inject
    lateinit var paymentHistoryAdapter: PaymentHistoryAdapter

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * This is lazy so that the first access, in onCreate after injection, finds viewModelFactory
     * already set; reading it before injection would throw, because the lateinit factory would
     * still be uninitialised.
     */
    private val viewModel by lazy {
        createViewModel(this)
    }
    private lateinit var binding: RecyclerToolbarBinding

    private fun observeViewModel() {
        // The observers are tied to this activity's lifecycle. LiveData hands its latest value to
        // a newly added observer, so a fetch that finishes before these calls still reaches the
        // screen.
        viewModel.loadingState.observe(this, FunctionObserver<Boolean> { updateLoading(this, it) })
        viewModel.paymentHistory.observe(
            this,
            FunctionObserver<List<PaymentHistoryItemDom>> { updateHistory(this, it) })
    }

    companion object {
        private fun createViewModel(activity: PaymentHistoryActivity) =
            ViewModelProvider(activity, activity.viewModelFactory)
                .get(PaymentHistoryViewModel::class.java)

        private fun updateLoading(activity: PaymentHistoryActivity, loading: Boolean) {
            // The list becomes invisible while loading is true. It is shown again whenever loading
            // turns false, and the view model also sets false after an error.
            if (loading) {
                activity.binding.recyclerView.setInvisible()
            } else {
                activity.binding.recyclerView.setVisible()
            }
        }

        private fun updateHistory(
            activity: PaymentHistoryActivity,
            history: List<PaymentHistoryItemDom>
        ) {
            activity.paymentHistoryAdapter.updateItems(history)
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.payment_history_title)
            supportActionBar.setDisplayHomeAsUpEnabled(false)
            supportActionBar.setDisplayShowTitleEnabled(true)
            supportActionBar.setDisplayShowHomeEnabled(true)
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.adapter = paymentHistoryAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and before anything reads viewModel, because the
        // lazy view model needs viewModelFactory.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = RecyclerToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()
        setupRecyclerView()
        viewModel.fetchPaymentHistory()
        observeViewModel()
    }

    /**
     * Adapts a Kotlin lambda to LiveData's Observer interface and passes each changed value
     * straight through.
     */
    private class FunctionObserver<T>(private val function: (t: T) -> Unit) : Observer<T> {
        override fun onChanged(t: T) {
            function(t)
        }
    }
}
