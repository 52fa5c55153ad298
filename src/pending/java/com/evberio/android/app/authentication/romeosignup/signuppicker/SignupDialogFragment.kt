/*
 * Shows a signup picker dialog whose content depends on the SignupDialogConfigData passed to
 * newInstance: a vertical single-choice list, a flexbox multi-choice list with an optional
 * counter, or a two-page size and circumcision pager. onViewCreated reads the arguments, creates
 * the view model, subscribes to its LiveData and then builds one of the three layouts. Choices go
 * back to the parent fragment manager as fragment results under the caller's request key. The
 * pager pages report to this fragment through the child fragment manager, and it forwards the
 * combined size and circumcision values.
 */
package com.evberio.android.app.authentication.romeosignup.signuppicker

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
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.tabs.TabLayoutMediator
import com.evberio.android.app.R
import com.evberio.android.app.authentication.romeosignup.signuppicker.adapter.SignupDialogItem
import com.evberio.android.app.authentication.romeosignup.signuppicker.model.SignupDialogConfigData
import com.evberio.android.app.content.model.profile.profiledata.Concision
import com.evberio.android.app.content.model.profile.profiledata.DickSize
import com.evberio.android.app.utils.dp
import com.evberio.android.app.utils.screenWidth
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import databinding.FragmentSignupDialogBinding
import picker.SignupDialogAdapter
import picker.SignupDialogItemListener
import picker.SizeAndCircumcisionPagerAdapter
import viewextensions.hideViews
import viewextensions.showViews
import javax.inject.Inject

class SignupDialogFragment : DialogFragment(), HasAndroidInjector, SignupDialogItemListener,
    FragmentResultListener {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private var _binding: FragmentSignupDialogBinding? = null
    /**
     * Valid only from onCreateView on; reading it earlier throws a NullPointerException because of
     * the non-null assertion.
     */
    private val binding: FragmentSignupDialogBinding get() = _binding!!
    private lateinit var signupDialogAdapter: SignupDialogAdapter
    private lateinit var viewModel: SignupDialogViewModel
    /**
     * Stays null unless the multi-selection setup turns the counter on, and a null value means
     * selections are not limited.
     */
    private var maxSelections: Int? = null

    override fun onAttach(context: Context) {
        se.a_2.b(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSignupDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * For the size and circumcision request key, the current values are also posted when the view
     * goes away, so closing the dialog without finishing the pager still reports what was chosen
     * so far.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (viewModel.requestKey == REQUEST_KEY_SIZE_ANDCIRCUMCISION_ARG) {
            parentFragmentManager.setFragmentResult(
                viewModel.requestKey, bundleOf(
                    SIZE_ARG to viewModel.size,
                    CIRCUMCISION_ARG to viewModel.circumcision
                )
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog takes 90 percent of the screen width, for example 972 px on a 1080 px wide
        // display, and its height wraps the content.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        viewModel =
            ViewModelProvider(viewModelStore, viewModelFactory).get(SignupDialogViewModel::class.java)
        (arguments ?: throw IllegalStateException("Data cannot be null")).apply {
            val configData = getParcelable<SignupDialogConfigData>(DIALOG_DATA_ARG) ?: throw IllegalStateException("Data cannot be null")
            viewModel.requestKey =
                getString(REQUEST_KEY_ARG) ?: throw IllegalStateException("Request key cannot be null")
            binding.buttonSelectAll.isVisible = configData.isSecondaryButtonVisible
            binding.buttonConfirm.isVisible = configData.isTitleVisible
            configData.titleRes?.let { binding.textviewTitle.text = getString(it) }
            configData.buttonRes?.let { binding.buttonSelectAll.text = getString(it) }
            configData.headerRes?.let { binding.buttonConfirm.text = getString(it) }
            // Observers are registered before the adapter exists, which works because LiveData
            // delivers to the view lifecycle owner only once it is started, after onViewCreated
            // has run setupSelectionView.
            observeViewModel()
            setupSelectionView(configData)
        }

    }

    private fun observeViewModel() {
        viewModel.items.observe(viewLifecycleOwner) {
            // notifyDataSetChanged after submitList forces every row to rebind, even when the new
            // list compares equal item by item.
            signupDialogAdapter.submitList(it)
            signupDialogAdapter.notifyDataSetChanged()
        }
        viewModel.showDeselectAll.observe(viewLifecycleOwner) {
            binding.buttonSelectAll.setText(
                if (it) R.string.signup_deselect_all else R.string.signup_select_all
            )
        }
        // When nothing is selected the confirm button turns into a secondary close button, and
        // otherwise it shows the primary done style.
        viewModel.allDeselected.observe(viewLifecycleOwner) {
            if (it) {
                styleCloseButton()
            } else styleDoneButton()
        }
    }

    private fun setupSingleSelectionView(data: SignupDialogConfigData) {
        signupDialogAdapter = SignupDialogAdapter(this)
        binding.recyclerView.adapter = signupDialogAdapter
        val llm = LinearLayoutManager(binding.recyclerView.context, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = llm
        val dividerItemDecoration = k6.a_2(binding.recyclerView.context, llm.orientation).apply {
            i(false)
            h(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.ds_alpha_disabled
                )
            )
        }
        binding.recyclerView.addItemDecoration(dividerItemDecoration)
        setupSingleSelectionData(data)
    }

    /**
     * A SizeAndCircumcisionConfig switches to the pager, and any other config must be a
     * SingleSelectionConfig or the cast throws ClassCastException.
     */
    @Suppress("DEPRECATION")
    private fun setupSingleSelectionData(data: SignupDialogConfigData) {
        when (data) {
            is SignupDialogConfigData.SizeAndCircumcisionConfig -> setupSizeAndCircumcisionView(data)
            else -> signupDialogAdapter.submitList((data as SignupDialogConfigData.SingleSelectionConfig).data)
        }
    }

    private fun setupSizeAndCircumcisionView(data: SignupDialogConfigData.SizeAndCircumcisionConfig) {
        // Pages in the pager post their results to the child fragment manager under this key, and
        // tying the listener to viewLifecycleOwner removes it when the view is destroyed.
        childFragmentManager.setFragmentResultListener(
            REQUEST_KEY_VIEWPAGER_ARG,
            viewLifecycleOwner,
            this
        )
        binding.layoutSelection.isVisible = false
        binding.layoutSizeAndCircumcision.root.isVisible = true
        val sizeAndCircumcisionPagerAdapter =
            SizeAndCircumcisionPagerAdapter(this, data.size, data.circumcision)
        binding.layoutSizeAndCircumcision.viewPager.adapter = sizeAndCircumcisionPagerAdapter
        // Page 0 is labelled as size and page 1 as circumcision, and any other position keeps an
        // empty tab title.
        TabLayoutMediator(
            binding.layoutSizeAndCircumcision.tabLayout,
            binding.layoutSizeAndCircumcision.viewPager
        ) { tab, position ->
            when (position) {
                0 -> tab.text = getString(R.string.prdata_personal_size)
                1 -> tab.text = getString(R.string.prdata_sexual_concision)
            }
        }.attach()
    }

    private fun styleCloseButton() {
        binding.buttonConfirm.apply {
            background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ds_button_secondary_romeo
            )
            text = getString(R.string.btn_close)
            setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.ds_color_state_button_secondary_romeo
                )
            )
        }
    }

    private fun styleDoneButton() {
        binding.buttonConfirm.apply {
            background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ds_button_primary_default
            )
            text = getString(R.string.edit_phrase_done)
            setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.ds_color_state_button_primary
                )
            )
        }
    }

    /**
     * With a limit set, the view model's canSelect decides whether the change is applied and the
     * counter is then refreshed. With no limit the change is applied directly. The let block
     * returns Unit, so the elvis branch runs only when maxSelections is null.
     */
    override fun onItemSelectionChanged(item: SignupDialogItem.UserInfoItem?, selected: Boolean) {
        item?.let {
            maxSelections?.let {
                if (viewModel.canSelect(it)) {
                    viewModel.updateSelection(item.value, selected)
                    updateCounter(viewModel.selectedItems?.size ?: 0)
                }
            } ?: viewModel.updateSelection(item.value, selected)
        }
    }

    /**
     * The limit checks read the counter text before it is rewritten. With a limit of 3, reaching 3
     * selections calls onLimitReached and shows (3/3), and dropping to 2 finds a 3 at index 1 of
     * the old text, so onLimitLifted runs and (2/3) is shown.
     */
    private fun updateCounter(selectionCount: Int) {
        maxSelections?.let { maxNumber ->
            when {
                selectionCount == maxNumber -> viewModel.onLimitReached()
                matchesCounter(maxNumber, selectionCount) -> viewModel.onLimitLifted()
            }
            binding.textviewCounter.text = "($selectionCount/$maxNumber)"
        }
    }

    // True when the counter still shows the limit and the selection just dropped below it
    private fun matchesCounter(maxNumber: Int, selectionCount: Int) =
        binding.textviewCounter.text[1].toString() == maxNumber.toString() && selectionCount == (maxNumber - 1)

    @Suppress("DEPRECATION")
    private fun setupMultiSelectionView(data: SignupDialogConfigData.MultiSelectionConfig) {
        // Items go to the view model, and the adapter receives them through the items observer
        // rather than directly.
        viewModel.setItems(data.items)
        binding.viewDividerBottom.showViews()

        // Set up adapter and manager for flexbox recycler view
        signupDialogAdapter = SignupDialogAdapter(this, null, multiSectionMode = data.isCounterVisible)
        binding.recyclerView.adapter = signupDialogAdapter
        // Rows fill left to right and wrap to new lines, with tags centred vertically inside each
        // line.
        val flexboxLayoutManager = FlexboxLayoutManager(binding.recyclerView.context).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
            alignItems = AlignItems.CENTER
        }
        binding.recyclerView.layoutManager = flexboxLayoutManager

        val params: ConstraintLayout.LayoutParams =
            binding.recyclerView.layoutParams as ConstraintLayout.LayoutParams
        val marginHorizontal =
            resources.getDimension(R.dimen.signup_selector_tags_margin_horizontal).toInt()
        params.setMargins(marginHorizontal, 0, marginHorizontal, 0)
        params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        // The maximum width applies only while the width is a match-constraint size, and the next
        // line sets the width to MATCH_PARENT.
        params.matchConstraintMaxWidth = (requireContext().screenWidth * 0.5).toInt()
        params.width = ConstraintLayout.LayoutParams.MATCH_PARENT

        binding.recyclerView.run {
            setPadding(0, requireContext().dp(16), 0, requireContext().dp(8))
            // With clipToPadding off, the 16 dp top and 8 dp bottom padding leaves space at the
            // ends while items can still scroll through it.
            clipToPadding = false
        }

        // Confirm posts the view model's current selection to the caller under PROFILE_ITEM_ARG
        // and leaves the dialog open.
        binding.buttonConfirm.setOnClickListener {
            parentFragmentManager.setFragmentResult(
                viewModel.requestKey, bundleOf(
                    PROFILE_ITEM_ARG to viewModel.selectedItems
                )
            )
        }

        binding.buttonSelectAll.setOnClickListener {
            viewModel.submit()
        }

        // The counter starts from the selection already held by the view model, for example (0/5),
        // and setting maxSelections turns on the limit checks in onItemSelectionChanged.
        if (data.isShowCounter) {
            binding.textviewCounter.run {
                text = "(${viewModel.selectedItems?.size ?: 0}/${data.maxNumber})"
                showViews()
            }
            maxSelections = data.maxNumber
        } else {
            binding.textviewCounter.hideViews()
        }
    }

    /**
     * In single-selection mode a tap sends the tapped item at once, and the selected flag is not
     * used.
     */
    override fun onItemClicked(item: SignupDialogItem.UserInfoItem?, selected: Boolean) {
        parentFragmentManager.setFragmentResult(
            viewModel.requestKey, bundleOf(
                PROFILE_ITEM_ARG to item
            )
        )
    }

    private fun setupSelectionView(data: SignupDialogConfigData) {
        // The last two branches are complements, so every config gets one of the three layouts,
        // and a config sent to the multi-selection branch must be a MultiSelectionConfig or the
        // cast throws.
        when {
            data is SignupDialogConfigData.SizeAndCircumcisionConfig -> setupSizeAndCircumcisionView(
                data
            )
            data.isCounterVisible -> {
                setupSingleSelectionView(data)
            }
            !data.isCounterVisible -> {
                setupMultiSelectionView(data as SignupDialogConfigData.MultiSelectionConfig)
            }
        }
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when (requestKey) {
            REQUEST_KEY_VIEWPAGER_ARG -> {
                // The as? casts turn missing or mistyped values into null, and a null value leaves
                // the stored one unchanged.
                val size = result.getSerializable(SIZE_ARG) as? DickSize
                val circumcision = result.getSerializable(CIRCUMCISION_ARG) as? Concision

                // A result from the size page stores the size and moves the pager to the
                // circumcision page with animation. A result from the circumcision page stores it
                // and posts both values to the parent.
                if (binding.layoutSizeAndCircumcision.viewPager.currentItem == 1) {
                    circumcision?.let {
                        viewModel.setCircumcision(it)
                    }
                    parentFragmentManager.setFragmentResult(
                        viewModel.requestKey, bundleOf(
                            SIZE_ARG to viewModel.size,
                            CIRCUMCISION_ARG to viewModel.circumcision
                        )
                    )
                } else {
                    size?.let {
                        viewModel.setSize(it)
                    }
                    binding.layoutSizeAndCircumcision.viewPager.setCurrentItem(1, true)
                }
            }
        }
    }

    override fun androidInjector() = injector

    companion object Factory {
        /**
         * Internal so that callers can use it as their request key, and that key is what enables
         * the extra result posted in onDestroyView.
         */
        internal const val REQUEST_KEY_SIZE_ANDCIRCUMCISION_ARG =
            "sizeAndCircumcisionRequestKey"
        private const val REQUEST_KEY_ARG =
            "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.requestKey"
        private const val DIALOG_DATA_ARG =
            "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.configArg"
        /**
         * Public because the parent reads the chosen item or list from the result bundle under
         * this key.
         */
        const val PROFILE_ITEM_ARG =
            "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.profileItemArg"
        private const val REQUEST_KEY_VIEWPAGER_ARG = "signupDialogViewPagerRequestKey"
        private const val SIZE_ARG = "sizeArg"
        private const val CIRCUMCISION_ARG = "circumcisionArg"

        /**
         * The config and request key are stored as arguments, which the framework restores when it
         * recreates the fragment, and onViewCreated requires both.
         */
        fun newInstance(config: SignupDialogConfigData, requestKey: String): SignupDialogFragment =
            SignupDialogFragment().apply {
                arguments = bundleOf(
                    DIALOG_DATA_ARG to config,
                    REQUEST_KEY_ARG to requestKey
                )
            }
    }
}
