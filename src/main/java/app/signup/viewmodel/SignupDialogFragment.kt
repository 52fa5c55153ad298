package app.signup.viewmodel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogAdapter
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogItem
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SingleItemClickListener
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogPagerAdapter
import com.evberio.android.app.authentication.signup.signuppicker.data.model.SignupDialogConfigData
import com.evberio.android.app.profile.data.model.personal_information.Concision
import com.evberio.android.app.profile.data.model.personal_information.DickSize
import app.databinding.ContentBinding
import injection.FragmentInjector
import app.imageformat.AppUtils
import app.imageformat.AppUtils2
import app.util.extensions.setGone
import app.util.extensions.setVisible
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class SignupDialogFragment : DialogFragment(),
    HasAndroidInjector,
    SingleItemClickListener,
    FragmentResultListener {

    private var _binding: ContentBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    private lateinit var signupDialogAdapter: SignupDialogAdapter
    private lateinit var viewModel: SignupDialogViewModel
    /**
     * Null means no selection cap and no counter updates.
     */
    private var selectionLimit: Int? = null

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    companion object {
        // extra arguments
        private const val CONFIG_ARG = "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.configArg"
        private const val REQUEST_KEY = "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.requestKey"
        private const val PROFILE_ITEM_ARG = "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.profileItemArg"
        private const val SIZE_ARG = "sizeArg"
        private const val CIRCUMCISION_ARG = "circumcisionArg"
        private const val SIZE_AND_CIRCUMCISION_VIEW_PAGER_REQUEST_KEY = "signupDialogViewPagerRequestKey"
        /**
         * Compared with the caller's request key in onDestroyView, so the caller must pass this
         * exact string to get a result when the dialog closes.
         */
        private const val SIZE_AND_CIRCUMCISION_REQUEST_KEY = "sizeAndCircumcisionRequestKey"
        /**
         * Same value as View.GONE.
         */
        private const val GONE = 8

        fun newInstance(config: SignupDialogConfigData, requestKey: String): SignupDialogFragment =
            SignupDialogFragment().apply {
                // The config must be Parcelable because it is read back with getParcelable. A
                // fragment built without these arguments throws IllegalStateException in
                // onViewCreated.
                arguments = bundleOf(CONFIG_ARG to config, REQUEST_KEY to requestKey)
            }
    }

    /**
     * Apply active style to text1
     */
    private fun applyActiveStyle() {
        with(binding.text1) {
            background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_dark_red_border_primary_fill)
            text = getString(R.string.clear_all)
            setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        }
    }

    /**
     * Apply inactive style to text1
     */
    private fun applyInactiveStyle() {
        with(binding.text1) {
            background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_white_border_primary_fill)
            text = getString(R.string.done)
            setTextColor(ContextCompat.getColor(requireContext(), R.color.primary_color))
        }
    }

    /**
     * Check if counter value is one below the selection limit
     * @param limit The selection limit
     * @param currentValue The current counter value
     */
    private fun isOneBelowLimit(limit: Int, currentValue: Int): Boolean =
        binding.text3.text[1].toString() == limit.toString() && currentValue == limit - 1

    /**
     * Bind configuration to the view
     * @param data The configuration data
     */
    private fun bindConfig(data: SignupDialogConfigData) {
        when (data) {
            is SignupDialogConfigData.SizeAndCircumcisionConfig -> setupPagerLayout(data)
            else -> when {
                data.isSingleSelection -> setupListLayout(data)
                // Any other non-single-selection config that is not a MultiSelectionConfig throws
                // ClassCastException here.
                !data.isSingleSelection -> bindMultiSelection(data as SignupDialogConfigData.MultiSelectionConfig)
            }
        }
    }

    /**
     * Bind single selection configuration to the view
     * @param data The configuration data
     */
    private fun bindSingleSelection(data: SignupDialogConfigData) {
        when (data) {
            is SignupDialogConfigData.SizeAndCircumcisionConfig -> setupPagerLayout(data)
            else -> signupDialogAdapter.submitList((data as SignupDialogConfigData.SingleSelectionConfig).data)
        }
    }

    /**
     * Bind multi selection configuration to the view
     * @param data The configuration data
     */
    private fun bindMultiSelection(data: SignupDialogConfigData.MultiSelectionConfig) {
        viewModel.setItems(data.data)

        // Show the bottom divider
        binding.divider2.setVisible()

        // Setup SignupDialogAdapter
        signupDialogAdapter = SignupDialogAdapter(this, null, data.isSingleSelection)

        // Attach the adapter to the list
        binding.list.adapter = signupDialogAdapter

        // Set FlexboxLayoutManager for the list
        val layoutManager = FlexboxLayoutManager(binding.list.context).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
            alignItems = AlignItems.CENTER
        }

        // Set layout manager for the list
        binding.list.layoutManager = layoutManager

        // Setup the layout of the list programmatically to set WRAP_CONTENT height
        val layoutParams = binding.list.layoutParams as ConstraintLayout.LayoutParams
        val margin16 = resources.getDimension(R.dimen.margin_16).toInt()
        layoutParams.setMargins(margin16, 0, margin16, 0)
        layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        // Caps the list at half the screen height, e.g. 1000 px on a 2000 px screen.
        layoutParams.matchConstraintMaxHeight = (AppUtils2.getScreenHeight(requireContext()) * 0.5).toInt()
        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT

        // Setup padding for the list programmatically
        binding.list.setPadding(
            0,
            AppUtils.dpToPx(requireContext(), 16),
            0,
            AppUtils.dpToPx(requireContext(), 8)
        )

        // Rows scroll into the 16dp top and 8dp bottom padding instead of being clipped at its
        // edge.
        binding.list.clipToPadding = false

        // Setup onClick listeners
        binding.text1.setOnClickListener { onConfirmClicked(it) }
        binding.text2.setOnClickListener { onClearClicked(it) }

        // Setup counter text
        if (data.showCounter) {
            binding.text3.apply {
                // For example, 2 selected out of a maximum of 5 shows "(2/5)". A null selection
                // counts as 0. updateCounter writes the same format.
                text = "(${viewModel.getSelectedItems()?.size ?: 0}/${data.maxNumber})"
                setVisible()
            }
            // The limit is set only when the counter is shown. Without a counter,
            // onItemSelectionChanged applies every change with no cap.
            selectionLimit = data.maxNumber
        } else {
            binding.text3.setGone()
        }
    }

    /**
     * Handle OK button click
     */
    private fun onConfirmClicked(view: View?) = parentFragmentManager.setFragmentResult(viewModel.getRequestKey(), bundleOf(PROFILE_ITEM_ARG to viewModel.getSelectedItems()))

    /**
     * Handle Clear button click
     */
    private fun onClearClicked(view: View?) = viewModel.toggleSelectAll()

    /**
     * Observe ViewModel LiveData
     */
    private fun observeViewModel() {
        // Observe items changes and update adapter
        viewModel.getItems().observe(this.viewLifecycleOwner) { updateItems(it) }

        // Observe all selected items and update the label of the button
        viewModel.getAllSelected().observe(this.viewLifecycleOwner) { updateButtonText(it) }

        // Observe no selected items and update text1 style
        viewModel.getNoneSelected().observe(this.viewLifecycleOwner) { updateHintStyle(it) }
    }

    /**
     * Update items in the adapter
     * @param newItems The new items
     */
    private fun updateItems(newItems: List<SignupDialogItem>) {
        signupDialogAdapter.submitList(newItems)
        // Forces every row to rebind, on top of whatever submitList dispatches.
        signupDialogAdapter.notifyDataSetChanged()
    }

    /**
     * Update button text based on selection state
     * @param allSelected Whether all items are selected
     */
    private fun updateButtonText(allSelected: Boolean) {
        binding.text2.setText(if (allSelected) R.string.dialog_tracking_deactivate_for_all_days else R.string.select_all)
    }

    /**
     * Update text1 style based on selection state
     * @param noneSelected Whether no items are selected
     */
    private fun updateHintStyle(noneSelected: Boolean) {
        // This mapping overrides any primaryButtonText set in onViewCreated once the observer
        // fires. With no selection the button gets the filled style and the clear_all label; with
        // any selection it gets the outlined style and the done label.
        if (noneSelected) {
            applyActiveStyle()
        } else {
            applyInactiveStyle()
        }
    }

    /**
     * Setup list layout for single selection
     * @param data The configuration data for the dialog
     */
    private fun setupListLayout(data: SignupDialogConfigData) {
        signupDialogAdapter = SignupDialogAdapter(this)
        binding.list.adapter = signupDialogAdapter

        val linearLayoutManager =  LinearLayoutManager(binding.list.context, LinearLayoutManager.VERTICAL, false)

        binding.list.layoutManager = linearLayoutManager

        // Add Material divider decoration to the list
        val dividerItemDecoration = MaterialDividerItemDecoration(
            binding.list.context,
            linearLayoutManager.orientation
        ).apply {
            // No divider is drawn below the last row.
            isLastItemDecorated = false

            // Customize the divider color
            dividerColor = ContextCompat.getColor(requireContext(), R.color.dividerColor)
        }

        binding.list.addItemDecoration(dividerItemDecoration)

        bindSingleSelection(data)
    }

    /**
     * Setup view pager layout for size and circumcision
     * @param data The configuration data for the dialog
     */
    private fun setupPagerLayout(
        data: SignupDialogConfigData.SizeAndCircumcisionConfig
    ) {
        // The pages run in childFragmentManager because the pager adapter is built with this
        // fragment. The listener is removed when the view is destroyed.
        childFragmentManager.setFragmentResultListener(
            SIZE_AND_CIRCUMCISION_VIEW_PAGER_REQUEST_KEY,
            viewLifecycleOwner,
            this@SignupDialogFragment
        )

        // Hide the list layout and show the view pager layout
        binding.layout.visibility = GONE
        binding.included.root.visibility = View.VISIBLE

        // Setup the SignupDialogPagerAdapter
        val pagerAdapter = SignupDialogPagerAdapter(
            fragment = this@SignupDialogFragment,
            sizeConfig = data.size,
            circumcisionConfig = data.circumcision
        )

        binding.included.pager.adapter = pagerAdapter

        // Attached after the adapter is set. Tab 0 is size and tab 1 is circumcision; any other
        // position stays unlabeled.
        TabLayoutMediator(binding.included.tabs, binding.included.pager) { tab, position ->
            configureTab(tab, position)
        }.attach()
    }

    /**
     * Configure the tab based on the position
     * @param tab The tab to configure
     * @param position The position of the tab
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        when (position) {
            0 -> tab.text = getString(R.string.dick_size)
            1 -> tab.text = getString(R.string.circumcision)
        }
    }



    /**
     * Update the counter text and toggle pending flags based on the current selection count
     * @param currentValue The current selection count
     */
    private fun updateCounter(currentValue: Int) {
        // Does nothing when no limit was configured.
        selectionLimit?.let { limit ->
            when {
                // With limit 5, a count of 5 clears the pending flags and a count of 4 may set
                // them.
                currentValue == limit -> viewModel.clearPendingFlags()
                isOneBelowLimit(limit, currentValue) -> viewModel.setPendingFlags()
            }

            // Update the counter text
            binding.text3.text = "(${currentValue}/${limit})"
        }
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // handle callback from the view pager
        when (requestKey) {
            SIZE_AND_CIRCUMCISION_VIEW_PAGER_REQUEST_KEY -> {
                val sizeResult = result.getSerializable(SIZE_ARG) as? DickSize
                val circumcisionResult = result.getSerializable(CIRCUMCISION_ARG) as? Concision

                // Page 1 is the circumcision tab, the last step, so both stored values go to the
                // parent. On page 0 the size is kept and the pager moves to page 1. A null or
                // wrongly typed result leaves the earlier value in the view model.
                if (binding.included.pager.currentItem == 1) {
                    // circumcision page: update concision result
                    circumcisionResult?.let { viewModel.setConcision(it) }

                    // return result
                    parentFragmentManager.setFragmentResult(
                        viewModel.getRequestKey(),
                        bundleOf(
                            SIZE_ARG to viewModel.dickSizeItem,
                            CIRCUMCISION_ARG to viewModel.concisionItem
                        )
                    )
                } else {
                    // size page: keep dick size selection in view model
                    sizeResult?.let { viewModel.setDickSize(it) }

                    // switch to circumcision selection
                    binding.included.pager.setCurrentItem(1, true)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so viewModelFactory is ready before onViewCreated
        // reads it.
        FragmentInjector.inject(this)

        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = ContentBinding.inflate(inflater, container, false).also { _binding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()

        // When the caller passed SIZE_AND_CIRCUMCISION_REQUEST_KEY, dismissing the dialog sends
        // the current size and circumcision values again. The parent may then get them after the
        // page-1 result as well.
        when(viewModel.getRequestKey()) {
            SIZE_AND_CIRCUMCISION_REQUEST_KEY -> {
                parentFragmentManager.setFragmentResult(
                    viewModel.getRequestKey(),
                    bundleOf(
                        SIZE_ARG to viewModel.dickSizeItem,
                        CIRCUMCISION_ARG to viewModel.concisionItem
                    )
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The dialog takes 90% of the screen width, e.g. 972 px on a 1080 px display. The
        // transparent window background means only the layout's own background is drawn.
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(width, ConstraintLayout.LayoutParams.WRAP_CONTENT)

        // Scoped to this dialog's viewModelStore, so the state is not shared with the parent
        // fragment.
        viewModel = ViewModelProvider(this.viewModelStore, viewModelFactory)[SignupDialogViewModel::class.java]

        // Only newInstance supplies this argument.
        val data = arguments?.getParcelable<SignupDialogConfigData>(CONFIG_ARG) ?: throw IllegalStateException("Data cannot be null")

        val requestKey = arguments?.getString(REQUEST_KEY) ?: throw IllegalStateException("Request key cannot be null")

        // Every result this dialog sends to the parent uses this key.
        viewModel.setRequestKey(requestKey)

        // Apply dialog showPrimaryButton and showSecondaryButton configurations
        binding.text2.visibility = if (data.showSecondaryButton) View.VISIBLE else GONE
        binding.text1.visibility = if (data.showPrimaryButton) View.VISIBLE else GONE

        // These are string resource ids. A null keeps the layout's default text.
        data.title?.let { binding.text4.text = getString(it) }
        data.secondaryButtonText?.let { binding.text2.text = getString(it) }
        data.primaryButtonText?.let { binding.text1.text = getString(it) }

        // LiveData delivers to these observers only once the view lifecycle is started. That is
        // after bindConfig below has set up the list.
        observeViewModel()

        bindConfig(data)
    }

    override fun onItemSelectionChanged(item: SignupDialogItem.UserInfoItem?, selected: Boolean) {
        item?.let {
            if (selectionLimit != null) {
                // Ensure that the number of selected items does not exceed the limit and update the UI accordingly
                val limit = selectionLimit!!
                // A change is applied only while isSelectionAtMost(limit) holds. Otherwise the tap
                // is ignored and the counter is left as it was.
                if (viewModel.isSelectionAtMost(limit)) {
                    // Update the selected item in the view model
                    viewModel.setItemSelected(it.value, selected)

                    // Update the counter text
                    updateCounter(viewModel.getSelectedItems()?.size ?: 0)
                }
            } else {
                // Update the selected item in the view model directly since there is no limit
                viewModel.setItemSelected(it.value, selected)
            }
        }
    }

    /**
     * In single selection a tap sends the item, possibly null, straight to the parent.
     */
    override fun onItemClicked(item: SignupDialogItem.UserInfoItem?, selected: Boolean) = parentFragmentManager.setFragmentResult(viewModel.getRequestKey(), bundleOf(PROFILE_ITEM_ARG to item))
}
