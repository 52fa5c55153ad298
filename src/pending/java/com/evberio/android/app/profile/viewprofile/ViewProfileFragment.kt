/*
 * Shows a partner user's profile as a list of rows from a ProfileViewModel that is shared with the
 * host activity, along with a header section, an avatar and a bar of action buttons. onViewCreated
 * sets things up in a fixed order: it registers the two result launchers, gives the injected
 * adapter the inner ViewProfileCallback, sets the click listeners, and then subscribes to the view
 * model's LiveData streams, each of which drives one part of the UI. User actions go back through
 * the callback or the click handlers, either into view model calls or into other activities and
 * navigation destinations. The binding is only valid between onCreateView and onDestroyView.
 */
package com.evberio.android.app.profile.viewprofile

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.window.layout.WindowMetricsCalculator
import com.evberio.android.app.R
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.QuickShareState
import com.evberio.android.app.content.model.QuickSharingAccessDescriptor
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.footprints.FootprintActivityResultContract
import com.evberio.android.app.mediaviewer.MediaViewerActivity
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.picturemanagement.DisplayAlbumActivity
import com.evberio.android.app.profile.model.data.ProfileItem
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.utils.CrashlyticsInterface2
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.utils.NavOptionsFactory
import com.evberio.android.app.widget.QuickShareGrantImageView
import com.evberio.android.app.widget.valdaZoDialog.ValdaZoDialogDom
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import databinding.ViewProfileBinding
import imageloader.AvatarImageLoader
import imageloader.Options
import injection.FragmentInjector
import javax.inject.Inject
import javax.inject.Named
import kotlin.math.abs
import links.LinkDialogUtils
import profilemodel.ProfileListItem
import profilemodel.ProfileViewModel
import response.ResponseHandler
import savecontact.SaveContactActivityResultContract
import viewextensions.hide
import viewextensions.show

/**
 * Main fragment which displays a partner user's profile on a [ViewProfileActivity].
 */
class ViewProfileFragment : Fragment(), HasAndroidInjector {

    /**
     * Lets child fragments be injected through HasAndroidInjector by returning this dispatcher.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>
    override fun androidInjector(): AndroidInjector<Any> = injector

    /**
     * Factory bound under the "viewprofile" name; the viewModel delegate uses it with the activity
     * as owner.
     */
    @Inject
    @Named("viewprofile")
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Injected list adapter; setupRecyclerView gives it the callback before it is attached to the
     * list.
     */
    @Inject
    lateinit var adapter: ProfileViewActions

    @Inject
    lateinit var utils: CrashlyticsInterface2

    @Inject
    lateinit var responseHandler: ResponseHandler

    /**
     * Computed once on first use, in loadAvatar; the maximum window bounds become the target size
     * for the avatar image.
     */
    private val windowMetrics by lazy {
        WindowMetricsCalculator.getOrCreate().computeMaximumWindowMetrics(requireActivity())
    }

    /**
     * One 200 ms fade that targets only the divider and the menu root, so other views change
     * without animating; updateTabs and setMenuVisibility both reuse it, and it is built lazily so
     * binding exists when it is first created.
     */
    private val fadeTransition: Transition by lazy {
        Fade()
            .setDuration(200)
            .addTarget(binding.menuDivider)
            .addTarget(binding.profileMenu.root)
    }

    // property accessor for the saving contact results
    private lateinit var saveContactResultLauncher: ActivityResultLauncher<ProfileDom>

    // property accessor for the footprint result launcher
    private lateinit var footPrintResultLauncher: ActivityResultLauncher<ProfileDom>

    // property accessor for the view binding
    private var _binding: ViewProfileBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so use it only while the view
     * exists.
     */
    private val binding get() = _binding!!

    // the view model
    private val viewModel by lazy {
        // Scoped to the activity rather than the fragment, so the profile state is shared with the
        // activity and any other fragment there using the same factory.
        ViewModelProvider(
            requireActivity(), viewModelFactory
        )[ProfileViewModel::class.java]
    }

    // the navigation controller
    private val navController: NavController by lazy { findNavController() }

    /**
     * A single instance, handed both to the adapter and to the header section, so list rows and
     * the header report events the same way.
     */
    private val callback = ViewProfileCallback()

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields are set before the rest of
        // the lifecycle reads them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Required for onCreateOptionsMenu to be called at all.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Adds the footprint item when the profile qualifies; called again each time the items
        // observer invalidates the menu.
        addFootprintMenuItem(menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = ViewProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the view references once the view is gone; the fragment instance may outlive its
        // view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both launchers are registered again on every view creation; the footprint one is tied to
        // viewLifecycleOwner and is unregistered when the view is destroyed.
        registerFootprintLauncher()
        registerContactLauncher()

        // setup the recycler view
        setupRecyclerView()

        // setup click listeners
        setupClickListeners()

        // observe live data from the view model
        observeViewModel()

        // Avatar taps are handled separately from the list callback.
        binding.userAvatar.setOnClickListener(this::onAvatarClick)
    }

    private fun onAvatarClick(view: View) {
        viewModel.trackAvatarClick()
        val partnerUser = viewModel.profile.value
        // An empty picture id is passed; openAlbumViewer does nothing if the profile is not loaded
        // yet or has no avatar album.
        openAlbumViewer(partnerUser?.avatarAlbum, "")
    }

    /**
     * An inner class so it can reach the fragment's viewModel, binding and navigation helpers; it
     * serves both the profile rows and the radar grid.
     */
    private inner class ViewProfileCallback : ProfileViewActions.ProfileViewCallbacks, UserGridAdapterCallback {

        override fun onUserClick(user: ProfileDom) {
            LinkDialogUtils.openProfile(requireContext(), user)
        }

        override fun observeCount(id: Long): LiveData<Int> {
            return viewModel.observeCount(id)
        }

        override fun onDataChanged() {
            // Posting defers the full refresh to the list's message queue, so the adapter is not
            // notified in the middle of a layout or scroll pass.
            binding.recyclerView.post {
                adapter.notifyDataSetChanged()
            }
        }

        /**
         * Picks a viewer from which arguments are present. For example, (album, "p1") opens that
         * picture, (album, null) opens the album or the album list, and (null, anything) opens the
         * album list.
         */
        override fun onPictureClick(album: PRAlbum?, pictureId: String?) {
            // Nothing is tracked or opened until the profile has loaded.
            val partnerUser = viewModel.profile.value ?: return
            when {
                album != null && pictureId != null -> {
                    viewModel.trackAlbumPictureClick()
                    // show selected picture from this album
                    openAlbumViewer(album, pictureId)
                }

                // A whole album was tapped: open accessible albums directly, and otherwise decide
                // by QuickShare grant.
                album != null && pictureId == null -> {
                    if (album.isAccessible) {
                        viewModel.trackAlbumPictureClick()
                        openAlbumMedia(album)
                    } else {
                        // True only for a QuickShare album whose access status is GRANTED; see
                        // isAlbumGrantedOf.
                        if (album.isAlbumGrantedOf()) {
                            // this album is shared with us via QuickShare
                            viewModel.trackProtectedAlbumClick()

                            openMediaViewer(
                                userId = partnerUser.userId,
                                profileImageId = "",
                                userName = partnerUser.name ?: "",
                                quickShareGranted = partnerUser.interactionInformation?.quickShareGranted ?: false
                            )
                        } else {
                            // For a locked album without a grant, this starts the album picture
                            // viewer and then the album list viewer, in that order.
                            viewModel.trackProtectedAlbumClick()
                            openAlbumMedia(album)
                            openMediaViewer(
                                userId = partnerUser.userId,
                                profileImageId = "",
                                userName = partnerUser.name ?: "",
                                quickShareGranted = partnerUser.interactionInformation?.quickShareGranted ?: false
                            )
                        }
                    }
                }

                else -> {
                    // Reached whenever album is null, whatever pictureId holds.
                    viewModel.trackAlbumsClick()
                    openMediaViewer(
                        userId = partnerUser.userId,
                        profileImageId = album?.id ?: "",
                        userName = partnerUser.name ?: "",
                        quickShareGranted = partnerUser.interactionInformation?.quickShareGranted ?: false
                    )
                }
            }
        }

        /**
         * Assumes the host is ViewProfileActivity; any other host throws ClassCastException.
         */
        override fun onRadarItemClick(radarItem: RadarItem, position: Int) {
            (requireActivity() as ViewProfileActivity).onRadarItemClick(radarItem, position)
        }

        override fun onInteraction() {
            viewModel.trackInteraction()
        }

        override fun scrollToSection(sectionId: Int) {
            // findPositionOf gives null while no items have loaded, and then no scroll happens.
            findPositionOf(sectionId)?.also {
                scrollToItemOf(it)
            }
        }

        override fun onSectionClick(item: ProfileItem) {
            val partnerUser = viewModel.profile.value ?: return
            // Only the friends and albums sections react; every other section item is ignored.
            when (item) {
                is ProfileItem.SectionFriends -> {
                    navigateToUserProfileOf()
                }

                is ProfileItem.SectionAlbums -> {
                    viewModel.trackAlbumsClick()
                    openMediaViewer(
                        partnerUser.userId,
                        profileImageId = "",
                        userName = partnerUser.name ?: "",
                        quickShareGranted = partnerUser.interactionInformation?.quickShareGranted ?: false
                    )
                }

                else -> {}
            }
        }

        override fun onKeyClick(key: String) {
            viewModel.onKeyClick(key)
        }
    }

    private fun registerFootprintLauncher() {
        // Registered on the activity's registry under the fixed key "footprint" rather than
        // through the fragment, and bound to the view lifecycle; a null result, such as a
        // cancelled picker, sends nothing.
        footPrintResultLauncher = requireActivity().activityResultRegistry
            .register(
                "footprint", viewLifecycleOwner, FootprintActivityResultContract()
            ) { footprint ->
                if (footprint != null) {
                    viewModel.sendFootprint(footprint)
                }
            }
    }

    private fun registerContactLauncher() {
        // Every result from the save-contact contract, whatever it is, goes straight to
        // viewModel.saveContact.
        saveContactResultLauncher = registerForActivityResult(
            SaveContactActivityResultContract()
        ) { contactToSave ->
            viewModel.saveContact(contactToSave)
        }
    }

    private fun setupRecyclerView() {
        // The callback must be set before the adapter is attached, so the first bound rows already
        // have it.
        adapter.setCallback(callback)

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        binding.recyclerView.adapter = adapter
    }

    private fun setupClickListeners() {
        binding.editButton.setOnClickListener(::onNavigateEditClick)
        binding.saveContactButton.setOnClickListener(::onSaveContactClick)
        binding.profileMenuSetFootprint.setOnClickListener(::onFootprintClick)
        binding.refreshButton.setOnClickListener(::onRefreshClick)
        // A completed press-and-hold animation grants QuickShare, while a cancelled one calls
        // onQuickShareShortPress in the view model.
        binding.quickShareButton.setAnimate(true)
        binding.quickShareButton.setQuickShareAnimatorListener(object :
            QuickShareGrantImageView.QuickShareAnimatorListener {
            override fun onAnimationCompleted() {
                viewModel.onQuickShareGrant()
            }

            override fun onAnimationCancelled() {
                viewModel.onQuickShareShortPress()
            }
        })

        // enlarge the touch area of the refresh button
        val refreshButtonHitRect = Rect().apply { binding.refreshButton.getHitRect(this) }
        // The hit rect is in the parent's coordinates and the padding is in raw pixels, not dp;
        // for example, a rect of (10,10,58,58) becomes (10,-40,158,108).
        refreshButtonHitRect.top -= 50
        refreshButtonHitRect.right += 100
        refreshButtonHitRect.bottom += 50
        val touchDelegate = TouchDelegate(refreshButtonHitRect, binding.refreshButton)

        // A parent has only one touch delegate, so this replaces any delegate already set on it.
        if (binding.refreshButton.parent is View) {
            (binding.refreshButton.parent as View).touchDelegate = touchDelegate
        }
    }

    private fun observeViewModel() {
        // Each new list invalidates the options menu, so addFootprintMenuItem runs again against
        // the latest profile before the rows are replaced.
        viewModel.items.observe(viewLifecycleOwner) { items ->
            requireActivity().invalidateOptionsMenu()
            adapter.setItems(items)
        }

        // The value goes to setAppBarExpanded, where true collapses the app bar.
        viewModel.appBarCollapsed.observe(viewLifecycleOwner) { setAppBarExpanded(it) }

        viewModel.footprint.observe(viewLifecycleOwner) { updateFootprint(it) }
        viewModel.menuVisibility.observe(viewLifecycleOwner) { setMenuVisibility(it) }
        viewModel.menuStates.observe(viewLifecycleOwner) { updateTabs(it) }
        viewModel.saveContactIcon.observe(viewLifecycleOwner) {
            binding.saveContactButton.setImageResource(it)
        }
        // Wrapped in single-use events, so a dialog is not shown again when the observer
        // re-subscribes, for example after rotation.
        viewModel.quickShareState.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let { handleQuickShareState(it) }
        }
        viewModel.quickShareGranted.observe(viewLifecycleOwner) { setQuickShareGranted(it) }
        viewModel.avatarVisible.observe(viewLifecycleOwner) { animateAvatar(it) }
        viewModel.viewState.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let { handleViewState(it) }
        }

        viewModel.headerSection.observe(viewLifecycleOwner) { bindProfileSection(it) }
        // The avatar is loaded once from the initial profile, not from the observed profile.
        loadAvatar(viewModel.initialProfile)
    }

    private fun loadAvatar(partnerUser: ProfileDom) {
        AvatarImageLoader.load(
            partnerUser.avatar,
            binding.userAvatar,
            Options.Size(windowMetrics.bounds.width(), windowMetrics.bounds.height())
        )
    }

    private fun updateFootprint(footprint: String?) {
        // A null or blank footprint shows the default avatar drawable instead of loading an image.
        if (!footprint.isNullOrBlank()) {
            AvatarImageLoader.load(
                null,
                binding.profileMenuSetFootprint,
                Options.Footprint(footprint)
            )
        } else {
            binding.profileMenuSetFootprint.setImageResource(R.drawable.default_avatar)
        }
    }

    private fun setAppBarExpanded(isExpanded: Boolean) {
        // The flag is inverted: true collapses the bar without animation and turns off nested
        // scrolling of the list, and false expands it and turns nested scrolling on.
        binding.appBar.setExpanded(!isExpanded, false)
        binding.recyclerView.isNestedScrollingEnabled = !isExpanded
    }

    private fun addFootprintMenuItem(menu: Menu) {
        // Falls back to the initial profile until the loaded one arrives.
        val partnerUser = viewModel.profile.value ?: viewModel.initialProfile
        val footprint = partnerUser.footprint

        // The item is offered only when the user has no footprint yet and is neither blocked nor
        // deactivated; an existing item with the same id is reused, and otherwise it is added with
        // order 99.
        if (footprint.isNullOrBlank() && !partnerUser.isBlocked && !partnerUser.isDeactivated) {
            val currentDestination = findNavController().currentDestination
            // add the item and provide initial attributes
            val menuItem = menu.findItem(R.id.action_footprint) ?: menu.add(
                Menu.NONE, R.id.action_footprint, 99, R.string.user_footprint
            )

            // update the menu item attributes
            menuItem.setIcon(viewModel.footprintMenuIcon(currentDestination))
            // The click listener captures partnerUser and currentDestination as they were when the
            // menu was built.
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            menuItem.setOnMenuItemClickListener { menuItem1 ->
                onFootprintMenuClick(
                    partnerUser, currentDestination, menuItem1
                )
            }
        }
    }

    // Observers for how to handle UI state
    private fun handleViewState(it: Int) {
        // Maps view-state codes to UI: 0 turns the hide-visit toggle off and disables it, 1 makes
        // it active and clickable, 3 shows the premium dialog, 4 locks it, 5 reports a missing
        // profile and closes the screen, and 6 reports a settings error. Any other code, including
        // 2, does nothing.
        when (it) {
            0 -> {
                binding.hideVisitToggle.setStateOff(true)
                binding.hideVisitToggle.setOnClickListener(null)
            }

            1 -> {
                binding.hideVisitToggle.setStateOff(false)
                binding.hideVisitToggle.activate()
                binding.hideVisitToggle.setOnClickListener(this::onToggleOn)
            }

            3 -> {
                showValdaZoDialog()
            }

            4 -> {
                binding.hideVisitToggle.lock()
                binding.hideVisitToggle.setOnClickListener(this::onToggleOff)
                binding.hideVisitToggle.setStateOff(true)
            }

            5 -> {
                responseHandler.showInfo(R.string.user_profile_not_found_error)
                // Finishes the whole host activity, not just this fragment.
                requireActivity().finish()
            }

            6 -> {
                responseHandler.handleError(ApiException.PrException(), R.string.no_cx_settings_error)
            }

            else -> {}
        }
    }

    private fun handleQuickShareState(
        it: QuickShareState
    ) {
        when (it) {

            is QuickShareState.QuickShareAlbumEmpty -> {
                // The dialog action opens DisplayAlbumActivity on the folder id "SHARED".
                DialogUtils.showQuickShareAlbumEmptyDialog(requireActivity(), binding.quickShareButton) {
                    startActivity(
                        Intent(
                            activity, DisplayAlbumActivity::class.java
                        ).putExtra(
                            "EXTRA_FOLDER_ID",
                            "SHARED"
                        )
                    )
                }
            }

            is QuickShareState.QuickShareLimitExceeded -> {
                // The limit from the state is formatted into the dialog message.
                DialogUtils.createValdaZoDialog(
                    ValdaZoDialogDom(
                        getString(R.string.quickshare_limit_dialog_title),
                        R.drawable.im_limit_selection_24dp,
                        getString(R.string.quickshare_limit_dialog_message, it.limit),
                        TrackingSource.QUICKSHARE
                    )
                ).show(
                    parentFragmentManager, "com/evberio/android/app/widget/valdaZoDialog/ValdaZoDialog"
                )
            }

            is QuickShareState.QuickShareAlreadyGranted -> {
                // Nothing is shown when showDialog is false.
                if (it.showDialog) {
                    DialogUtils.showInfoDialog(
                        requireActivity(),
                        requireContext().getString(R.string.quick_share_already_granted_message),
                        null,
                        false
                    )
                }
            }

            is QuickShareState.QuickShareShortPress -> {
                DialogUtils.showInfoDialog(
                    requireActivity(),
                    getString(R.string.dialog_progress_bar_tap_holds),
                    null,
                    false
                )
            }

            is QuickShareState.QuickShareGranted -> {
                responseHandler.showMessage(
                    requireContext().getString(
                        R.string.quickshare_granted,
                        it.grant.count
                    )
                )
            }

            is QuickShareState.QuickShareErrorUnknown -> {
                // A plain Throwable stands in when the state carries no error, so handleError
                // always receives a non-null throwable.
                responseHandler.handleError(it.error ?: Throwable(), R.string.unknown_error)
            }
        }
    }

    private fun onToggleOn(view: View) {
        // Passes the toggle's current active state to the view model.
        viewModel.onHideVisitToggled(binding.hideVisitToggle.isActive())
    }

    private fun onToggleOff(view: View) {
        // While the toggle is locked (state 4), a tap only shows an info message.
        responseHandler.showInfo(R.string.blocked_feature)
    }

    /**
     * Options menu item for placing a footprint on a user
     */
    private fun onFootprintMenuClick(
        partnerUser: ProfileDom, currentDestination: NavDestination?, it: MenuItem
    ): Boolean {
        (requireActivity() as ViewProfileActivity).footprintResultLauncher.launch(
            Pair(partnerUser, currentDestination?.id ?: 2131361798)
        )
        // Returning true marks the menu click as consumed.
        return true
    }

    private fun onFootprintClick(
        view: View
    ) {
        // The early return skips launching while no profile is loaded.
        footPrintResultLauncher.launch(
            viewModel.profile.value ?: return
        )
    }

    private fun bindProfileSection(it: ProfileListItem.SectionRow) {
        binding.headerSection.bind(it, callback)
    }

    private fun updateTabs(highlight: List<Boolean>) {
        // Indexes into highlight by position, so the list needs at least six entries: 0 edit, 1
        // save contact, 2 footprint, 3 refresh visibility, 4 quick share and 5 divider visibility.
        // For example, [true,false,true,false,true,true] shows the divider and hides refresh.
        binding.menuDivider.visibility = when (highlight[5]) {
            true -> View.VISIBLE
            false -> View.GONE
        }

        binding.editButton.isEnabled = highlight[0]
        binding.saveContactButton.isEnabled = highlight[1]
        binding.profileMenuSetFootprint.isEnabled = highlight[2]
        // refresh
        binding.refreshButton.visibility = when (highlight[3]) {
            true -> View.VISIBLE
            false -> View.GONE
        }

        // quick sharing
        binding.quickShareButton.isEnabled = highlight[4]

        TransitionManager.beginDelayedTransition(binding.root, fadeTransition)
    }

    private fun setQuickShareGranted(granted: Boolean) {

        // Click handling is attached only while granted; otherwise the listener is removed.
        binding.quickShareButton.setGranted(granted)

        if (granted) {
            binding.quickShareButton.setOnClickListener(::onQuickShareClick)
        } else {
            binding.quickShareButton.setOnClickListener(null)
        }
    }

    private fun onQuickShareClick(view: View) {
        viewModel.onQuickShareGrant()
    }

    private fun onRefreshClick(view: View) {
        viewModel.refresh()
    }

    private fun onSaveContactClick(view: View) {
        // The launcher is not started while the profile is still null.
        saveContactResultLauncher.launch(viewModel.profile.value ?: return)
    }

    private fun onNavigateEditClick(view: View) {
        navigateToEdit()
    }

    private fun navigateToEdit() {
        val currentDestination = navController.currentDestination
        // Navigates only when the current destination defines this action; NavController.navigate
        // throws for an action unknown to the current destination, for example after a quick
        // second tap.
        if (currentDestination?.getAction(R.id.action_detailFragment_to_editFragment) == null) {
            return
        } else {
            navController.navigate(
                R.id.action_detailFragment_to_editFragment, bundleOf(
                    "profileArg" to viewModel.initialProfile
                )
            )
        }
    }

    private fun navigateToUserProfileOf() {
        val currentDestination = navController.currentDestination
        // Same guard as navigateToEdit, then passes the initial profile's userId under
        // "key_user_id" with the default nav options.
        if (currentDestination?.getAction(R.id.action_detailFragment_to_userProfileFragment) == null) {
            return
        } else {
            navController.navigate(
                R.id.action_detailFragment_to_userProfileFragment, Bundle().apply {
                    putString(
                        "key_user_id", viewModel.initialProfile.userId
                    )
                }, NavOptionsFactory.defaultNavOptions()
            )
        }
    }

    private fun showValdaZoDialog() {
        DialogUtils.createValdaZoDialog(
            ValdaZoDialogDom(
                getString(R.string.alert_premium),
                R.drawable.ic_premium_black_24dp,
                getString(R.string.premium_only_copter_download),
                TrackingSource.HIDE_VISIT,
                "profile"
            )
        ).show(parentFragmentManager, "com/evberio/android/app/widget/valdaZoDialog/ValdaZoDialog")
    }

    private fun findPositionOf(sectionId: Int): Int? {
        // Returns null when no items are loaded; indexOfFirst returns -1 when no ProfileItemRow
        // has a matching sectionId.
        val data = (viewModel.items.value ?: return null)
        return data.indexOfFirst {
            (it as? ProfileListItem.ProfileItemRow)?.item?.sectionId == sectionId
        }
    }

    private fun scrollToItemOf(position: Int) {
        // Collapses the app bar first so the list has its full height for the scroll.
        binding.appBar.setExpanded(false)
        binding.recyclerView.also {
            // Jumps to the position, then uses the gap between the last visible and the first
            // completely visible positions as a pixel offset; for example, first 3 and last 8 give
            // an offset of 5 pixels.
            val layoutManager = it.layoutManager as LinearLayoutManager
            layoutManager.scrollToPosition(position)
            val firstVisiblePos =
                layoutManager.findFirstCompletelyVisibleItemPosition()
            val offset =
                abs(layoutManager.findLastVisibleItemPosition() - firstVisiblePos)
            layoutManager.scrollToPositionWithOffset(position, offset)
        }
    }

    private fun animateAvatar(it: Boolean) {
        when (it) {
            true -> {
                // Showing fades the avatar in after 500 ms over 100 ms, while hiding is immediate
                // with no transition.
                val transition =
                    Fade().addTarget(binding.userAvatar)
                        .setStartDelay(500)
                        .setDuration(100)
                TransitionManager.beginDelayedTransition(binding.root, transition)
                binding.userAvatar.show()
            }

            false -> binding.userAvatar.hide()
        }
    }

    private fun setMenuVisibility(it: Int) {
        // The visibility constant comes straight from the view model, for example View.VISIBLE or
        // View.GONE.
        TransitionManager.beginDelayedTransition(binding.root, fadeTransition)
        binding.profileMenu.root.visibility = it
    }

    private fun openAlbumViewer(album: PRAlbum?, pictureId: String) {
        // A null album opens nothing.
        if (album == null) return

        MediaViewerActivity.startTheirPicture(
            requireActivity(), album, pictureId
        )
    }

    private fun openAlbumMedia(album: PRAlbum?) {
        if (album == null) return

        MediaViewerActivity.startAlbumPictures(requireActivity(), album)
    }

    /**
     * Open media viewer for the user's albums
     */
    private fun openMediaViewer(
        userId: String, profileImageId: String, userName: String, quickShareGranted: Boolean
    ) {
        // Starts the album list viewer for the given user id.
        MediaViewerActivity.startAlbumList(requireActivity(), userId)
    }

    /**
     * True only for a QuickShare album whose access status is GRANTED; a null quickSharingAccess
     * gives false.
     */
    private fun PRAlbum.isAlbumGrantedOf() =
        when (this.isQuickShareAlbum && this.quickSharingAccess?.accessStatus == QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.GRANTED) {
            true -> true
            false -> false
        }
}
