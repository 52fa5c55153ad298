/*
 * Shows the sign-up picker items passed in through the fragment arguments and reports the user's
 * choice back to the parent fragment manager. newInstance stores the items under "itemsArg", and
 * onViewCreated reads them, hands them to the view model and renders its observed list in a
 * vertical RecyclerView. Row clicks arrive through the SideMenuView callbacks. Each one turns the
 * item's value string into a Concision or DickSize constant, posts it under
 * "signupDialogViewPagerRequestKey", and then tells the view model which item was picked.
 */
package com.evberio.android.app.authentication.romeosignup.signuppicker.viewpager

import adapter.SideMenuView
import adapter.SignupDialogAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.evberio.android.app.R
import com.evberio.android.app.authentication.romeosignup.signuppicker.adapter.SignupDialogItem
import com.evberio.android.app.content.model.profile.profiledata.Concision
import com.evberio.android.app.content.model.profile.profiledata.DickSize
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import databinding.SignupDialogViewPagerBinding
import javax.inject.Inject

/**
 * Shows the given [SignupDialogItem]s in a vertical list and passes the picked [DickSize] or
 * [Concision] value to the parent fragment manager as a fragment result.
 */
class SignupDialogViewPagerFragment : Fragment(), HasAndroidInjector, SideMenuView {

    private var _binding: SignupDialogViewPagerBinding? = null
    /**
     * Set in onCreateView, so reading binding before that throws a NullPointerException.
     */
    private val binding get() = _binding!!

    private lateinit var viewModel: SignupDialogViewModel
    private lateinit var adapter: SignupDialogAdapter

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onAttach(context: Context) {
        se.a_2.b(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = SignupDialogViewPagerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment's own viewModelStore, so the view model is not shared with the
        // parent or sibling pages.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory)
            .get(SignupDialogViewModel::class.java)

        // A missing arguments bundle or "itemsArg" key fails fast with IllegalStateException. An
        // empty list is not null and passes through.
        arguments?.getParcelableArrayList<SignupDialogItem>("itemsArg")
            ?.let { items ->
                viewModel.setItems(items)
                // LiveData delivers only once the view lifecycle is STARTED. By then
                // setupRecyclerView below has assigned the lateinit adapter, which this observer
                // depends on.
                viewModel.items.observe(viewLifecycleOwner) {
                    adapter.submitList(it)
                    adapter.notifyDataSetChanged()
                }
                setupRecyclerView()
            } ?: throw IllegalStateException("Data cannot be empty")
    }

    private fun setupRecyclerView() {
        adapter = SignupDialogAdapter(listener = this)
        binding.recyclerView.adapter = adapter

        val linearLayoutManager = LinearLayoutManager(
            binding.recyclerView.context,
            LinearLayoutManager.VERTICAL,
            false
        )
        binding.recyclerView.layoutManager = linearLayoutManager

        val linearLayoutShadow = k6.a_2(
            binding.recyclerView.context,
            linearLayoutManager.orientation
        )
        linearLayoutShadow.i(false)
        linearLayoutShadow.h(
            ContextCompat.getColor(
                requireContext(),
                R.color.ds_alpha_disabled
            )
        )
        binding.recyclerView.addItemDecoration(linearLayoutShadow)
    }

    /**
     * item.value must exactly match a Concision constant name, or valueOf throws
     * IllegalArgumentException. The result is posted before the view model records the selection.
     */
    override fun onConcisionSelected(item: SignupDialogItem.UserInfoItem, isNsfw: Boolean) {
        parentFragmentManager.setFragmentResult(
            "signupDialogViewPagerRequestKey",
            bundleOf("circumcisionArg" to Concision.valueOf(item.value))
        )
        viewModel.selectConcision(item)
    }

    /**
     * This uses the same request key as onConcisionSelected, so the parent tells the two results
     * apart by the bundle key "sizeArg" versus "circumcisionArg".
     */
    override fun onDickSizeSelected(item: SignupDialogItem.UserInfoItem, isNsfw: Boolean) {
        parentFragmentManager.setFragmentResult(
            "signupDialogViewPagerRequestKey",
            bundleOf("sizeArg" to DickSize.valueOf(item.value))
        )
        viewModel.selectDickSize(item)
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    companion object {
        fun newInstance(
            items: List<SignupDialogItem>
        ): SignupDialogViewPagerFragment = SignupDialogViewPagerFragment().apply {
            // putParcelableArrayList requires an ArrayList, so any List is copied into one.
            arguments = Bundle().apply { putParcelableArrayList("itemsArg", ArrayList(items)) }
        }
    }
}
