/*
 * Shows a full-screen search dialog that sends typed text to SearchLocationAddressViewModel and
 * lists the address rows it publishes. Tapping a row returns it to the parent fragment manager as
 * a fragment result and closes the dialog. onViewCreated wires things in a fixed order: view
 * model, search status, focus, listeners, LiveData observers, and then the list adapter that the
 * addresses observer writes into.
 */
package com.evberio.android.app.authentication.signup.chooselocation.locationpicker

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.SignupFieldBinding
import com.evberio.android.app.authentication.signup.choose_location.location_picker.LocationAddressAdapter
import com.evberio.android.app.authentication.signup.choose_location.location_picker.LocationAddressAdapterItem
import com.evberio.android.app.authentication.signup.choose_location.location_picker.LocationAddressListener
import com.evberio.android.app.authentication.signup.ui.components.InputFieldStatus
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class SearchLocationAddressDialog : DialogFragment(), HasAndroidInjector, LocationAddressListener {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Set in onCreateView and always read null-safely. The setter is private, so only this dialog
     * replaces it.
     */
    var binding: SignupFieldBinding? = null
        private set

    private lateinit var viewModel: SearchLocationAddressViewModel

    private lateinit var adapter: LocationAddressAdapter

    override fun androidInjector(): AndroidInjector<Any> = injector

    /**
     * Called by LocationAddressAdapter when a row is tapped. The parent's listener must use the
     * same request key and read the Address under "address_arg". bundleOf throws if Address is not
     * a type a Bundle can hold, such as Parcelable or Serializable. The result is set before
     * dismissing, and dismissAllowingStateLoss still closes the dialog after state has been saved.
     */
    override fun onAddressSelected(address: LocationAddressAdapterItem.Address) {
        parentFragmentManager.setFragmentResult(
            "signup_location_address_request_key",
            bundleOf("address_arg" to address)
        )
        dismissAllowingStateLoss()
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, as dagger-android expects, so injector and
        // viewModelFactory are set before any lifecycle code reads them.
        AndroidSupportInjection.inject(this)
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

        // Stretches the dialog window to fill the screen and clears its default background, so
        // only the inflated layout is visible.
        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Scoped to this dialog's own viewModelStore, so the search state lives and is cleared
        // with this dialog, not with its parent.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory)
            .get(SearchLocationAddressViewModel::class.java)

        binding?.input?.setStatus(InputFieldStatus.SEARCH)
        focusSearchField()
        setupListeners()
        // The adapter is assigned after the observers are registered. This works because LiveData
        // delivers values only once the view lifecycle is started, which happens after
        // onViewCreated has returned.
        observeViewModel()
        setupRecyclerView()
    }

    private fun focusSearchField() {
        binding?.input?.editText?.requestFocus()

        // Keeps the soft keyboard open so the focused field can be typed into right away.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun setupListeners() {
        binding?.text?.setOnClickListener { dismissAllowingStateLoss() }
        // Each value the typing-delay listener reports starts a new search. The view model cancels
        // any search still running.
        binding?.input?.setTypingDelayListener { viewModel.searchPlaces(it) }
        binding?.input?.setEndIconOnClickListener {
            // The end icon only empties the field. The list is not touched here.
            binding?.input?.editText?.text?.clear()
        }
    }

    private fun observeViewModel() {
        // Switches the field between its loading and idle search looks as each search starts and
        // ends.
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            if (loading) {
                binding?.input?.setStatus(InputFieldStatus.SEARCH_LOADING)
            } else {
                binding?.input?.setStatus(InputFieldStatus.SEARCH)
            }
        }

        viewModel.addresses.observe(viewLifecycleOwner) { addresses ->
            adapter.submitList(addresses)
        }
    }

    private fun setupRecyclerView() {
        // The dialog itself is passed as the LocationAddressListener, so row taps arrive in
        // onAddressSelected.
        adapter = LocationAddressAdapter(this)
        binding?.list?.layoutManager = LinearLayoutManager(requireContext())
        binding?.list?.adapter = adapter
    }

    companion object
}
