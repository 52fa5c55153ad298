/*
 * Hosts the search filter settings screen, where sliders, option views and a tag container edit
 * the filter that a SearchFilterViewModel holds. On view creation the fragment gets the view
 * model, passes it the sorting argument, binds every emitted FilterDataModel into the views and
 * wires each control so user changes go back to the view model. Tag editing replaces this screen
 * with a WelviToFragment and shares the tag views as transition elements. Results come back
 * through fragment result keys. getResultFlow either returns the open tag screen's result or saves
 * the current filter.
 */
package com.evberio.android.app.talvotia.search_filter_settings.ui

import app.imageformat.AppUtils2
import injection.FragmentInjector
import android.content.Context
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.ChangeTransform
import android.transition.Fade
import android.transition.TransitionSet
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionManager
import app.databinding.SearchFilterSettingsBinding
import app.imageformat.AppUtils
import app.imageformat.DistanceUnitTransformator
import app.imageformat.HeightSliderFormatter
import app.imageformat.WeightSliderFormatter
import app.search.filter.SearchFilterViewModel
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.search.OnlineStatusFilter
import com.evberio.android.app.core.ui.components.SelectableTextView
import com.evberio.android.app.core.ui.components.slider.OnRangeSeekBarChangeListener
import com.evberio.android.app.core.ui.components.slider.RangeSlider
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.talvotia.search_filter_settings.data.model.FilterDataModel
import com.evberio.android.app.talvotia.search_filter_settings.data.model.Tag
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject
import welvito.WelviToFragment

class SearchFilterSettingsFragment : Fragment(), HasAndroidInjector,
    OnRangeSeekBarChangeListener, FragmentResultListener {

    /**
     * Filled by FragmentInjector in onAttach and returned by androidInjector, so child fragments
     * can be injected through this fragment.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * Used in onViewCreated to build the SearchFilterViewModel scoped to this fragment's
     * viewModelStore.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private var _binding: SearchFilterSettingsBinding? = null
    /**
     * Throws if read before onCreateView has set _binding, so every view access must run after the
     * view exists.
     */
    private val binding get() = _binding!!
    private lateinit var viewModel: SearchFilterViewModel

    override fun androidInjector(): AndroidInjector<Any> = injector

    /**
     * "plus_tags_request_key" replaces the view model's tags with the returned list and redraws
     * the tag views. If the bundle has no list, nothing changes. "clear_filters_key" resets the
     * filter the same way a confirmed reset from the menu does. Any other key is ignored.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when {
            requestKey == "plus_tags_request_key" -> {
                result.getParcelableArrayList<Tag>("selected_plus_tags_bundle")?.let {
                    viewModel.setTags(it.toList())
                    updateTagViews()
                }
            }
            requestKey == "clear_filters_key" -> {
                viewModel.refreshFilter()
            }
            else -> Unit
        }
    }

    /**
     * Reads viewModel.sorting, so setSorting must have run first. The slider is shown only when
     * isWithRadius is true; a false or null sorting hides it.
     */
    private fun updateDistanceSlider() {
        if (viewModel.sorting?.isWithRadius == true) {
            binding.slider.visibility = View.VISIBLE
            binding.slider.setUnitTransformator(DistanceUnitTransformator(requireContext()))
            binding.slider.measurementUnitName =
                getString(if (AppUtils2.isMetric()) R.string.km_short else R.string.sign_square_miles)
            binding.slider.disableOffFunctionality()
            // The top 1_000 of this range is above 100_000, and onRangeSeekBarValuesChanged turns
            // any value there into 20_000_000.
            binding.slider.setAbsoluteRange(1_000f, 101_000f)
            binding.slider.setOnRangeSeekBarChangeListener(this)
        } else {
            binding.slider.visibility = View.GONE
        }
    }

    /**
     * One listener serves all three options and tells them apart by view identity. Each option
     * adds or removes its whole group of position strings, so the first option covers both
     * TOP_ONLY and MORE_TOP.
     */
    private fun setupPositionSelectors() {
        val listener = SelectableTextView.OnSelectListener { view, selected ->
            when (view) {
                binding.optionsBlock.firstOption -> {
                    viewModel.updatePositions(selected, listOf("TOP_ONLY", "MORE_TOP"))
                }
                binding.optionsBlock.secondOption -> {
                    viewModel.updatePositions(selected, listOf("VERSATILE"))
                }
                binding.optionsBlock.thirdOption -> {
                    viewModel.updatePositions(selected, listOf("BOTTOM_ONLY", "MORE_BOTTOM"))
                }
            }
        }
        binding.optionsBlock.firstOption.setOnSelectListener(listener)
        binding.optionsBlock.secondOption.setOnSelectListener(listener)
        binding.optionsBlock.thirdOption.setOnSelectListener(listener)
    }

    /**
     * Runs once from onViewCreated after setSorting, since the distance slider depends on the
     * sorting.
     */
    private fun setupViews() {
        updateDistanceSlider()
        setupAgeSlider()
        setupPositionSelectors()
        setupHeightSlider()
        setupWeightSlider()
        setupSelectorToggle()
        setupOnlineStatusSelectors()
        setupTagContainerListener()
    }

    private fun setupWeightSlider() {
        // Only an explicit false gives pounds with WeightSliderFormatter. Otherwise kilograms are
        // used with no formatter. The absolute range of 45 to 200 is the same in both cases.
        if (viewModel.isPreferenceFlag == false) {
            binding.rangeSliderThree.measurementUnitName = getString(R.string.lbs)
            binding.rangeSliderThree.setUnitTransformator(WeightSliderFormatter())
        } else {
            binding.rangeSliderThree.measurementUnitName = getString(R.string.kg)
        }

        binding.rangeSliderThree.disableOffFunctionality()
        binding.rangeSliderThree.setDescriptionText(getString(R.string.label_filter_weight))
        binding.rangeSliderThree.setAbsoluteRange(45f, 200f)
        binding.rangeSliderThree.setOnRangeSeekBarChangeListener(this)
    }

    /**
     * The filter is reset only if the user confirms. Cancelling leaves every value as it is.
     */
    private fun onClearFiltersClicked() {
        UiMessageHelper.showConfirmDialogByResId(
            requireContext(),
            R.string.really_want_to_clear_filter,
            object : UiMessageHelper.ConfirmationListener {
                override fun onResult(confirmed: Boolean) {
                    if (confirmed) {
                        viewModel.refreshFilter()
                    }
                }
            })
    }

    /**
     * While filtering is disabled, the tags cannot be modified, the container is gone and the
     * title is shown. When filtering is enabled, only the container is made visible, and the title
     * keeps whatever visibility it already had. The icon uses INVISIBLE, so it keeps its space in
     * the layout.
     */
    private fun updateTagViews() {
        binding.tagContainer.setCanModifyTags(viewModel.isFilterEnabled)

        binding.tagContainer.setTags(viewModel.activeTags)
        binding.iconView.visibility = if (viewModel.isFilterEnabled) View.VISIBLE else View.INVISIBLE

        if (!viewModel.isFilterEnabled) {
            binding.titleText.visibility = View.VISIBLE
            binding.tagContainer.visibility = View.GONE
        } else {
            binding.tagContainer.visibility = View.VISIBLE
        }

        AppUtils2.shareViaFirebase(requireActivity(), "filter")
        // Renames the tag views by index with no transaction, so the names already match when
        // openTagSelection shares them.
        val views: List<TagView> = binding.tagContainer.tagViews
        setTagIndices(views, null)
    }

    /**
     * Deselects the three status views and empties the view model's list, which keeps the view
     * state and the list in step.
     */
    private fun clearOnlineStatusFilters() {
        binding.optionTwo.isSelected = false
        binding.optionThree.isSelected = false
        binding.optionOne.isSelected = false
        viewModel.onlineStatusFilters.clear()
    }

    /**
     * The observer calls this without the flag, so bound values are always animated.
     */
    private fun bindFilterData(model: FilterDataModel, animate: Boolean = true) {
        binding.slider.setMinValueAnimated(model.radius.toFloat(), animate)
        binding.rangeSliderOne.setSelectedValues(model.ageMin.toFloat(), model.ageMax.toFloat(), animate)
        binding.rangeSliderTwo.setSelectedValues(model.heightMin.toFloat(), model.heightMax.toFloat(), animate)
        binding.rangeSliderThree.setSelectedValues(model.weightMin.toFloat(), model.weightMax.toFloat(), animate)
        // Options are selected from the model's position strings. The first one is selected if
        // either of its two strings is present, which matches the groups used in
        // setupPositionSelectors.
        binding.optionsBlock.firstOption.isSelected = model.analPosition.contains("TOP_ONLY")
                || model.analPosition.contains("MORE_TOP")
        binding.optionsBlock.secondOption.isSelected = model.analPosition.contains("VERSATILE")
        binding.optionsBlock.thirdOption.isSelected =
            model.analPosition.contains("BOTTOM_ONLY")
                    || model.analPosition.contains("MORE_BOTTOM")

        // Appends the model's statuses to the view model's list without clearing it first.
        viewModel.onlineStatusFilters.addAll(model.onlineStatus)

        // optionTwo stands for ONLINE, optionOne for DATE and optionThree for SEX. lastOption
        // reflects isWithPicture.
        binding.optionTwo.isSelected = model.onlineStatus.contains(OnlineStatusFilter.ONLINE)
        binding.optionOne.isSelected = model.onlineStatus.contains(OnlineStatusFilter.DATE)
        binding.optionThree.isSelected = model.onlineStatus.contains(OnlineStatusFilter.SEX)
        binding.lastOption.isSelected = model.isWithPicture

        updateTagViews()
    }

    // Gives each tag view its index as transition name so it can be shared with the next screen
    private fun setTagIndices(views: List<TagView>, transaction: FragmentTransaction?) {
        // Names follow position, so three tags get "0", "1" and "2". With a null transaction the
        // views are only named and nothing is shared.
        for (i in views.indices) {
            val tagView = views[i]
            ViewCompat.setTransitionName(tagView, i.toString())
            transaction?.addSharedElement(tagView, i.toString())
        }
    }

    /**
     * Builds a new WelviToFragment with the current tags and the shared-element transitions, and
     * puts it in place of this screen on the back stack.
     */
    private fun openTagSelection(initList: List<Tag>) {
        val supportFragmentManager = requireActivity().supportFragmentManager
        val ta: FragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment =
            WelviToFragment().apply {
                arguments = bundleOf("key_initial_list" to initList)
                // set transition animation
                sharedElementEnterTransition = TransitionSet()
                    .addTransition(ChangeBounds())
                    .addTransition(ChangeTransform())
                enterTransition = Fade()
                sharedElementReturnTransition = TransitionSet()
                    .addTransition(ChangeBounds())
                    .addTransition(ChangeTransform())
            }

        // notify fragments about naming the views
        val viewsToShare = binding.tagContainer.tagViews
        // Shared elements must be added to the transaction before commit, so the tags are named
        // and registered here.
        setTagIndices(viewsToShare, ta)

        exitTransition = Fade()
        ta.replace(
            R.id.mainFragmentContainer, fragment,
            WelviToFragment::class.java.simpleName
        )
        ta.addToBackStack(BACK_STACK_NAME)
        ta.commit()
    }



    /**
     * Clearing before adding leaves the list with exactly ONLINE, DATE and SEX, whatever it held
     * before.
     */
    private fun selectAllOnlineStatuses() {
        binding.optionTwo.isSelected = true
        binding.optionThree.isSelected = true
        binding.optionOne.isSelected = true
        val list = viewModel.onlineStatusFilters
        list.clear()
        list.add(OnlineStatusFilter.ONLINE)
        list.add(OnlineStatusFilter.DATE)
        list.add(OnlineStatusFilter.SEX)
    }

    private fun setupAgeSlider() {
        // Inside with, a bare this means the slider, so the fragment is passed explicitly as the
        // change listener.
        with(binding.rangeSliderOne) {
            setDescriptionText(getString(R.string.age_range))
            disableOffFunctionality()
            setAbsoluteRange(18f, 99f)
            measurementUnitName = getString(R.string.years)
            setOnRangeSeekBarChangeListener(this@SearchFilterSettingsFragment)
            // Reports values while the thumb is dragged as well, not only when it is released.
            enableNotifyViewWhileDragging()
        }
    }


    private fun setupSelectorToggle() {
        // The selection state goes straight to setFlagEnabled.
        binding.lastOption.setOnSelectListener { view, selected ->
                viewModel.setFlagEnabled(selected)
            }
    }

    private fun setupOnlineStatusSelectors() {
        // optionTwo works as a master switch. Selecting it selects all three statuses, and
        // deselecting it clears all three.
        binding.optionTwo.setOnSelectListener { view, selected ->
                if (!selected) {
                    clearOnlineStatusFilters()
                } else {
                    selectAllOnlineStatuses()
                }
        }
        binding.optionOne.setOnSelectListener { view, selected ->
            if (!selected) {
                // removeIf removes every DATE entry, not only the first one.
                viewModel.onlineStatusFilters.removeIf { it == OnlineStatusFilter.DATE }
            } else {
                viewModel.onlineStatusFilters.add(OnlineStatusFilter.DATE)
            }
        }
        binding.optionThree.setOnSelectListener { view, selected ->
            if (!selected) {
                viewModel.onlineStatusFilters.removeIf { it == OnlineStatusFilter.SEX }
            } else {
                viewModel.onlineStatusFilters.add(OnlineStatusFilter.SEX)
            }
        }
    }

    private fun setupHeightSlider() {
        // Here the flag is read as a plain Boolean. True gives centimetres with no formatter.
        // False gives feet with HeightSliderFormatter, still over the range of 140 to 213.
        if (viewModel.isPreferenceFlag) {
            binding.rangeSliderTwo.measurementUnitName = "cm"
        } else {
            binding.rangeSliderTwo.measurementUnitName = "ft"
            binding.rangeSliderTwo.setUnitTransformator(HeightSliderFormatter())
        }
        binding.rangeSliderTwo.disableOffFunctionality()
        binding.rangeSliderTwo.setDescriptionText(getString(R.string.height))
        binding.rangeSliderTwo.setAbsoluteRange(140f, 213f)
        binding.rangeSliderTwo.setOnRangeSeekBarChangeListener(this)
    }

    private fun setupTagContainerListener() {
        // The icon, the title, the add action and a tap on any tag all open the same selection
        // screen with the active tags.
        binding.iconView.setOnClickListener {
            openTagSelection(viewModel.activeTags)
        }
        binding.titleText.setOnClickListener {
            openTagSelection(viewModel.activeTags)
        }

        binding.tagContainer.setListener(object : TagContainer.TagContainerListener {
            override fun onAddClicked() {
                openTagSelection(viewModel.activeTags)
            }

            override fun onTagRemoved(tag: Tag, index: Int) {
                val view = requireView()
                // The delayed transition starts before toggleTag, so the layout changes that
                // follow the removal are animated on the root view.
                TransitionManager.beginDelayedTransition(view as ViewGroup, androidx.transition.AutoTransition())
                viewModel.toggleTag(tag)
            }

            override fun onTagClicked(tag: Tag?) {
                openTagSelection(viewModel.activeTags)
            }

            override fun onTagToggled(tag: Tag?, checked: Boolean?) {
                // no op
            }

        })
    }

    /**
     * If a WelviToFragment is found under its tag, its result is returned and nothing is saved.
     * Otherwise the online status filters are applied before the save is requested. Exactly one
     * branch assigns single, so the final !! does not fail.
     */
    fun getResultFlow(): Single<Boolean> {
        // in case of an open plus-tag screen return its result
        // else save the current filters

        var single: Single<Boolean>? = null
        (parentFragmentManager.findFragmentByTag(WelviToFragment::class.java.simpleName) as WelviToFragment?)?.let {
            single = it.welviToResult()
        } ?: run {
            viewModel.applyOnlineStatusFilters()
            single = viewModel.saveFilterSingle()
        }

        return single!!
    }

    /**
     * A null minimum is ignored. Values are truncated with toInt, so 25.9 becomes 25.
     */
    override fun onRangeSeekBarValuesChanged(slider: RangeSlider?, minValue: Float?, maxValue: Float) {
        if (minValue == null) return
        when {
            slider == binding.slider -> {
                // The distance uses only the minimum value. For example, 100_500 becomes
                // 20_000_000, while 100_000 stays 100_000.
                if (minValue.toInt() > 100_000) {
                    viewModel.setDistance(20_000_000)
                } else {
                    viewModel.setDistance(minValue.toInt())
                }
            }
            slider == binding.rangeSliderOne -> viewModel.setAgeRange(minValue.toInt(), maxValue.toInt())
            slider == binding.rangeSliderTwo -> viewModel.setHeightRange(minValue.toInt(), maxValue.toInt())
            slider == binding.rangeSliderThree -> viewModel.setWeightRange(minValue.toInt(), maxValue.toInt())
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected fields are set before any later
        // lifecycle call uses them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears any items already in the menu, so only this screen's menu is shown.
        menu.clear()
        inflater.inflate(R.menu.menu_search_filter_settings, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SearchFilterSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Returning true consumes the reset item. Other items return false and are passed on.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.menu_item_reset_filters -> {
                onClearFiltersClicked()
                true
            }
            else -> false
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        // A missing sorting argument becomes an empty string before it reaches setSorting.
        val sorting = arguments?.getString("int_extra_sorting") ?: ""
        // The view model must exist before setSorting, the observer and setupViews, because all
        // of them read it.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(SearchFilterViewModel::class.java)
        viewModel.setSorting(sorting)

        // The observer is bound to the view lifecycle. A null value throws at the !!.
        viewModel.filterModelLive.observe(viewLifecycleOwner) {
            bindFilterData(it!!)
        }
        setupViews()

        // Both keys are tied to viewLifecycleOwner, so results are delivered only while this
        // fragment's view exists.
        parentFragmentManager.setFragmentResultListener("plus_tags_request_key", viewLifecycleOwner, this)
        parentFragmentManager.setFragmentResultListener("clear_filters_key", viewLifecycleOwner, this)
    }

    companion object {
        private val BACK_STACK_NAME = SearchFilterSettingsFragment::class.java.simpleName

        @JvmStatic
        fun create(sorting: String): SearchFilterSettingsFragment {
            return SearchFilterSettingsFragment().apply {
                arguments = bundleOf("int_extra_sorting" to sorting)
            }
        }
    }
}
