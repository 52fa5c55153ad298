/*
 * Shows the user's payment history in a list driven by the view model. On creation it injects
 * dependencies, inflates the binding, sets up the toolbar and attaches the injected adapter, then
 * starts the fetch and observes two LiveData streams: a loading flag that hides or shows the list,
 * and the items that go to the adapter.
 */
package com.evberio.android.app.billing.history

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import base.BaseActivity
import com.evberio.android.app.R
import dagger.android.AndroidInjection
import databinding.PaymentHistoryBinding
import extensions.hide
import extensions.show
import javax.inject.Inject

class PaymentHistoryActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var paymentHistoryAdapter: PaymentHistoryAdapter

    private lateinit var binding: PaymentHistoryBinding
    /**
     * Built on first access, so it must not be touched before injection in onCreate has set
     * viewModelFactory, or the uninitialized lateinit throws.
     */
    private val viewModel: PaymentHistoryViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[PaymentHistoryViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the injected fields are set before the rest of creation
        // uses them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = PaymentHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()
        setupRecyclerView()
        viewModel.fetchPaymentHistory()
        // Observing after the fetch starts still works, because LiveData hands its latest value to
        // an observer when it becomes active.
        observeViewModel()
    }

    private fun observeViewModel() {
        // The list is hidden while the history is loading
        viewModel.loadingState.observe(this) { isLoading ->
            if (isLoading) {
                binding.paymentHistoryList.hide()
            } else {
                binding.paymentHistoryList.show()
            }
        }
        viewModel.paymentHistoryItems.observe(this) { paymentHistoryAdapter.submitList(it) }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.payment_history_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setTitle(R.string.payment_history)
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    private fun setupRecyclerView() {
        binding.paymentHistoryList.adapter = paymentHistoryAdapter
    }
}
