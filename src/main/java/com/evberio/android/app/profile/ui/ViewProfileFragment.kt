/*
 * Shows another member's profile inside a view-profile activity. It inflates a binding, fills a
 * recycler list and a header from an activity-scoped ProfileViewModel, and turns that model's
 * LiveData streams into card buttons, dialogs and snackbars. Input flows the other way: card taps,
 * adapter callbacks and the quick-share hold gesture call view-model methods, or launch result
 * contracts and media-viewer activities whose results go back to the view model. Dagger injects
 * the fields in onAttach. Launchers, listeners and observers are set up in onViewCreated and rely
 * on the binding, which exists only between onCreateView and onDestroyView.
 */
package com.evberio.android.app.profile.ui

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
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionManager
import androidx.window.layout.WindowMetricsCalculator
import com.evberio.android.app.R
import com.evberio.android.app.contacts.ui.edit_contact.ui.EditContactContract
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.data.model.PictureType
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.footprints.ui.ProfileFootprintContract
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.picture_management.albums.ui.DisplayAlbumActivity
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickShareState
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.ui.components.QuickShareGrantImageView
import app.imageformat.NavOptionsFactory
import app.account.db.AccountProvider
import app.crashlytics.CrashlyticsInterface
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import app.databinding.ProfileBinding
import app.util.extensions.hide
import app.util.extensions.show
import app.image.PictureLoader
import app.core.support.Navigator2
import app.radar.adapter.RadarItemClickListener
import response.ResponseHandler
import app.profile.navigation.ProfileStat
import javax.inject.Inject
import javax.inject.Named
import kotlin.math.abs

/**
 * Implements HasAndroidInjector so that fragments nested inside it can be injected from the same
 * DispatchingAndroidInjector that androidInjector() returns.
 */
class ViewProfileFragment : Fragment(), HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var crashlyticsInterface: CrashlyticsInterface

    /**
     * The Named qualifier selects the factory bound under "viewprofile". createViewModel uses it
     * with the activity as owner, so the activity and every fragment asking the same way share one
     * ProfileViewModel.
     */
    @Inject
    @Named("viewprofile")
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The adapter gets the shared listener in setupRecyclerView before it is attached to the
     * recycler view.
     */
    @Inject
    lateinit var adapter: ProfileAdapter

    /**
     * Shows the success messages and error handling for quick-share states and for profile action
     * states 5 and 6.
     */
    @Inject
    lateinit var responseHandler: ResponseHandler

    /**
     * Assigned in registerContactResult during onViewCreated. Launching it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var saveContactResultLauncher: ActivityResultLauncher<ProfileDom>
    /**
     * Registered on the activity's result registry under the fixed key "footprint" and tied to
     * viewLifecycleOwner, so it is unregistered when the view is destroyed and registered again
     * with the next view.
     */
    private lateinit var footPrintResultLauncher: ActivityResultLauncher<ProfileDom>

    /**
     * Created on first access, which needs an attached fragment because createViewModel calls
     * requireActivity().
     */
    private val viewModel by lazy(::createViewModel)
    /**
     * Computed once on first use, in loadAvatar, and then cached for the fragment's life.
     */
    private val windowMetrics by lazy(::createWindowMetrics)
    /**
     * Reads binding on every use, so each call must come while a view exists.
     */
    private val transitionSet get() = createTransitionSet()
    /**
     * Lazily cached on first navigation, so the fragment must already sit in a NavHost by then.
     */
    private val navController by lazy(::createNavController)

    /**
     * Null outside the view lifetime, meaning before onCreateView and after onDestroyView.
     */
    private var _binding: ProfileBinding? = null

    /**
     * Throws NullPointerException if read while _binding is null, so every caller must run while
     * the view exists.
     */
    private val binding get() = _binding!!

    /**
     * One object serves both the adapter callbacks and the radar clicks. It is also passed to the
     * header in applyAdaperState.
     */
    private val listener = object : ProfileAdapter.Callbacks, RadarItemClickListener {
        override fun onProfileClicked(user: ProfileDom) {
            Navigator2.openOwnOrOtherProfile(requireContext(), user)
        }

        override fun observeAlbumPhotos(id: Long): LiveData<Int> = viewModel.getQuickShareTimer(id)

        override fun onTextCopied(key: String) {
            viewModel.applyKey(key)
        }

        // The clicked value is matched against label resource ids in findAlbumPosition. Nothing
        // scrolls if album items have not been emitted yet.
        override fun onItemPositionClicked(position: Int) {
            findAlbumPosition(position)?.let(::scrollToPosition)
        }

        override fun onBlockClicked() {
            // Posting defers the full rebind until after the current click dispatch has finished.
            binding.recyclerView.post {
                adapter.notifyDataSetChanged()
            }
        }

        override fun onLinkClicked(item: ProfileStat) {
            // Ignored until the view model has a profile. Only the toggle and album stat kinds do
            // anything.
            val value = viewModel.profileLiveData.value ?: return
            when (item) {
                is ProfileStat.ToggleSectionStat ->
                    navigateToUserDetails()
                is ProfileStat.AlbumSectionStat -> {
                    viewModel.trackQuickShareClicked()
                    openMediaViewer(
                        eventReason = value.id,
                        pictureId = "",
                        albumName = value.name.orEmpty(),
                        quickShareAccessPicture = value.interactionInformation?.canRequestQuickshare ?: false
                    )
                }
                else -> Unit
            }
        }

        override fun onEditClicked() {
            viewModel.trackAlbumsOpened()
        }

        // Routing: an album with a picture id opens the picture viewer. An album without one opens
        // directly if public, opens the media viewer if quick share is granted, and otherwise
        // opens both the album and the media viewer. No album opens the media viewer.
        override fun onAlbumSelected(album: PRAlbum?, pictureId: String?) {
            val value = viewModel.profileLiveData.value ?: return
            when {
                album != null && pictureId != null -> {
                    viewModel.trackAlbumClicked()
                    openAlbumViewer(album, pictureId)
                }
                album != null && pictureId == null -> when {
                    album.isPublic -> {
                        viewModel.trackAlbumClicked()
                        openAlbum(album)
                    }
                    isQuickShareGranted(album) -> {
                        viewModel.trackAlbumAccessRequested()
                        openMediaViewer(
                            eventReason = value.id,
                            pictureId = "",
                            albumName = value.name.orEmpty(),
                            quickShareAccessPicture = value.interactionInformation?.canRequestQuickshare ?: false
                        )
                    }
                    else -> {
                        viewModel.trackAlbumAccessRequested()
                        openAlbum(album)
                        openMediaViewer(
                            eventReason = value.id,
                            pictureId = "",
                            albumName = value.name.orEmpty(),
                            quickShareAccessPicture = value.interactionInformation?.canRequestQuickshare ?: false
                        )
                    }
                }
                else -> {
                    // album is null on this branch, so pictureId always resolves to an empty
                    // string here.
                    viewModel.trackQuickShareClicked()
                    openMediaViewer(
                        eventReason = value.id,
                        pictureId = album?.id.orEmpty(),
                        albumName = value.name.orEmpty(),
                        quickShareAccessPicture = value.interactionInformation?.canRequestQuickshare ?: false
                    )
                }
            }
        }

        // The cast requires the host to be ViewProfileActivity and throws ClassCastException
        // otherwise.
        override fun onRadarItemClick(user: RadarItem, position: Int) =
            (requireActivity() as ViewProfileActivity).onRadarItemClick(user, position)
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected fields already exist during the
        // rest of attachment and creation.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag the framework never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        setupOptionsMenu(menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = ProfileBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The result launchers are registered first, so they exist before any listener set up
        // below can launch them.
        registerFootprintResult()
        registerContactResult()
        setupRecyclerView()
        setupClickListeners()
        observeViewModel()
        binding.badgeImage.setOnClickListener(::onAvatarClick)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference keeps the fragment from holding a destroyed view hierarchy. Later
        // binding reads fail fast.
        _binding = null
    }

    /**
     * Shown when the action state is 3. The dialog is tagged with TrackingSource.HIDE_VISIT and
     * the source "profile".
     */
    private fun showHideVisitDialog() {
        UiMessageHelper.createValdaZoDialog(
            ValdaZoDialogDom(
                getString(R.string.hide_visit_title),
                R.drawable.vector_ic_profile,
                getString(R.string.hide_visit_message),
                TrackingSource.HIDE_VISIT,
                "profile"
            )
        )
            .show(
                parentFragmentManager,
                "com/evberio/android/app/core/ui/components/widget/valdaZoDialog/ValdaZoDialog"
            )
    }

    private fun setFootprintImage(footprintUrl: String?) {
        // A null or blank URL falls back to the bundled footprint drawable instead of calling the
        // loader.
        if (footprintUrl.isNullOrBlank()) {
            binding.tertiaryImage.setImageResource(R.drawable.ic_footprint)
            return
        }
        PictureLoader.showPicture(null, binding.tertiaryImage, PictureType.Footprint(footprintUrl))
    }

    /**
     * state is a View visibility constant. The delayed transition animates the card and the
     * included profile view as that visibility changes.
     */
    private fun updateLoadingState(state: Int) {
        TransitionManager.beginDelayedTransition(binding.root, transitionSet)
        binding.includedProfile.root.visibility = state
    }

    private fun setupOptionsMenu(menu: Menu) {
        // Falls back to intentProfile until the LiveData has a value. Each albumItems emission
        // invalidates the menu, so this is re-evaluated with fresh data.
        val profileDom = viewModel.profileLiveData.value ?: viewModel.intentProfile
        // The item is added only when the profile is active, not blocked and not the current
        // account's own profile.
        if (!profileDom.isDeactivated && AccountProvider.getInstance().getCurrentAccount()?.userId != profileDom.id && !profileDom.isBlocked) {
            val navDestination = findNavController().currentDestination
            val menuItem = menu.findItem(R.id.action_options)
                ?: menu.add(Menu.NONE, R.id.action_options, 99, R.string.profile_menu_nav)
            menuItem.setIcon(viewModel.getFabIcon(navDestination))
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            menuItem.setOnMenuItemClickListener {
                val activity = requireActivity() as ViewProfileActivity
                // Sends the profile paired with the current destination id, or
                // help_browse_fragment when there is no destination.
                activity.profileResultLauncher.launch(profileDom to (navDestination?.id ?: R.id.help_browse_fragment))
                true
            }
        }
    }

    /**
     * Maps every QuickShareState subtype to one UI reaction. The states arrive one-shot through
     * quickShareState.
     */
    private fun showQuickShareState(state: QuickShareState) {
        when (state) {
            is QuickShareState.QuickShareLimitExceeded -> {
                UiMessageHelper.createValdaZoDialog(
                    ValdaZoDialogDom(
                        getString(R.string.session_up_dialog_title),
                        R.drawable.quickshare_plus,
                        getString(R.string.session_up_dialog_message, state.quickShareLimit),
                        TrackingSource.QUICKSHARE
                    )
                ).show(
                    parentFragmentManager,
                    "com/evberio/android/app/core/ui/components/widget/valdaZoDialog/ValdaZoDialog"
                )
            }
            is QuickShareState.QuickShareAlbumEmpty ->
                UiMessageHelper.showEmptyAlbumMessage(requireActivity(), binding.quickShareGrant) {
                    // The empty-album message's action opens DisplayAlbumActivity on the "SHARED"
                    // folder.
                    startActivity(
                        Intent(
                            activity,
                            DisplayAlbumActivity::class.java
                        ).putExtra("EXTRA_FOLDER_ID", "SHARED")
                    )
                }
            is QuickShareState.QuickShareAlreadyGranted -> {
                // When the flag is false this state produces no UI at all.
                if (state.showErrorSnackbar) {
                    UiMessageHelper.showSnackbar(
                        requireActivity(),
                        requireContext().getString(R.string.private_album_quickshare_already_active),
                        null,
                        false
                    )
                }
            }
            is QuickShareState.QuickShareGranted -> {
                // The descriptor's duration is formatted into the granted message.
                responseHandler.showMessage(
                    requireContext().getString(
                        R.string.private_album_quickshare_granted,
                        state.descriptor.duration
                    )
                )
            }
            is QuickShareState.QuickShareShortPress ->
                UiMessageHelper.showSnackbar(
                    requireActivity(),
                    getString(R.string.private_album_quickshare_long_click),
                    null,
                    false
                )
            is QuickShareState.QuickShareErrorUnknown ->
                responseHandler.handleError(state.throwable ?: Throwable(), R.string.unknown_error)
        }
    }

    /**
     * Returns true only for a shared album whose access status is GRANTED. A null descriptor
     * yields false.
     */
    private fun isQuickShareGranted(pictureDom: PRAlbum): Boolean {
        if (pictureDom.isShared) {
            val accessDescriptor = pictureDom.sharingAccess
            if (accessDescriptor?.status == QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.GRANTED) {
                return true
            }
        }
        return false
    }

    /**
     * The view shows the granted look and is clickable only while granted. A tap then calls
     * grantQuickShare.
     */
    private fun setQuickShareGranted(granted: Boolean) {
        binding.quickShareGrant.setGranted(granted)
        if (granted) {
            binding.quickShareGrant.setOnClickListener(::onQuickShareClick)
        } else {
            binding.quickShareGrant.setOnClickListener(null)
        }
    }

    /**
     * true reveals the avatar with a transition that starts after 500 ms and lasts 100 ms. false
     * hides it immediately with no transition.
     */
    private fun animateAvatar(start: Boolean) {
        if (start) {
            val transition = androidx.transition.AutoTransition()
                .addTarget(binding.badgeImage)
                .setStartDelay(500)
                .setDuration(100)
            TransitionManager.beginDelayedTransition(binding.root, transition)
            binding.badgeImage.show()
        } else {
            binding.badgeImage.hide()
        }
    }

    /**
     * Codes from actionState: 0 turns the hide-visit view off and unclickable, 1 turns it on and
     * animates it, 3 shows the dialog, 4 deactivates it, 5 shows a message and finishes the
     * activity, and 6 reports an error. 2 and any other value are ignored.
     */
    private fun handleProfileActionState(state: Int) {
        when (state) {
            0 -> {
                binding.hideVisitView.setStateOff(true)
                binding.hideVisitView.setOnClickListener(null)
            }
            1 -> {
                binding.hideVisitView.setStateOff(false)
                binding.hideVisitView.startAnimation()
                binding.hideVisitView.setOnClickListener(::onHideVisitClick)
            }
            3 -> showHideVisitDialog()
            4 -> {
                binding.hideVisitView.deactivate()
                // After deactivation a tap only shows an error message instead of toggling.
                binding.hideVisitView.setOnClickListener(::onFootprintClick2)
                binding.hideVisitView.setStateOff(true)
            }
            5 -> {
                responseHandler.showMessageRes(R.string.profile_hidden)
                requireActivity().finish()
            }
            6 -> responseHandler.handleError(ApiException.PrException(), R.string.error_hide_visit_failed)
            else -> {
            }
        }
    }

    private fun registerFootprintResult() {
        footPrintResultLauncher =
            requireActivity().activityResultRegistry.register(
                "footprint",
                viewLifecycleOwner,
                ProfileFootprintContract()
            ) { text ->
                text?.let(viewModel::updateFootprint)
            }
    }

    /**
     * Every result from the contract is forwarded unchanged to updateContact.
     */
    private fun registerContactResult() {
        saveContactResultLauncher =
            registerForActivityResult(EditContactContract()) { contact ->
                viewModel.updateContact(contact)
            }
    }

    /**
     * Returns the index of the first progress item whose stat label id equals the given id. It
     * returns -1 when nothing matches and null when albumItems has no value.
     */
    private fun findAlbumPosition(id: Int): Int? = viewModel.albumItems.value
        ?.indexOfFirst {
            it is ProfileListItem.ProfileStatProgressItem && it.profileStat?.labelResId == id
        }

    private fun applyAdaperState(state: ProfileListItem.ProfileInfoItem) {
        binding.profileHeader.bind(state, listener)
    }

    /**
     * Flag layout: 0, 1 and 2 enable the primary, secondary and tertiary buttons, 3 sets avatar
     * visibility, 4 enables quick share and 5 sets card visibility. The list needs at least six
     * entries or this throws IndexOutOfBoundsException.
     */
    private fun updateActionButtons(actionButtons: List<Boolean>) {
        // card visibility
        binding.cardView.visibility = if (actionButtons[5]) View.VISIBLE else View.GONE

        // enable / disable buttons
        binding.primaryImage.isEnabled = actionButtons[0]
        binding.secondaryImage.isEnabled = actionButtons[1]
        binding.tertiaryImage.isEnabled = actionButtons[2]
        // Unlike its neighbours, index 3 controls visibility rather than the enabled state.
        binding.avatarImage.visibility = if (actionButtons[3]) View.VISIBLE else View.GONE
        binding.quickShareGrant.isEnabled = actionButtons[4]

        // update card layout
        TransitionManager.beginDelayedTransition(binding.root, transitionSet)
    }

    /**
     * The flag is inverted: true collapses the app bar without animation and disables nested
     * scrolling, while false expands it and re-enables scrolling.
     */
    private fun setAppBarExpanded(expand: Boolean) {
        binding.appBarLayout.setExpanded(!expand, false)
        binding.recyclerView.isNestedScrollingEnabled = !expand
    }

    /**
     * The picture request is sized to the full window bounds.
     */
    private fun loadAvatar(profile: ProfileDom) {
        PictureLoader.showPicture(
            profile.previewPicture,
            binding.badgeImage,
            PictureType.Profile(windowMetrics.bounds.width(), windowMetrics.bounds.height())
        )
    }

    /**
     * Collapses the app bar, jumps to the position, then re-scrolls with an offset equal to the
     * visible span. For example, first completely visible 2 and last visible 7 give diff 5, so the
     * item lands 5 pixels below the top.
     */
    private fun scrollToPosition(position: Int) {
        binding.appBarLayout.setExpanded(false)
        val appRecyclerView = binding.recyclerView.layoutManager as LinearLayoutManager
        appRecyclerView.scrollToPosition(position)
        val firstVisibleItemPosition = appRecyclerView.findFirstCompletelyVisibleItemPosition()
        val diff =
            abs(appRecyclerView.findLastVisibleItemPosition() - firstVisibleItemPosition)
        appRecyclerView.scrollToPositionWithOffset(position, diff)
    }

    /**
     * A completed hold grants quick share and a cancelled hold is reported as a short press. A
     * plain tap reaches onQuickShareClick only while granted.
     */
    private fun setupClickListeners() {
        binding.run {
            primaryImage.setOnClickListener(::onNavigateClick)
            secondaryImage.setOnClickListener(::onSaveContactClick)
            tertiaryImage.setOnClickListener(::onFootprintClick)
            setupTouchDelegate()
            avatarImage.setOnClickListener(::onVisitClick)
            quickShareGrant.setAnimate(true)
            quickShareGrant.setQuickShareAnimatorListener(object :
                QuickShareGrantImageView.QuickShareAnimatorListener {
                override fun onHoldCompleted() {
                    viewModel.grantQuickShare()
                }

                override fun onHoldCancelled() {
                    viewModel.onQuickShareShortPress()
                }
            })
        }
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so they stop with the view. The !! calls
     * assume those streams never emit null.
     */
    private fun observeViewModel() {
        val owner = viewLifecycleOwner

        viewModel.run {
            albumItems.observe(owner) { list ->
                requireActivity().invalidateOptionsMenu()
                adapter.submitItems(list)
            }
            errorVisible.observe(owner) { isExpanded ->
                setAppBarExpanded(isExpanded!!)
            }
            footprintText.observe(owner) { footprintUrl ->
                setFootprintImage(footprintUrl)
            }
            progressVisibility.observe(owner) { visibility ->
                updateLoadingState(visibility!!)
            }
            menuFlags.observe(owner) { actionButtons ->
                updateActionButtons(actionButtons!!)
            }
            contactIconRes.observe(owner) { footprintIcon ->
                binding.secondaryImage.setImageResource(footprintIcon!!)
            }
            // Only a non-null result of take() on the emitted wrapper is shown.
            quickShareState.observe(owner) { event ->
                event?.take()?.let { showQuickShareState(it) }
            }
            quickShareGranted.observe(owner) { granted ->
                setQuickShareGranted(granted!!)
            }
            itemsLoaded.observe(owner) { start ->
                animateAvatar(start!!)
            }
            actionState.observe(owner) { event ->
                event?.take()?.let { handleProfileActionState(it) }
            }
            profileInfoItem.observe(owner) { state ->
                applyAdaperState(state!!)
            }
        }

        // The avatar loads from the intent profile right away, without waiting for any LiveData
        // emission.
        loadAvatar(viewModel.intentProfile)
    }

    private fun setupRecyclerView() {
        adapter.setCallbacks(listener)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        binding.recyclerView.adapter = adapter
    }

    // enlarges the tappable area of the visit button
    private fun setupTouchDelegate() {
        val hitRect = Rect()
        binding.avatarImage.getHitRect(hitRect)
        hitRect.top -= 50
        hitRect.right += 100
        hitRect.bottom += 50
        val touchDelegate = TouchDelegate(hitRect, binding.avatarImage)
        // The delegate is installed only when the parent is a View. Otherwise the enlarged area is
        // not applied.
        if (binding.avatarImage.getParent() is View) {
            (binding.avatarImage.getParent() as View).touchDelegate = touchDelegate
        }
    }

    private fun onSaveContactClick(view: View) {
        // Does nothing until the view model holds a profile.
        val profile = viewModel.profileLiveData.value ?: return
        saveContactResultLauncher.launch(profile)
    }

    private fun onFootprintClick(view: View) {
        val profile = viewModel.profileLiveData.value ?: return
        footPrintResultLauncher.launch(profile)
    }

    private fun onFootprintClick2(view: View) {
        responseHandler.showMessageRes(R.string.hide_visit_error_message_text)
    }

    private fun onNavigateClick(view: View) {
        navigateToProfileEdit()
    }

    /**
     * album may be null, in which case openAlbumViewer returns without opening anything. The
     * folder id passed is empty.
     */
    private fun onAvatarClick(view: View) {
        viewModel.trackAlbumClicked()
        val profile = viewModel.profileLiveData.value
        val album = profile?.profileAlbum()
        openAlbumViewer(album, "")
    }

    private fun onVisitClick(view: View) {
        // Passes the hide-visit view's current fill state to the view model.
        viewModel.onHideVisitClicked(binding.hideVisitView.isFull())
    }

    private fun createNavController() = findNavController()

    private fun navigateToProfileEdit() {
        val destination = navController.currentDestination

        // Skips navigating when edit-profile is already the current destination, so a double tap
        // does not push it twice.
        if (destination == null || destination.id != R.id.nav_edit_profile) {
            navController.navigate(
                R.id.nav_edit_profile,
                bundleOf("profileArg" to viewModel.intentProfile)
            )
        }
    }

    private fun navigateToUserDetails() {
        val destination = navController.currentDestination

        // The same guard applies to the user-details destination. The user id goes in under
        // "key_user_id" with the default nav options.
        if (destination == null || destination.id != R.id.nav_show_user_details) {
            val args = Bundle().apply {
                putString("key_user_id", viewModel.intentProfile.id)
            }

            navController.navigate(R.id.nav_show_user_details, args, NavOptionsFactory.defaultNavOptions())
        }
    }

    private fun createWindowMetrics() =
        WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(requireActivity())

    /**
     * Using the activity as ViewModelStoreOwner shares the instance with the activity and survives
     * the fragment's view being recreated.
     */
    private fun createViewModel(): ProfileViewModel =
        ViewModelProvider(
            requireActivity(),
            viewModelFactory
        ).get(ProfileViewModel::class.java)

    /**
     * Each call builds a new 200 ms AutoTransition aimed only at the card and the included profile
     * view.
     */
    private fun createTransitionSet() = androidx.transition.AutoTransition()
        .setDuration(200)
        .addTarget(binding.cardView)
        .addTarget(binding.includedProfile.root)

    private fun onQuickShareClick(view: View) {
        viewModel.grantQuickShare()
    }

    private fun onHideVisitClick(view: View) {
        viewModel.onHideVisitClicked(binding.hideVisitView.isFull())
    }

    private fun openMediaViewer(
        eventReason: String,
        pictureId: String,
        albumName: String,
        quickShareAccessPicture: Boolean
    ) {
        // Opens the album list activity keyed by eventReason, which callers fill with the profile
        // id.
        MediaViewerActivity.startAlbumList(requireActivity(), eventReason)
    }

    private fun openAlbum(album: PRAlbum?) {
        // A null album returns silently.
        album ?: return
        MediaViewerActivity.startAlbumPictures(requireActivity(), album)
    }

    private fun openAlbumViewer(album: PRAlbum?, folderId: String) {
        // A null album returns silently. Otherwise the album and folder id are handed to
        // startTheirPicture.
        album ?: return
        MediaViewerActivity.startTheirPicture(requireActivity(), album, folderId)
    }
}
