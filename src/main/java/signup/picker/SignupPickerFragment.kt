package signup.picker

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
import app.databinding.LinearListBinding
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogAdapter
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogItem
import com.evberio.android.app.authentication.signup.signuppicker.adapter.UserInfoClickListener
import com.evberio.android.app.profile.data.model.personal_information.Concision
import com.evberio.android.app.profile.data.model.personal_information.DickSize
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import injection.FragmentInjector
import javax.inject.Inject

/**
 * Shows a list of picker items and reports the selected one to the parent fragment.
 */
class SignupPickerFragment : Fragment(), HasAndroidInjector, UserInfoClickListener {

    companion object {
        /**
         * Creates an object of [SignupPickerFragment] with [items]
         * in its arguments as dialog items
         *
         * @param items   The content of the current dialog
         * @return An object of [SignupPickerFragment] that has [items] as its passed
         * arguments
         */
        fun newInstance(
            items: List<SignupDialogItem>
        ): SignupPickerFragment {
            return SignupPickerFragment().apply {
                // The key must match the one read back in onViewCreated.
                arguments = Bundle().apply {
                    putParcelableArrayList("itemsArg", ArrayList(items))
                }
            }
        }
    }

    /**
     * The [DispatchingAndroidInjector] returned by [androidInjector].
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * A pre-defined ViewModel factory for generating [SignupPickerViewModel]
     * and be injected with @Inject
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Set in onCreateView; binding throws if it is read before then.
     */
    private var _binding: LinearListBinding? = null

    /**
     * Binds the [view] with a [LinearListBinding] object by using view binding.
     */
    private val binding: LinearListBinding
        get() = _binding!!

    /**
     * Holds the picker info items of this fragment
     */
    private lateinit var adapter: SignupDialogAdapter

    /**
     * Holds the items and their selection state.
     */
    private lateinit var viewModel: SignupPickerViewModel

    override fun androidInjector(): AndroidInjector<Any> = injector

    /**
     * Pass the [items] into [adapter] as its list
     *
     * @param items    The list of items that needs to be displayed in [recyclerView]
     */
    private fun submitItems(items: List<SignupDialogItem>) {
        adapter.submitList(items)
        // The view model changes selection on the same item objects and reposts the same list
        // instance. A diff against the old list could therefore find nothing new, so every row is
        // redrawn.
        adapter.notifyDataSetChanged()
    }

    /**
     * Sets the adapter, layout manager and item decoration to [binding]'s [RecyclerView.recyclerView]
     */
    private fun setupRecyclerView() {
        adapter = SignupDialogAdapter(callback = this)

        binding.recyclerView.adapter = adapter
        val layoutManager =
            LinearLayoutManager(binding.recyclerView.context, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        val dividerItemDecoration = MaterialDividerItemDecoration(
            binding.recyclerView.context,
            layoutManager.orientation
        ).apply {
            // No divider is drawn below the last row.
            isLastItemDecorated = false
            dividerColor = ContextCompat.getColor(
                requireContext(),
                R.color.grey_divider
            )
        }
        binding.recyclerView.addItemDecoration(dividerItemDecoration)
    }

    /**
     * Called if user clicks a circumcision item; passes it to the parent fragment
     *
     * @param item  The item that the user has selected
     */
    override fun onCircumcisionChanged(item: SignupDialogItem.UserInfoItem, checked: Boolean) {
        // The key must match the parent's result listener. item.value must name a Concision
        // constant or valueOf throws. The result is sent before the local selection changes.
        parentFragmentManager.setFragmentResult(
            "signupDialogViewPagerRequestKey",
            bundleOf(
                "circumcisionArg" to Concision.valueOf(item.value)
            )
        )
        viewModel.selectCircumcision(item)
    }

    override fun onSizeChanged(item: SignupDialogItem.UserInfoItem, checked: Boolean) {
        // Same key as the circumcision result. item.value must name a DickSize constant.
        parentFragmentManager.setFragmentResult(
            "signupDialogViewPagerRequestKey",
            bundleOf(
                "sizeArg" to DickSize.valueOf(item.value)
            )
        )
        viewModel.selectDickSize(item)
    }

    /**
     * Injects the dependencies of this fragment
     */
    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so injected fields exist before the superclass
        // does its attach work.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    /**
     * Creates view for this fragment with the help of view binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LinearListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Populates [binding]'s [RecyclerView.recyclerView] with the list of items
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment's own store, so the selection survives configuration changes but
        // is not shared with the parent.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory)[SignupPickerViewModel::class.java]

        // Only a missing list throws; an empty list passes through and shows no rows.
        val data =
            arguments?.getParcelableArrayList<SignupDialogItem>("itemsArg")
                ?: throw IllegalStateException("Data cannot be empty")

        // Runs on every view creation and replaces whatever list the view model already held.
        viewModel.setItems(data)

        // The observer is bound to the view lifecycle, so it is removed with the view. It receives
        // values only once that lifecycle starts, after setupRecyclerView has created the adapter.
        viewModel.items.observe(viewLifecycleOwner) { submitItems(it) }

        setupRecyclerView()
    }
}
