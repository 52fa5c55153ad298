/*
 * Shows one page of signup picker options as a vertical list with dividers and reports the user's
 * picks to the parent fragment. newInstance stores the items in the arguments bundle under
 * "itemsArg". onViewCreated reads them back, passes them to a SignupPickerViewModel scoped to this
 * fragment, and observes its items list, which feeds the adapter. The adapter calls back into this
 * fragment as its UserInfoClickListener. Each callback posts a fragment result under
 * "signupDialogViewPagerRequestKey" and then updates the selection in the view model.
 */
package com.evberio.android.app.authentication.signup.signuppicker.viewpager

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogAdapter
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogItem
import com.evberio.android.app.authentication.signup.signuppicker.adapter.UserInfoClickListener
import com.evberio.android.app.profile.data.model.personal_information.Concision
import com.evberio.android.app.profile.data.model.personal_information.DickSize
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import app.databinding.LinearListBinding
import signup.picker.SignupPickerViewModel
import javax.inject.Inject

class SignupDialogViewPagerFragment : Fragment(),
    HasAndroidInjector,
    UserInfoClickListener {

    /**
     * Dagger sets this in onAttach, and it is used to build the view model in onViewCreated.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> = injector

    private var _binding: LinearListBinding? = null
    private lateinit var viewModel: SignupPickerViewModel
    private lateinit var adapter: SignupDialogAdapter

    /**
     * Non-null access to _binding, usable only after onCreateView has run; reading it while
     * _binding is null throws.
     */
    private val binding: LinearListBinding get() = _binding!!

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields exist before any later
        // lifecycle step reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View{
        _binding = LinearListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment's own store, so each page keeps a separate SignupPickerViewModel.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(SignupPickerViewModel::class.java)

        // A fragment created without newInstance has no "itemsArg" and fails here instead of
        // showing an empty page.
        val data = arguments?.getParcelableArrayList<SignupDialogItem>("itemsArg")
            ?: throw IllegalStateException("Data cannot be empty")
        viewModel.setItems(data)
        // LiveData delivers values only once the view lifecycle is started, which comes after
        // setupRecyclerView below has assigned adapter, so the lateinit is set by the first call.
        viewModel.items.observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
            adapter.notifyDataSetChanged()
        })
        setupRecyclerView()

    }

    private fun setupRecyclerView() {
        adapter = SignupDialogAdapter(callback = this)
        binding.recyclerView.adapter = adapter
        val layoutManager = LinearLayoutManager(
            binding.recyclerView.context,
            LinearLayoutManager.VERTICAL,
            false
        )
        binding.recyclerView.layoutManager = layoutManager
        val decoration = MaterialDividerItemDecoration(
            binding.recyclerView.context,
            layoutManager.orientation
        )
        // Dividers are drawn only between rows, not under the last one.
        decoration.isLastItemDecorated = false
        decoration.dividerColor = ContextCompat.getColor(requireContext(), R.color.grey_33)
        binding.recyclerView.addItemDecoration(decoration)
    }

    override fun onCircumcisionChanged(item: SignupDialogItem.UserInfoItem, isChecked: Boolean) {
        // The Concision constant is looked up by the name held in item.value, and valueOf throws
        // IllegalArgumentException when no constant matches. The parent tells the two kinds of
        // pick apart by the bundle key, "circumcisionArg" or "sizeArg", under the shared request
        // key.
        parentFragmentManager.setFragmentResult("signupDialogViewPagerRequestKey", bundleOf("circumcisionArg" to Concision.valueOf(item.value)))
        viewModel.selectCircumcision(item)
    }

    override fun onSizeChanged(item: SignupDialogItem.UserInfoItem, isChecked: Boolean) {
        // Uses the same request key with "sizeArg"; DickSize.valueOf throws for a value that names
        // no constant.
        parentFragmentManager.setFragmentResult("signupDialogViewPagerRequestKey", bundleOf("sizeArg" to DickSize.valueOf(item.value)))
        viewModel.selectDickSize(item)
    }

    companion object {
        fun newInstance(items: List<SignupDialogItem>): SignupDialogViewPagerFragment {
            val fragment = SignupDialogViewPagerFragment()
            // The list is copied into an ArrayList because putParcelableArrayList requires one, so
            // the items must be Parcelable to be kept in the arguments.
            fragment.arguments = Bundle().apply { putParcelableArrayList("itemsArg", ArrayList(items)) }
            return fragment
        }
    }
}
