/*
 * A full-screen dialog where the user searches for a location and picks an address. Query text
 * goes from the input's typing-delay callback to LocationPickerViewModel.search. The view model's
 * loading and address LiveData then drive the input's status icon and the adapter's list. Choosing
 * an address posts it to the parent fragment manager as a fragment result and dismisses the
 * dialog. Injection runs in onAttach, so viewModelFactory is ready by onViewCreated, where the
 * view model, listeners, observers and list are set up in that order.
 */
package com.evberio.android.app.authentication.signup.choose_location.location_picker

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.SignupFieldBinding
import com.evberio.android.app.authentication.signup.ui.components.InputFieldStatus
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import androidx.lifecycle.ViewModelProvider
import injection.FragmentInjector

class LocationPickerDialog : DialogFragment(), HasAndroidInjector, LocationAddressListener {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var adapter: LocationAddressAdapter
    private lateinit var viewModel: LocationPickerViewModel

    /**
     * Assigned in onCreateView and readable from outside. Every use goes through ?., so calls made
     * without a view do nothing.
     */
    var binding: SignupFieldBinding? = null
        private set

    private fun showKeyboard() {
        binding?.input?.editText?.requestFocus()
        // ALWAYS_VISIBLE shows the keyboard when the dialog window gets focus, together with the
        // focused edit text.
        dialog?.window?.setSoftInputMode(SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun setupListeners() {
        binding?.text?.setOnClickListener { dismissDialog(it) }
        // Query text reaches the view model only through this callback.
        binding?.input?.setTypingDelayListener(this::onQueryChanged)
        binding?.input?.setEndIconOnClickListener {
            clearSearch(it)
        }
    }

    private fun dismissDialog(view: View) {
        // dismissAllowingStateLoss avoids the IllegalStateException that dismiss throws after the
        // host's state is saved.
        dismissAllowingStateLoss()
    }

    private fun onQueryChanged(query: String) {
        viewModel.search(query)
    }

    private fun clearSearch(view: View) {
        binding?.input?.editText?.text?.clear()
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner drops these observers when the dialog's view is
        // destroyed.
        viewModel.getLoading().observe(viewLifecycleOwner, {
            updateSearchStatus(it)
        })
        viewModel.getAddresses().observe(viewLifecycleOwner, {
            updateAdapter(it)
        })
    }

    private fun updateSearchStatus(isLoading: Boolean) {
        if (isLoading) {
            binding?.input?.setStatus(InputFieldStatus.SEARCH_LOADING)
        } else {
            binding?.input?.setStatus(InputFieldStatus.SEARCH)
        }
    }

    private fun updateAdapter(addresses: List<LocationAddressAdapterItem>) {
        // submitList diffs against the current list before updating rows.
        adapter.submitList(addresses)
    }

    private fun setupRecyclerView() {
        // The dialog itself is the listener, so taps reach onAddressSelected.
        adapter = LocationAddressAdapter(this)
        binding?.list?.layoutManager = LinearLayoutManager(requireContext())
        binding?.list?.adapter = adapter
    }

    override fun onAddressSelected(address: LocationAddressAdapterItem.Address) {
        // A result listener registered on the parent fragment manager with this same key receives
        // the Bundle. The key and "address_arg" must match the receiving side. Address is
        // Parcelable, which lets bundleOf store it.
        parentFragmentManager.setFragmentResult(
            "signup_location_address_request_key",
            bundleOf("address_arg" to address)
        )
        dismissAllowingStateLoss()
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the @Inject fields are set before any other
        // lifecycle step uses them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SignupFieldBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // MATCH_PARENT makes the dialog fill the screen, and the transparent background lets the
        // layout's own background show.
        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Scoped to this dialog's viewModelStore, so the view model lasts as long as the dialog,
        // including across configuration changes.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(LocationPickerViewModel::class.java)
        // Sets the idle search icon before any loading value arrives.
        binding?.input?.setStatus(InputFieldStatus.SEARCH)
        showKeyboard()
        setupListeners()
        // updateAdapter needs the lateinit adapter. LiveData delivers nothing until the view
        // lifecycle is STARTED, which comes after setupRecyclerView runs here.
        observeViewModel()
        setupRecyclerView()
    }

    companion object
}
