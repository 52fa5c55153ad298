/*
 * Shows tag categories in a list, lets the user pick tags, and adds an apply action to the toolbar
 * menu. After Dagger injection in onAttach, onViewCreated creates the view model and passes it the
 * initial tags from the arguments once a non-null account arrives. The categories the view model
 * posts are then pushed into the adapter. Toggling a tag either records it in the view model or
 * opens a dialog. The apply action either clears the selection or, through a LiveData flag, sends
 * a clear-filters result and goes back.
 */
package welvito

import app.imageformat.AppUtils2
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
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.talvotia.search_filter_settings.data.model.Tag
import com.evberio.android.app.talvotia.search_filter_settings.ui.TagCategoryView
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.databinding.RecyclerBinding
import io.reactivex.rxjava3.core.Single
import injection.FragmentInjector
import javax.inject.Inject
import talvotia.search_filter_settings.tags.TagsAdapter
import app.imageformat.AppUtils

class WelviToFragment : Fragment(),
    HasAndroidInjector,
    TagCategoryView.TagCategoryListener {

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    internal lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * Non-null only between onCreateView and onDestroyView; _binding throws if it is read outside
     * that window, so all view access must stay inside it.
     */
    private var binding: RecyclerBinding? = null
    private val _binding: RecyclerBinding
        get() = binding!!
    private lateinit var viewModel: WelviToViewModel
    private lateinit var adapter: TagsAdapter

    private fun setupRecyclerView() {
        adapter = TagsAdapter(this)
        _binding.recyclerView.adapter = adapter
    }

    // Hands the selected tags back to the parent screen and closes this one.
    fun welviToResult(): Single<Boolean> {
        // Nothing runs until the Single is subscribed; then the result is posted under the request
        // key, the screen goes back, and false is emitted.
        return Single.create { emitter ->
            parentFragmentManager.setFragmentResult(
                "plus_tags_request_key",
                bundleOf("selected_plus_tags_bundle" to viewModel.getSelectedTags())
            )
            activity?.onBackPressed()
            emitter.onSuccess(false)
        }
    }

    override fun onTagToggled(tag: Tag, status: Boolean) {
        // A true status sends the tag to selectTag, which adds or removes it based on the tag's
        // own status; a false status changes no selection and only opens the dialog.
        if (status) {
            viewModel.selectTag(tag)
        } else {
            UiMessageHelper
                .createValdaZoDialog(
                    ValdaZoDialogDom(
                        headerText = getString(R.string.valdaZo_easySearchTags_headline),
                        drawableRes = R.drawable.p_illu_2_nf,
                        bodyText = getString(R.string.valdaZo_easySearchTags_body),
                        trackingSource = TrackingSource.EASY_SEARCH,
                        screenName = "search"
                    )
                )
                .show(
                    parentFragmentManager,
                    "com/evberio/android/app/core/ui/components/widget/valdaZoDialog/ValdaZoDialog"
                )
        }
    }

    override fun onAttach(context: Context) {
        // Injection comes before super so the lateinit factory and injector are set before any
        // later callback reads them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        requireActivity().title = resources.getString(R.string.plus_tags_title)
        // Clears items already in the menu so only this screen's items are shown.
        menu.clear()
        inflater.inflate(R.menu.menu_plus_tags, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RecyclerBinding.inflate(inflater, container, false)
        return _binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_apply -> {
                viewModel.applyTags()
                true
            }
            else -> false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        setupRecyclerView()
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(WelviToViewModel::class.java)
        // Missing arguments fall back to an empty list, so setupTags starts with nothing selected.
        val initTags = arguments?.getParcelableArrayList<Tag>("key_initial_list") ?: emptyList<Tag>()
        // Null accounts are skipped; each non-null emission rebuilds the categories and resets the
        // selection to initTags, dropping earlier picks.
        viewModel.getAccountLiveData().observe(viewLifecycleOwner) { prAccount ->
            prAccount?.let { viewModel.setupTags(it, initTags) }
        }
        viewModel.getCategoriesLiveData().observe(viewLifecycleOwner) {
            adapter.submitList(it)
            // The list reposted by applyTags is the same instance with its tags changed in place,
            // so a full redraw is requested instead of relying on the submitted list differing.
            adapter.notifyDataSetChanged()
        }
        viewModel.getShowValdaZoLiveData().observe(viewLifecycleOwner) {
            if (it) {
                // Posted only for non-plus accounts by applyTags; an empty bundle is sent under
                // the clear key before going back.
                parentFragmentManager.setFragmentResult("clear_filters_key", bundleOf())
                requireActivity().onBackPressed()
            }
        }
        AppUtils2.shareViaFirebase(requireActivity(), "filterWelviTo")
    }

    override fun androidInjector(): AndroidInjector<Any> = injector
}
