/*
 * A dialog that lets a user pick profile values during signup, driven by a config passed in its
 * arguments, and sends the choice back through the parent fragment manager under a request key
 * chosen by the caller. onViewCreated reads the config and key, sets up the buttons and title, and
 * then setupConfig picks one of three layouts: a two-tab pager for size and circumcision, a
 * vertical single-choice list, or a wrapping multi-select grid with an optional counter. Selection
 * state lives in SignupDialogViewModel, and the fragment observes its items, toggle state and
 * primary-button flag. Create the dialog through newInstance, because onViewCreated throws when
 * the arguments are missing.
 */
package com.evberio.android.app.authentication.signup.signuppicker

import P3.a_2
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
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.google.android.material.tabs.TabLayoutMediator
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogAdapter
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogItem
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupItemListener
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SizeCircumcisionPagerAdapter
import com.evberio.android.app.authentication.signup.signuppicker.model.SignupDialogConfigData
import com.evberio.android.app.content.model.profile.profiledata.Concision
import com.evberio.android.app.content.model.profile.profiledata.DickSize
import com.evberio.android.app.utils.DistanceUtils
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import databinding.FragmentSignupDialogBinding
import extensions.hide
import extensions.show
import javax.inject.Inject

class SignupDialogFragment : DialogFragment(), HasAndroidInjector, SignupItemListener,
    FragmentResultListener {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: SignupDialogViewModel

    private lateinit var binding: FragmentSignupDialogBinding
    private lateinit var signupDialogAdapter: SignupDialogAdapter

    /**
     * Set only when a multi-select config shows a counter. While it is null, selections are not
     * capped and updateCounter does nothing.
     */
    private var maxSelectionCount: Int? = null

    override fun androidInjector() = injector

    override fun onAttach(context: Context) {
        a_2.b(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSignupDialogBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // In the size and circumcision flow, closing the dialog still delivers the current
        // selections to the parent, even if the user never reached the second tab.
        if (viewModel.requestKey == "sizeAndCircumcisionRequestKey") {
            parentFragmentManager.setFragmentResult(viewModel.requestKey, bundleOf(
                "sizeArg" to viewModel.selectedSize,
                "circumcisionArg" to viewModel.selectedCircumcision
            ))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The dialog window is 90% of the screen width and wraps its content in height. For
        // example, a 1080 px wide screen gives a 972 px window.
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(
            width,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // The view model is scoped to this fragment's own store, so its selection state belongs to
        // this dialog only.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(SignupDialogViewModel::class.java)

        viewModel.run {

            // Missing arguments and a missing config throw the same IllegalStateException. A
            // missing request key throws its own message.
            arguments?.let { arguments ->
                val config : SignupDialogConfigData? = arguments.getParcelable(
                    "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.configArg"
                )

                config?.let { data ->
                    val requestKey = requireArguments().getString(
                        "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.requestKey"
                    ) ?: throw IllegalStateException("Request key cannot be null")

                    // Store the key before any observer or setup runs, because every
                    // setFragmentResult call here reads viewModel.requestKey.
                    initRequestKey(requestKey)

                    binding.secondaryButton.run {
                        visibility = when {
                            data.showSecondaryButton -> View.VISIBLE
                            else -> View.GONE
                        }
                    }
                    binding.primaryButton.run {
                        visibility = when {
                            !data.showPrimaryButton -> View.GONE
                            else -> View.VISIBLE
                        }
                    }

                    data.title?.let { titleId ->
                        binding.textviewTitle.text = getString(titleId)
                    }
                    data.secondaryButtonText?.let { submitButtonTextId ->
                        binding.secondaryButton.text = getString(submitButtonTextId)
                    }
                    data.primaryButtonText?.let { cancelButtonTextId ->
                        binding.primaryButton.text = getString(cancelButtonTextId)
                    }

                    // The items observer uses signupDialogAdapter, which setupConfig creates on
                    // the next line. LiveData dispatches only once the view lifecycle has started,
                    // which happens after onViewCreated returns.
                    observeViewModel()
                    setupConfig(data)

                } ?: throw IllegalStateException("Data cannot be null")
            } ?: throw IllegalStateException("Data cannot be null")
        }
    }

    /**
     * A null item is ignored. With a cap, a change is applied only while canSelectMore allows it,
     * and the counter is then refreshed. Without a cap, the change is applied and the counter is
     * left alone.
     */
    override fun onItemChecked(item: SignupDialogItem.UserInfoItem?, isChecked: Boolean) {
        item?.let { info ->
            maxSelectionCount?.let { maxSelectionCount ->
                if (viewModel.canSelectMore(maxSelectionCount)) {
                    viewModel.updateItemSelection(info.userInfo, isChecked)
                    updateCounter(viewModel.selectedItems?.size ?: 0)
                }
            } ?: viewModel.updateItemSelection(info.userInfo, isChecked)
        }
    }

    override fun onProfileItemClick(item: SignupDialogItem.UserInfoItem?, isChecked: Boolean) {
        // Sends the tapped item straight to the parent under the profile item key. This is the
        // same key the multi-select primary button uses for its list.
        parentFragmentManager.setFragmentResult(viewModel.requestKey, bundleOf(
            "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.profileItemArg" to item
        ))
    }

    /**
     * Results come from the pager pages, through the child listener registered in setupTabLayout.
     * On page 0 the size is stored and the pager moves to page 1. On page 1 the circumcision is
     * stored and both values are published to the parent. A value of the wrong type becomes null
     * and leaves the view model unchanged.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        if (requestKey == "signupDialogViewPagerRequestKey") {
            val size = result.getSerializable("sizeArg") as? DickSize
            val circumcision = result.getSerializable("circumcisionArg") as? Concision

            if (binding.sizeCircumcisionLayout.viewPager.currentItem == 1) {
                circumcision?.let { viewModel.updateCircumcision(it) }
                parentFragmentManager.setFragmentResult(viewModel.requestKey, bundleOf(
                    "sizeArg" to viewModel.selectedSize,
                    "circumcisionArg" to viewModel.selectedCircumcision
                ))
            } else {
                size?.let { viewModel.updateSize(it) }
                binding.sizeCircumcisionLayout.viewPager.setCurrentItem(1, true)
            }
        }
    }

    private fun observeViewModel() {
        viewModel.items.observe(viewLifecycleOwner) {
            signupDialogAdapter.submitList(it)
            // Forces every row to rebind, so selection states redraw even when the submitted list
            // matches the previous one.
            signupDialogAdapter.notifyDataSetChanged()
        }
        viewModel.toggleState.observe(viewLifecycleOwner) {
            binding.secondaryButton.run {
                // A true state shows the select label and false shows the details label.
                setText(if (it) R.string.map_popup_select else R.string.map_popup_details)
            }
        }

        // This flag is switched by updateCounter, so in multi-select the primary button's style
        // follows whether the cap has been reached.
        viewModel.primaryButtonActive.observe(viewLifecycleOwner) {
            if (it) {
                setActiveButtonStyle()
            } else {
                setInactiveButtonStyle()
            }
        }

    }

    private fun setInactiveButtonStyle() {
        binding.primaryButton.run {
            background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.selector_domains_insert_button_v2
            )
            // This replaces any primaryButtonText from the config once the flag emits false.
            text = getString(R.string.description_title)
            setTextColor(ContextCompat.getColor(requireContext(), R.color.default_body_text))
        }
    }

    private fun setActiveButtonStyle() {
        binding.primaryButton.run {
            background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.selector_quickselect_done
            )
            // This replaces the configured primary text whenever the flag emits true.
            text = getString(R.string.map_quickselect_button)
            setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
        }
    }

    private fun setupConfig(data: SignupDialogConfigData) {
        // A size config goes straight to the tabs. Every other config is split on isSingleChoice,
        // and a multi-choice config must be a MultiSelectionConfig for the cast to hold.
        when (data) {
            is SignupDialogConfigData.SizeAndCircumcisionConfig -> {
                setupTabLayout(data)
            }
            else -> {
                when {
                    data.isSingleChoice -> setupListLayout(data)
                    !data.isSingleChoice -> {
                        setupMultiSelection(data as SignupDialogConfigData.MultiSelectionConfig)
                    }
                }
            }
        }
    }

    private fun setupMultiSelection(config: SignupDialogConfigData.MultiSelectionConfig) {
        // Multi-select items go through the view model and arrive through the items observer.
        // Single-choice items go directly to the adapter instead.
        viewModel.setItems(config.items)
        binding.viewDividerBottom.show()

        signupDialogAdapter = SignupDialogAdapter(this, null, config.isSingleChoice)
        binding.recyclerView.adapter = signupDialogAdapter

        // Items are laid out left to right and wrap onto new rows, each row centred vertically.
        FlexboxLayoutManager(binding.recyclerView.context).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
            alignItems = AlignItems.CENTER
            binding.recyclerView.layoutManager = this
        }

        (binding.recyclerView.layoutParams as ConstraintLayout.LayoutParams).apply {
            val marginParam = (resources.getDimension(R.dimen.text_margin)).toInt()
            setMargins(marginParam, 0, marginParam, 0)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            // The list grows with its content up to half the screen height and then scrolls. For
            // example, a 2000 px tall screen caps it at 1000 px.
            matchConstraintMaxHeight = DistanceUtils.getScreenHeight(requireContext()).times(0.5).toInt()
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        binding.recyclerView.setPadding(
            0,
            DistanceUtils.dpToPx(requireContext(), 16),
            0,
            DistanceUtils.dpToPx(
                requireContext(),
                8
            )
        )

        // Rows can scroll into the top and bottom padding instead of being cut off at it.
        binding.recyclerView.clipToPadding = false
        // Publishes the whole current selection list, which may be null, to the parent.
        binding.primaryButton.setOnClickListener {
            parentFragmentManager.setFragmentResult(viewModel.requestKey, bundleOf(
                "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.profileItemArg" to viewModel.selectedItems
            ))
        }

        binding.secondaryButton.setOnClickListener {
            viewModel.onToggleClicked()
        }

        // The counter starts as, for example, "(0/3)" for a cap of 3. Only then is
        // maxSelectionCount set, which turns on capping in onItemChecked.
        if (config.showCounter) {

            binding.textviewCounter.run {
                text =
                    "(${viewModel.selectedItems?.size ?: 0}/${config.maxSelection})"
                show()
            }
            maxSelectionCount = config.maxSelection
        } else {

            binding.textviewCounter.hide()
        }
    }

    private fun setupListLayout(data: SignupDialogConfigData) {
        signupDialogAdapter = SignupDialogAdapter(this)
        binding.recyclerView.adapter = signupDialogAdapter

        // Builds a vertical list with dividers between rows but none after the last row.
        LinearLayoutManager(binding.recyclerView.context, RecyclerView.VERTICAL, false).apply {
            binding.recyclerView.layoutManager = this
            val dividerItemDecoration = MaterialDividerItemDecoration(binding.recyclerView.context, orientation).apply {
                isLastItemDecorated = false
                dividerColor = ContextCompat.getColor(
                    requireContext(),
                    2131099816
                )
            }
            binding.recyclerView.addItemDecoration(dividerItemDecoration)
        }

        setupSingleSelection(data)
    }

    private fun setupSingleSelection(data: SignupDialogConfigData) {
        when (data) {
            is SignupDialogConfigData.SizeAndCircumcisionConfig -> {
                setupTabLayout(data)
            }
            else -> {
                // Every non-size config reaching here is cast to SingleSelectionConfig, and its
                // items are shown without going through the view model.
                signupDialogAdapter.submitList((data as SignupDialogConfigData.SingleSelectionConfig).items)
            }
        }
    }

    private fun setupTabLayout(config: SignupDialogConfigData.SizeAndCircumcisionConfig) {
        // The listener is tied to the view lifecycle, so page results reach onFragmentResult only
        // while the dialog's view exists. The key must match the one the pager pages use.
        childFragmentManager.setFragmentResultListener(
            "signupDialogViewPagerRequestKey",
            viewLifecycleOwner,
            this
        )
        // The normal content is hidden and the pager takes its place.
        binding.contentLayout.isVisible = false
        binding.sizeCircumcisionLayout.root.isVisible = true
        binding.sizeCircumcisionLayout.viewPager.adapter = SizeCircumcisionPagerAdapter(this, config.size, config.circumcision)
        TabLayoutMediator(binding.sizeCircumcisionLayout.tabLayout, binding.sizeCircumcisionLayout.viewPager) { tab, position ->
            when (position) {
                0 -> tab.text = getString(R.string.signup_tab_size)
                1 -> tab.text = getString(R.string.signup_tab_circumcision)
            }
        }.attach()
    }

    /**
     * With a cap of 3, a count of 3 activates the primary button. Dropping from 3 to 2 deactivates
     * it, and counts in between leave it as it is. The check reads the counter text, so it must
     * run before that text is rewritten below.
     */
    private fun updateCounter(newCount: Int) {
        maxSelectionCount?.let { numberOfSelection ->
            when {
                newCount == numberOfSelection -> {
                    viewModel.activatePrimaryButton()
                }
                matchesPreviousSelection(numberOfSelection, newCount) -> {
                    viewModel.deactivatePrimaryButton()
                }
            }
            binding.textviewCounter.text = "($newCount/$numberOfSelection)"
        }
    }

    // Compares the count currently shown in the counter with the limit.
    private fun matchesPreviousSelection(
        numberOfSelection: Int,
        increasedNumber: Int
    ): Boolean {
        // Index 1 of a counter such as "(3/3)" is the digit of the count currently shown. With a
        // cap of 3 and a new count of 2, "3" equals "3" and 2 equals 3 − 1, so this returns true.
        val previousNumber = binding.textviewCounter.text[1].toString()
        return previousNumber == numberOfSelection.toString() &&
            increasedNumber == numberOfSelection - 1
    }

    companion object {

        /**
         * Both argument keys must match the ones read in onViewCreated, or the dialog throws when
         * its view is created.
         */
        fun newInstance(config: SignupDialogConfigData, requestKey: String): SignupDialogFragment {
            val fragment = SignupDialogFragment()
            fragment.arguments = bundleOf(
                "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.configArg" to config,
                "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.requestKey" to requestKey
            )
            return fragment
        }

    }
}
