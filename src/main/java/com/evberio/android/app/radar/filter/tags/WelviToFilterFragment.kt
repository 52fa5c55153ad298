/*
 * Hosts a tag-picking screen. After injection in onAttach, it inflates a view binding, builds a
 * TagsAdapter that reports toggles back to this fragment, and gets a view model from the injected
 * factory. Account data from the view model starts tag setup with the "key_initial_list" argument,
 * and the category list it emits fills the adapter. A true flag from the view model posts a
 * "clear_filters_key" result and closes the screen. Toggles of inactive tags open an upsell
 * dialog, while active ones go to the view model.
 */
package com.evberio.android.app.radar.filter.tags

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.evberio.android.app.R
import app.imageformat.AppUtils2
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.talvotia.search_filter_settings.data.model.Tag
import com.evberio.android.app.talvotia.search_filter_settings.ui.TagCategoryView
import talvotia.search_filter_settings.tags.TagsAdapter
import welvito.WelviToViewModel

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection

import databinding.FragmentPlusTagsFilterBinding

import javax.inject.Inject

import io.reactivex.rxjava3.core.Single

class WelviToFilterFragment : Fragment(), HasAndroidInjector, TagCategoryView.TagCategoryListener {

    private var _binding: FragmentPlusTagsFilterBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException from the non-null assertion.
     */
    private val binding: FragmentPlusTagsFilterBinding get() = _binding!!

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    private lateinit var viewModel: WelviToViewModel
    private lateinit var adapter: TagsAdapter

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the lateinit factory and injector are set before
        // any later lifecycle callback reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentPlusTagsFilterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        requireActivity().title = resources.getString(R.string.plus_tags_title)
        // Clearing drops items that other menu contributors added, so only the deselect menu is
        // shown on this screen.
        menu.clear()
        inflater.inflate(R.menu.menu_deselect, menu)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding because the fragment can outlive its view, and later view access must
        // not reach a destroyed hierarchy.
        _binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_deselect -> {
                // Returning true marks the deselect action as consumed; any other item returns
                // false so other handlers can take it.
                viewModel.applyTags()
                true
            }
            else -> false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)
        // The adapter must exist before the observers below run, since the categories observer
        // calls it directly.
        setupRecyclerView()

        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(WelviToViewModel::class.java)

        // Missing arguments or a missing key give an empty list, so setup still runs with no
        // preselected tags.
        val initialList = arguments?.getParcelableArrayList<Tag>("key_initial_list") ?: listOf()

        viewModel.getAccountLiveData().observe(viewLifecycleOwner) {
            // Null account emissions are skipped, and each non-null emission runs setup again with
            // the same initial list.
            it?.let { account -> viewModel.setupTags(account, initialList) }
        }

        viewModel.getCategoriesLiveData().observe(viewLifecycleOwner) {
            adapter.submitList(it)
            // Forces every row to rebind after the new list is submitted, even when items compare
            // equal.
            adapter.notifyDataSetChanged()
        }

        viewModel.getShowValdaZoLiveData().observe(viewLifecycleOwner) {
            if (it) {
                // Only a true value acts; the parent receives an empty bundle under
                // "clear_filters_key", and the back press then leaves this screen.
                parentFragmentManager.setFragmentResult("clear_filters_key", bundleOf())
                requireActivity().onBackPressed()
            }
        }

        AppUtils2.shareViaFirebase(requireActivity(), "filterWelviTo")
    }

    // Hands the selected tags back to the calling screen and closes this one.
    fun createClearFiltersSignal(): Single<Boolean> = Single.create {
        parentFragmentManager.setFragmentResult(
            "plus_tags_request_key",
            bundleOf(
                Pair(
                    "selected_plus_tags_bundle",
                    viewModel.getSelectedTags()
                )
            )
        )
        // Nothing in this block runs until the Single is subscribed, and each subscription posts
        // the result and presses back again before emitting false.
        activity?.onBackPressed()
        it.onSuccess(false)
    }

    private fun setupRecyclerView() {
        // The fragment is passed in and implements TagCategoryListener, so toggles from rows
        // arrive in onTagToggled.
        adapter = TagsAdapter(this)
        binding.recyclerView.adapter = adapter
    }

    override fun onTagToggled(tag: Tag?, isActive: Boolean) = handleTagToggle(tag, isActive)

    // Inactive tags open the Plus upsell dialog instead of being toggled.
    fun handleTagToggle(tag: Tag?, isActive: Boolean) {
        if (!isActive) {
            // The tag argument is not used on this path; the dialog is shown on the parent
            // fragment manager under a fixed tag string.
            UiMessageHelper.createValdaZoDialog(
                ValdaZoDialogDom(
                    getString(R.string.popup_plus_easysearch_header),
                    2131231402,
                    getString(R.string.popup_plus_easysearch_copy),
                    TrackingSource.EASY_SEARCH,
                    "search"
                )
            ).show(parentFragmentManager, "com/evberio/android/app/widget/valdaZoDialog/ValdaZoDialog")
        } else {
            // A null tag is passed on unchanged.
            viewModel.selectTag(tag)
        }
    }
}
