/*
 * Full-screen dialog where the user types a place query and picks one address from the results.
 * Text from the search field goes through the typing-delay callback to
 * SearchLocationAddressViewModel.searchPlaces. That view model's loading and addresses LiveData
 * then drive the field's status icon and the list adapter. Tapping an address calls
 * onAddressSelected, which publishes the address as a fragment result on the parent fragment
 * manager and closes the dialog. Dagger injection in onAttach must come before onViewCreated,
 * since the view model is built from the injected factory.
 */
package com.evberio.android.app.authentication.romeosignup.chooselocation.locationpicker

import addresslist.LocationAddressAdapter
import addresslist.LocationAddressListener
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.evberio.android.app.authentication.romeosignup.chooselocation.locationpicker.adapter.LocationAddressAdapterItem
import com.evberio.android.app.widget.newSignupWidgets.InputFieldStatus
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import databinding.SearchLocationAddressBinding
import javax.inject.Inject

class SearchLocationAddressDialog : DialogFragment(), HasAndroidInjector, LocationAddressListener {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var adapter: LocationAddressAdapter
    private lateinit var viewModel: SearchLocationAddressViewModel

    private var binding: SearchLocationAddressBinding? = null

    override fun androidInjector(): AndroidInjector<Any> = injector

    /**
     * Publishes the chosen address under SEARCH_ADDRESS_REQUEST_KEY, with the address stored under
     * ADDRESS_ARG. bundleOf throws if the Address type cannot be put in a Bundle. The result is
     * set before dismiss so it is handed over as the dialog closes.
     */
    override fun onAddressSelected(address: LocationAddressAdapterItem.Address) {
        parentFragmentManager.setFragmentResult(
            SEARCH_ADDRESS_REQUEST_KEY,
            bundleOf(ADDRESS_ARG to address)
        )
        dismiss()
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so injector and viewModelFactory are set before any
        // later callback reads them, including onViewCreated.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView (
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View? {
        this.binding = SearchLocationAddressBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stretches the dialog window to full screen and replaces the default window background
        // with a transparent one, so only the layout's own drawing shows.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Scoped to this dialog's own view model store, so the view model and its pending searches
        // live as long as the dialog.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(SearchLocationAddressViewModel::class.java)

        binding?.searchInput?.setStatus(InputFieldStatus.SEARCH)

        setUpFocusOnSearchInput()
        setupButtonListeners()
        setupObservers()
        // The adapter is created after the observers are registered. This works because LiveData
        // delivers values only once viewLifecycleOwner is started, which happens after
        // onViewCreated returns, and by then adapter is initialized.
        setupRecyclerView()
    }

    private fun setUpFocusOnSearchInput() {
        binding?.searchInput?.editText?.requestFocus()
        // ALWAYS_VISIBLE asks for the keyboard whenever the window gains focus, so the focused
        // field can be typed into at once.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun setupButtonListeners() {
        binding?.backButton?.setOnClickListener {
            dismiss()
        }

        // Each text delivered by the field starts a new search; loading state and results come
        // back through the observers.
        binding?.searchInput?.setTypingDelayListener { text ->
            viewModel.searchPlaces(text)
        }

        binding?.searchInput?.setEndIconOnClickListener {
            binding?.searchInput?.editText?.text?.clear()
        }

    }

    private fun setupObservers() {
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                binding?.searchInput?.setStatus(InputFieldStatus.SEARCH_LOADING)
            } else {
                binding?.searchInput?.setStatus(InputFieldStatus.SEARCH)
            }
        }

        viewModel.addresses.observe(viewLifecycleOwner) { addresses ->
            adapter.submitList(addresses)
        }
    }

    private fun setupRecyclerView() {
        adapter = LocationAddressAdapter(this)
        binding?.resultsList?.layoutManager = LinearLayoutManager(requireContext())
        binding?.resultsList?.adapter = adapter
    }

    companion object {

        private const val SEARCH_ADDRESS_REQUEST_KEY = "signup_location_address_request_key"
        private const val ADDRESS_ARG = "address_arg"
    }
}
