/*
 * Hosts one chat screen: it reads a profile from its arguments, hands it to a fragment-scoped chat
 * view model and binds that view model's LiveData streams to a reverse-laid-out message list, a
 * send bar and a saved-phrase panel. Paged messages flow from the view model into the paging
 * adapter, while emissions from an activity-scoped account view model register the remaining
 * observers once per view. User actions such as sending, attachments, context-menu commands and
 * phrase editing go back to the view model, and results from pickers, the camera and permission
 * prompts return by request code. onCreateView must assign the binding before anything reads it,
 * and onViewCreated creates the view model before the widgets that call it.
 */
package com.evberio.android.app.messenger.chat.ui

import account.AccountViewModel
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ContextMenu
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.Slide
import androidx.transition.TransitionManager
import callbacks.SendMessageCallback
import com.google.android.material.snackbar.Snackbar
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.QuickShareState
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.data.message.model.MessageAttachmentDom
import com.evberio.android.app.data.message.model.MessageDom
import com.evberio.android.app.data.messagetemplate.model.MessageTemplateDom
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.location.ui.PickLocationActivity
import com.evberio.android.app.mediaviewer.MediaViewerActivity
import com.evberio.android.app.messenger.chat.ChatViewModel
import com.evberio.android.app.messenger.chat.MessagePagingAdapter
import com.evberio.android.app.messenger.chat.TemplatesAdapter
import com.evberio.android.app.messenger.widget.SendMessageView
import com.evberio.android.app.picturemanagement.DisplayAlbumActivity
import com.evberio.android.app.picturemanagement.ralrotec.select.ui.SelectRalroTecActivity
import com.evberio.android.app.profile.viewprofile.ViewProfileActivity
import com.evberio.android.app.utils.ClipboardUtils
import com.evberio.android.app.utils.CrashlyticsInterface
import com.evberio.android.app.utils.DensityUtils
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.utils.NavOptionsFactory
import com.evberio.android.app.widget.EmptyViewRecyclerView
import com.evberio.android.app.widget.SimpleOnFlingListener
import com.evberio.android.app.widget.valdaZoDialog.ValdaZoDialogDom
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import databinding.FragmentChatBinding
import databinding.PhrasesContainerBinding
import databinding.PhrasesPanelBinding
import extensions.hide
import extensions.hideFadeOut
import extensions.show
import extensions.showOrGone
import handlers.ResponseHandler
import holders.MessageViewHolder
import javax.inject.Inject
import pictures.PictureUploadHelper

class ChatFragment : Fragment(R.layout.fragment_chat),
    PictureUploadHelper.PictureUploadCallback,
    HasAndroidInjector,
    SendMessageView.SendMessageListener,
    SwipeRefreshLayout.OnRefreshListener,
    MessagePagingAdapter.MessageAdapterListener,
    SendMessageCallback {

    /**
     * Created in setupRecyclerView with reverse layout; the scroll listener and
     * handleListScrollTop both read its first visible position, so neither may run before that
     * setup.
     */
    private lateinit var chatLayoutManager: LinearLayoutManager

    // number of unread messages, null until the first list arrived
    private var visibleFirstPosition: Int? = null

    /**
     * Assigned in onCreateView; chatBinding and isNotUsable both depend on it being non-null.
     */
    private var binding: FragmentChatBinding? = null

    /**
     * Throws when read before onCreateView has assigned the binding.
     */
    private val chatBinding: FragmentChatBinding
        get() = binding ?: throw IllegalStateException("_chatFragmentBinding")

    /**
     * Guards late callbacks: true when the fragment is not added, is being removed, is detached,
     * or has no binding.
     */
    private val isNotUsable: Boolean
        get() = !isAdded || isRemoving || isDetached || binding == null

    /**
     * Both are set in setupBindings, which runs inside onCreateView: the first points into the
     * chat layout's phrases container, the second is inflated on its own.
     */
    private lateinit var phrasesContainerBinding: PhrasesContainerBinding
    private lateinit var phrasesPanelBinding: PhrasesPanelBinding

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var crashlytics: CrashlyticsInterface

    @Inject
    lateinit var responseHandler: ResponseHandler

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created in setupPhraseButtons from the saved state; it must exist before onActivityResult
     * runs, because that method hands it every result regardless of request code.
     */
    private lateinit var pictureChooser: PictureUploadHelper

    @Inject
    lateinit var clipboardManager: ClipboardManager

    private lateinit var pagingAdapter: MessagePagingAdapter

    private lateinit var chatViewModel: ChatViewModel

    /**
     * Scoped to the host activity rather than this fragment, so it outlives this fragment's view
     * and any other holder in the same activity gets the same instance.
     */
    private val accountViewModel: AccountViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory).get(AccountViewModel::class.java)
    }

    private val navController: NavController by lazy { findNavController() }

    /**
     * Starts disabled; onPhraseState enables it for every non-Idle state, so Back then goes to
     * cancelEditMode instead of the normal back handling.
     */
    private val backPressCallback by lazy {
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                chatViewModel.cancelEditMode()
            }
        }
    }

    /**
     * Drives the scroll button and unread badge from scroll deltas; with the reversed layout, dy
     * below zero moves away from position 0 and dy above zero moves toward it.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Last first-visible position seen, so arriving at position 0 marks messages read once
        // rather than on every scroll event there.
        private var oldFirstPosition: Int? = null

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy != 0) checkScrolling(dy)
        }

        // Only the first matching case runs. Example: scrolling from position 2 to 0 with dy above
        // zero makes nowAtTop true because 0 differs from the old 2, so unread messages are marked
        // read but the indicators stay; the next event at 0 with dy above zero finds
        // oldFirstPosition already 0, skips nowAtTop and hides the indicators.
        private fun checkScrolling(dy: Int) {
            val firstPosition = chatLayoutManager.findFirstVisibleItemPosition()
            // isFirstPosition also accepts -1, which findFirstVisibleItemPosition returns for an
            // empty list, so an empty list never brings up the badge here.
            val scrolledUp = dy < 0 && !isFirstPosition(firstPosition)
            val nowAtTop = firstPosition == 0 && firstPosition != oldFirstPosition
            val isDoneScrolling = dy > 0 && isFirstPosition(firstPosition)
            when {
                scrolledUp -> showUnreadBadge()
                nowAtTop -> chatViewModel.markUnreadAsRead()
                isDoneScrolling -> hideScrollIndicators()
            }
            oldFirstPosition = firstPosition
        }
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    /**
     * Injection runs before super.onAttach so the injected fields exist before any later lifecycle
     * callback reads them.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentChatBinding.inflate(inflater, container, false)
        // Must follow the binding assignment, since setupBindings reads the phrases container from
        // it.
        setupBindings()
        return chatBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created first because every setup call below reads chatViewModel.
        chatViewModel = ViewModelProvider(this, viewModelFactory).get(ChatViewModel::class.java)

        arguments?.let {
            // API 33 and up use the typed getParcelable, older versions the untyped overload; a
            // missing profile skips initChat while the rest of the setup still runs.
            val profile: ProfileDom? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("profileArg", ProfileDom::class.java)
            } else {
                it.getParcelable("profileArg")
            }
            if (profile != null) chatViewModel.initChat(profile)
        }
        // The adapter must exist before setupRecyclerView attaches it and before onDestroyView
        // releases it.
        pagingAdapter = MessagePagingAdapter(this)
        setupSwipeRefresh()
        // Also creates pictureChooser, which the gallery and camera actions and onActivityResult
        // rely on.
        setupPhraseButtons(savedInstanceState)
        setupRecyclerView()
        // Registering the list routes long presses on its rows to onCreateContextMenu.
        registerForContextMenu(chatBinding.messageList)
        observeLiveData()
        setupFlingListener(view)
        // Tied to the view lifecycle, so the callback is removed with the view; it stays disabled
        // until onPhraseState enables it.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressCallback)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A true EXTRA_RELOAD_REQUESTED argument triggers one refresh; missing arguments count as
        // false.
        val wasReloaded = arguments?.getBoolean("EXTRA_RELOAD_REQUESTED", false) ?: false
        if (wasReloaded) onRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picture helper sees every result whatever its code or outcome; only RESULT_OK
        // results are then dispatched by request code.
        pictureChooser.onResult(context, requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) onActivityResultInternal(requestCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // If crashlytics was never injected, the result is dropped with neither handling nor
        // logging.
        if (::crashlytics.isInitialized) {
            crashlytics.log("ChatFragment::onRequestPermissionsResult($requestCode)")
            // A result arriving when the fragment is not usable is recorded as a non-fatal
            // exception and not acted on, because the handlers touch the binding.
            if (isNotUsable) {
                crashlytics.log("ChatFragment::onRequestPermissionsResult($requestCode) but fragment is not usable")
                crashlytics.recordException(
                    Throwable(
                        "Got permission result for ${permissions.contentToString()} result when fragment is not usable."
                    )
                )
            } else {
                handlePermissionResult(requestCode, PermissionResult(permissions.toList(), grantResults))
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // show menu only, when user has no name yet
        val account = accountViewModel.accountLiveData.value ?: accountViewModel.currentProfile
        // The account falls back to currentProfile while the LiveData holds no value; official
        // accounts also return early, so the profile item is added only for a non-official account
        // with a null or blank name.
        val isUserProfileValid = account.name.isNullOrBlank().not()

        if (isUserProfileValid || account.isOfficial) return

        val destination = findNavController().currentDestination

        // Reuses an existing item so repeated menu creation does not add a duplicate; 99 is the
        // order the item is added with.
        val item = menu.findItem(R.id.menu_item_profile) ?: menu.add(
            Menu.NONE,
            R.id.menu_item_profile,
            99,
            R.string.chat_menu_profile
        )
        item.setIcon(accountViewModel.getIcon(destination))
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        // The click requires the host activity to be ViewProfileActivity, as the cast throws
        // otherwise; it launches with the current destination id, or grp_grid when there is none.
        item.setOnMenuItemClickListener {
            (requireActivity() as ViewProfileActivity).resultLauncher.launch(
                Pair(account, destination?.id ?: R.id.grp_grid)
            )
            true
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        when (v.id) {
            R.id.message_list -> onCreateMenuItems(menu, v, menuInfo)
        }
    }

    /**
     * callSuper starts true, so an item handled here returns true; doOther replaces it with the
     * superclass result for unknown ids, report spam, or a row without a message. With no
     * context-menu info the superclass decides alone.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        return contextMenuInfo?.let {
            var callSuper = true
            val doOther: () -> Unit = { callSuper = super.onContextItemSelected(item) }
            onItemSelected(item, it, doOther)
            callSuper
        }
            ?: super.onContextItemSelected(item)
    }

    /**
     * Stores the unsent input text as the draft each time the fragment pauses.
     */
    override fun onPause() {
        chatViewModel.setDraft(chatBinding.sendMessageView.getMessageString())
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        DensityUtils.hideKeyboard(activity)
    }

    override fun onDestroyView() {
        // Releases the paging adapter as the view goes away; onViewCreated builds a new one for
        // the next view.
        pagingAdapter.release()
        super.onDestroyView()
    }

    override fun onRefresh() {
        chatViewModel.refreshMessages()
    }

    /**
     * Called from setupPhraseButtons so the add-phrase dialog reports to chatViewModel.
     */
    fun addPhraseCallback() {
        chatBinding.addPhraseDialog.setCallbackForAddPhrase(chatViewModel)
    }

    /**
     * onPhraseState calls this for a Phrase state that carries a phrase.
     */
    fun showEditPhraseFor(clickedTemplate: MessageTemplateDom) {
        chatBinding.editPhraseDialog.bind(chatViewModel, clickedTemplate)
    }

    override fun onPreviewClosed() {
    }

    override fun onRetryClicked() {
        accountViewModel.loadAccount()
    }

    /**
     * Does nothing while no account is loaded; otherwise the account's first public album, if any,
     * is set as shared before the media viewer opens.
     */
    override fun onAlbumClicked(albumId: String) {
        (accountViewModel.accountLiveData.value ?: return).apply {
            albums?.apply {
                find { it.isPublic }?.apply { accountViewModel.setSharedAlbum(this) }
            }
            MediaViewerActivity.start(requireActivity(), id)
        }
    }

    /**
     * Scrolls to position 0 first, as every send path in this fragment does.
     */
    override fun onPictureClicked(pictureDom: PictureDom) {
        scrollToTop()
        chatViewModel.sendPicture(pictureDom)
    }

    override fun onResetClicked() = chatViewModel.showInitialState()

    /**
     * Stays put when already on the grid; from messageFragment it navigates with the default
     * options, from anywhere else without options.
     */
    override fun navigateToGrid() {
        navController.apply {
            when (currentDestination?.id) {
                R.id.grp_grid -> return
                R.id.messageFragment ->
                    navigate(R.id.grp_grid, null, NavOptionsFactory.defaultNavOptions())
                else -> navigate(R.id.grp_grid)
            }
        }
    }

    /**
     * Opens the location picker prefilled with the view model's user location.
     */
    override fun onLocationClicked() = onLocationResult(chatViewModel.userLocation)

    /**
     * Opens the gallery only while the view model allows another attachment; otherwise it shows
     * the upsell dialog with the allowed count.
     */
    override fun onGalleryClicked() {
        if (chatViewModel.canAddAttachment) {
            openPictureChooser()
        } else {
            showValdaZoPictureLimit(chatViewModel.attachmentLimit)
        }
    }

    /**
     * A null uri leaves the attachment view unchanged.
     */
    override fun onPictureResult(uri: Uri?) {
        uri?.apply { chatBinding.pictureAttachmentView.setAttachmentUri(this) }
    }

    override fun onPictureLoaded(bitmap: Bitmap, uri: Uri) {
    }

    override fun startIntentForResult(intent: Intent, requestCode: Int) = startActivityForResult(intent, requestCode)

    override fun onInputClicked() = chatViewModel.onInputClicked()

    /**
     * Same limit check as onGalleryClicked, opening the camera instead.
     */
    override fun onCameraClicked() {
        if (chatViewModel.canAddAttachment) {
            openCamera()
        } else {
            showValdaZoPictureLimit(chatViewModel.attachmentLimit)
        }
    }

    /**
     * Passes the currently chosen pictures so the picker can preselect them.
     */
    override fun onAlbumPicturesClicked() = selectAlbumPictures(chatViewModel.pictures, chatViewModel.accountId)

    override fun onSendText(text: String) {
        scrollToTop()
        chatViewModel.sendTextMessage(text)
    }

    /**
     * Maps each request code to the action that asked for the permission: 5000 opens the location
     * picker, 5001 the camera and 5003 the gallery; other codes are ignored.
     */
    private fun handlePermissionResult(requestCode: Int, permResult: PermissionResult) {
        crashlytics.log("ChatFragment::onRequestPermissionsResult(614) and fragment is usable")
        when (requestCode) {
            5000 -> permResult.doWhenGranted { onLocationResult(chatViewModel.userLocation) }
            5001 -> permResult.doWhenGranted { openCamera() }
            5003 -> permResult.doWhenGranted { openPictureChooser() }
        }
    }

    private fun openPictureChooser() = pictureChooser.openGallery(activity)

    private fun openCamera() = pictureChooser.openCamera(activity)

    /**
     * 100 is the code selectAlbumPictures starts with, 101 the one onLocationResult passes to the
     * location picker.
     */
    private fun onActivityResultInternal(requestCode: Int, data: Intent?) {
        when (requestCode) {
            100 -> onSelectedPictures(data)
            101 -> onLocationIntent(data)
        }
    }

    /**
     * Null only when the list has no menu info; a menu info of another type makes the cast throw.
     */
    private val contextMenuInfo: EmptyViewRecyclerView.RecyclerContextMenuInfo?
        get() = chatBinding.messageList.contextMenuInfo as EmptyViewRecyclerView.RecyclerContextMenuInfo?

    private fun initProfileObservers(profile: ProfileDom) {
        // setAccount runs on every account emission, but the observers below are added only once
        // per view: uiState.hasObservers() stays true until the destroyed viewLifecycleOwner
        // removes them.
        chatViewModel.setAccount(profile)
        if (chatViewModel.uiState.hasObservers()) return
        // The first emission, while visibleFirstPosition is still null, marks unread messages as
        // read; each emission then stores the list size, so a list of three makes the badge read
        // 3.
        chatViewModel.draftEvents.observe(viewLifecycleOwner, Observer<List<String>> {
            if (visibleFirstPosition == null) chatViewModel.markUnreadAsRead()
            visibleFirstPosition = chatViewModel.draftEvents.value?.size ?: 0
        })

        chatViewModel.uiState.observe(viewLifecycleOwner, Observer<SendState> {
            onPhraseState(it)
        })
        chatViewModel.templates.observe(viewLifecycleOwner, Observer<List<MessageTemplateDom>> {
            displaySavedPhrasesList(it)
        })
        chatViewModel.hasTemplates.observe(viewLifecycleOwner, Observer<Boolean> {
            setTemplateVisible(it)
        })
        chatViewModel.templatesEmpty.observe(viewLifecycleOwner, Observer<Boolean> {
            setPhrasesEmptyVisible(it)
        })
        chatViewModel.templatesNotEmpty.observe(viewLifecycleOwner, Observer<Boolean> {
            setPhrasesToggle(it)
        })
        chatViewModel.interactionAllowed.observe(viewLifecycleOwner, Observer<Boolean> {
            setRefreshEnabled(it)
        })
        chatViewModel.sendEnabled.observe(viewLifecycleOwner, Observer<Boolean> {
            setSendEnabled(it)
        })
        chatViewModel.isSyncing.observe(viewLifecycleOwner, Observer<Boolean> {
            setRefreshing(it)
        })
        chatViewModel.attachmentIconRes.observe(viewLifecycleOwner, Observer<Int> {
            setAttachmentIcon(it)
        })
        chatViewModel.snackbarEvents.observe(viewLifecycleOwner, Observer<SendMessageTextUiState> {
            onSendTextState(it)
        })
        chatViewModel.dialogEvents.observe(viewLifecycleOwner, Observer<InputResult> {
            onInputResult(it)
        })
        chatViewModel.valdaZoEvents.observe(viewLifecycleOwner, Observer<ValdaZoState> {
            onValdaZoState(it)
        })
    }

    /**
     * Runs after each paging update: when the list is at position 0 it stays pinned there and
     * marks messages read, otherwise the badge appears if unread messages are counted.
     */
    private fun handleListScrollTop() {
        if (isFirstPosition(chatLayoutManager.findFirstVisibleItemPosition())) {
            scrollToTop()
            chatViewModel.markUnreadAsRead()
        } else if (hasUnreadMessages()) {
            showUnreadBadge()
        }
    }

    /**
     * Options bundle with the default navigation enter and exit animations, used for activities
     * started from here.
     */
    private fun createNavOptions(): Bundle? =
        ActivityOptionsCompat
            .makeCustomAnimation(
                requireContext(),
                R.anim.nav_default_enter_anim,
                R.anim.nav_default_exit_anim
            ).toBundle()

    private fun observeLiveData() {
        // Data is submitted against the view lifecycle, so submission stops when the view is
        // destroyed.
        chatViewModel.pagedMessagesLiveData.observe(viewLifecycleOwner) {
            pagingAdapter.submitData(
                viewLifecycleOwner.lifecycle, it
            )
        }
        accountViewModel.accountLiveData.observe(viewLifecycleOwner) {
            // Null account emissions are ignored; each non-null one goes through
            // initProfileObservers.
            it?.let { profile -> initProfileObservers(profile) }
        }
        accountViewModel.quickShareLiveData.observe(viewLifecycleOwner) {
            // Null states are skipped.
            it?.valueFromEvent()?.let { state -> showQuickShareDialog(state) }
        }
    }

    /**
     * Upsell dialog for the attachment limit with the allowed count in its text; it uses the same
     * tag as the other two upsell dialogs here.
     */
    private fun showValdaZoPictureLimit(numberOfAllowedImages: Int) {
        val title = getString(R.string.msg_buy_plus_limit_title)
        val text = getString(R.string.msg_buy_plus_limit_text, numberOfAllowedImages)
        val image = R.drawable.plus_increased_limit
        val trackingSource: TrackingSource = TrackingSource.PICTURE_EXCEEDED
        val view = ValdaZoDialogDom(title, image, text, trackingSource, "chat")
        DialogUtils.createValdaZoDialog(view).show(
            parentFragmentManager,
            "com/evberio/android/app/widget/valdaZoDialog/ValdaZoDialog"
        )
    }

    /**
     * Limit exceeded shows the upsell dialog with the limit, an empty album shows the share hint,
     * already granted shows a snackbar only when showMessage is set, granted reports the remaining
     * quota, and a short press shows the long-press hint.
     */
    private fun showQuickShareDialog(quickShareState: QuickShareState) {
        when (quickShareState) {
            is QuickShareState.QuickShareLimitExceeded -> {
                val title = getString(R.string.quick_share_limit_title)
                val text = getString(R.string.quick_share_limit_text, quickShareState.limit)
                val image = R.drawable.plus_album_shares
                val trackingSource: TrackingSource = TrackingSource.QUICKSHARE
                val view = ValdaZoDialogDom(title, image, text, trackingSource, "chat")
                DialogUtils.createValdaZoDialog(view).show(
                    parentFragmentManager,
                    "com/evberio/android/app/widget/valdaZoDialog/ValdaZoDialog"
                )
            }
            is QuickShareState.QuickShareAlbumEmpty -> {
                showAlbumSharePicker()
            }
            is QuickShareState.QuickShareAlreadyGranted -> {
                if (quickShareState.showMessage) {
                    DialogUtils.showSnackbarMessage(requireActivity(), requireContext().getString(R.string.quick_share_already_granted), null, false)
                }
            }
            is QuickShareState.QuickShareGranted -> {
                responseHandler.showMessage(requireContext().getString(R.string.quick_share_granted, quickShareState.quota.remaining))
            }
            is QuickShareState.QuickShareShortPress -> {
                DialogUtils.showSnackbarMessage(requireActivity(), getString(R.string.quick_share_long_press), null, false)
            }
        }
    }

    /**
     * Only the Save state leads to a dialog; other states are ignored.
     */
    private fun onValdaZoState(state: ValdaZoState) {
        if (state is ValdaZoState.Save) {
            onValdaZoSavePhrases()
        }
    }

    private fun onValdaZoSavePhrases() {
        val title = getString(R.string.msg_buy_plus_save_phrases_title)
        val text = getString(R.string.msg_buy_plus_save_phrases_text)
        val image = R.drawable.plus_saved_phrases
        val trackingSource: TrackingSource = TrackingSource.SAVE_PHRASES
        val view = ValdaZoDialogDom(title, image, text, trackingSource, "chat")
        DialogUtils.createValdaZoDialog(view).show(
            parentFragmentManager,
            "com/evberio/android/app/widget/valdaZoDialog/ValdaZoDialog"
        )
    }

    /**
     * The hint is anchored to the send view, and its action opens the shared album.
     */
    private fun showAlbumSharePicker() {
        DialogUtils.showShareAlbumHint(requireActivity(), chatBinding.sendMessageView) { openSharedAlbum() }
    }

    /**
     * Opens the album screen with the SHARED folder id and expects no result.
     */
    private fun openSharedAlbum() =
        Intent(activity, DisplayAlbumActivity::class.java)
            .putExtra("EXTRA_FOLDER_ID", "SHARED")
            .also { startActivity(it) }

    /**
     * A missing location falls back to 0.0 for both coordinates; the picked place returns under
     * request code 101.
     */
    private fun onLocationResult(location: UserLocation?) {
        PickLocationActivity.start(
            this,
            101,
            R.string.msg_send_location_in_chat,
            location?.latitude ?: 0.0,
            location?.longitude ?: 0.0,
            createNavOptions()
        )
    }

    /**
     * Each missing extra has a default: 0f coordinates, false for IS_SENSOR and an empty address;
     * the doubles are narrowed to Float and lose precision past about seven significant digits.
     */
    private fun onLocationIntent(intent: Intent?) {
        scrollToTop()
        chatViewModel.sendLocation(
            MessageAttachmentDom.Location(
                intent?.getDoubleExtra("LATITUDE", 0.0)?.toFloat() ?: 0f,
                intent?.getDoubleExtra("LONGITUDE", 0.0)?.toFloat() ?: 0f,
                intent?.getBooleanExtra("IS_SENSOR", false) ?: false,
                intent?.getStringExtra("LOCATION_ADDRESS") ?: ""
            )
        )
    }

    /**
     * Preselected pictures are added only when the list is non-empty; the result returns under
     * code 100 into onSelectedPictures.
     */
    private fun selectAlbumPictures(images: List<PictureDom>, userId: String) {
        val intent = Intent(activity, SelectRalroTecActivity::class.java)
            .putExtra("EXTRA_USER_ID", userId)
            .putExtra("EXTRA_SELECTION_MODE", 2)
        if (images.isNotEmpty()) {
            intent.putParcelableArrayListExtra(
                "EXTRA_SELECTED_PICTURES",
                ArrayList(images)
            )
        }

        startActivityForResult(intent, 100, createNavOptions())
    }

    /**
     * A missing intent or picture list adds nothing.
     */
    private fun onSelectedPictures(data: Intent?) {
        data?.apply {
            getParcelableArrayListExtra<PictureDom>("EXTRA_SELECTED_PICTURES")?.apply {
                chatViewModel.addPictures(this)
            }
        }
    }

    /**
     * Copy (0) and remove (3) are always added; a saved message gets unlock (2), otherwise a
     * received one gets lock (1), and received messages also get report spam (4). Example: an
     * unsaved received message gets ids 0, 3, 1 and 4. onItemSelected switches on these ids, and
     * the returned item is the copy entry.
     */
    private fun contextMenuFor(
        menu: ContextMenu,
        message: MessageDom
    ): MenuItem {
        val groupId = Menu.NONE
        val order = Menu.NONE
        menu.setHeaderTitle(R.string.menu_context_header)
        menu.add(groupId, 0, order, R.string.menu_context_copy)
        menu.add(groupId, 3, order, R.string.menu_context_remove)
        if (message.saved) {
            menu.add(groupId, 2, order, R.string.menu_context_unlock)
        } else if (message.isReceivedMessage) {
            menu.add(groupId, 1, order, R.string.menu_context_lock)
        }
        if (message.isReceivedMessage) {
            menu.add(groupId, 4, order, R.string.menu_context_report_spam)
        }
        return menu.getItem(0)
    }

    /**
     * Copies the message text under the clip label Chat, then confirms with a snackbar.
     */
    private fun showSnackbarText(message: String) {
        ClipboardUtils.copyToClipboard(clipboardManager, "Chat", message)
        showSnackbar(R.string.text_copied_to_clipboard)
    }

    private fun onItemSelected(
        item: MenuItem,
        menuInfo: EmptyViewRecyclerView.RecyclerContextMenuInfo,
        doOther: () -> Unit
    ): Any {
        val holder = messageHolderFor(menuInfo)
        val dom: MessageDom? = holder?.getMessage()
        return if (dom == null) {
            doOther()
        } else {
            when (item.itemId) {
                0 -> showSnackbarText(dom.text)
                1 -> chatViewModel.lockMessage(dom)
                2 -> chatViewModel.unlockMessage(dom)
                3 -> chatViewModel.deleteMessage(dom)
                // Report spam first opens a confirmation and then still calls doOther, so the
                // superclass result becomes the return value.
                4 -> {
                    showSnackbarForId(dom.id)
                    doOther()
                }
                else -> doOther()
            }
        }
    }

    /**
     * Only rows backed by a MessageViewHolder with a message get the custom menu; other rows fall
     * back to the superclass menu, and with no menu info nothing is added.
     */
    private fun onCreateMenuItems(
        menu: ContextMenu,
        view: View,
        info: ContextMenu.ContextMenuInfo?
    ) {
        val menuInfo = contextMenuInfo ?: return
        val holder = messageHolderFor(menuInfo)
        val dom: MessageDom? = holder?.getMessage()
        if (dom == null) {
            super.onCreateContextMenu(menu, view, info)
            return
        }
        contextMenuFor(menu, dom)
    }

    /**
     * Null when the pressed view does not belong to a MessageViewHolder.
     */
    private fun messageHolderFor(menuInfo: EmptyViewRecyclerView.RecyclerContextMenuInfo): MessageViewHolder? {
        val recyclerView = chatBinding.messageList
        val viewHolder = recyclerView.findContainingViewHolder(menuInfo.targetView)
        return viewHolder as? MessageViewHolder
    }

    /**
     * Position 0 sits at the bottom edge because the layout manager is reversed.
     */
    private fun scrollToTop() = chatBinding.messageList.smoothScrollToPosition(0)

    private fun showUnreadBadge() {
        showScrollButton()
        updateUnreadBadge()
    }

    /**
     * Example: null or 0 means nothing unread, 4 means the badge may show.
     */
    private fun hasUnreadMessages() = (visibleFirstPosition ?: 0) > 0

    /**
     * Counts -1 as a first position too, so an empty list behaves like one resting at position 0.
     */
    private fun isFirstPosition(position: Int) = position < 1

    /**
     * The message is reported only when the user confirms; declining does nothing.
     */
    private fun showSnackbarForId(id: String) {
        val listener = object : DialogUtils.ConfirmationListener {
            override fun onResult(confirmed: Boolean) {
                if (confirmed) {
                    chatViewModel.reportSpam(id)
                }
            }
        }
        DialogUtils.showConfirmationDialog(requireContext(), R.string.add_phrase_dialog_title, listener)
    }

    private fun showSnackbar(resId: Int): Snackbar =
        DialogUtils.showSnackbar(requireActivity(), resId)

    /**
     * The layout is vertical and reversed, so position 0 is at the bottom, and fixed size lets
     * item changes skip re-measuring the list itself. The pages-updated listener keeps the list at
     * position 0 or shows the badge after each load.
     */
    fun setupRecyclerView() {
        chatBinding.messageList.adapter = pagingAdapter
        pagingAdapter.addOnPagesUpdatedListener { handleListScrollTop() }
        chatLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
        chatBinding.messageList.layoutManager = chatLayoutManager
        chatBinding.messageList.setHasFixedSize(true)
        chatBinding.messageList.addOnScrollListener(scrollListener)
    }

    private fun setupPhraseButtons(savedInstanceState: Bundle?) {
        pictureChooser = PictureUploadHelper(this, savedInstanceState)

        // The attachment button also serves as the scroll button that showScrollButton and
        // hideScrollButton fade in and out.
        chatBinding.attachmentButton.setOnClickListener { scrollToTop() }
        phrasesContainerBinding.editPhrasesToggle.setOnClickListener { chatViewModel.toggleEditMode() }
        phrasesContainerBinding.addPhraseToggle.setOnClickListener { chatViewModel.addNewPhrase() }
        // Sends a fixed localized quick message after scrolling to position 0.
        phrasesContainerBinding.quickMessageButton.setOnClickListener {
            scrollToTop()
            chatViewModel.sendQuickMessage(getString(R.string.chat_quick_message))
        }

        setupSendMessageView()
        addPhraseCallback()
    }

    /**
     * Must run after binding is assigned, since it reads the phrases container from it.
     */
    private fun setupBindings() {
        phrasesContainerBinding = chatBinding.phrasesContainer
        phrasesPanelBinding = PhrasesPanelBinding.inflate(layoutInflater)
    }

    /**
     * Swipe-to-refresh and the fragment's own onRefresh both ask the view model to reload
     * messages.
     */
    private fun setupSwipeRefresh() {
        chatBinding.swipeRefresh.apply {
            isEnabled = true
            setColorSchemeColors(
                R.color.colorProgressFirst,
                R.color.colorProgressSecond,
                R.color.colorProgressFirst,
                R.color.colorProgressThird
            )
            setOnRefreshListener {
                onRefresh()
            }
        }
    }

    private fun setupSendMessageView() {
        chatBinding.pictureAttachmentView.setListener(this)
    }

    private fun setupFlingListener(view: View) {
        // Only a westward fling is consumed: it hides the keyboard and goes to the grid; other
        // directions return false so the list keeps them.
        val flingListener = object : SimpleOnFlingListener(view.context) {
            override fun onFling(direction: SimpleOnFlingListener.Direction): Boolean {
                when (direction) {
                    SimpleOnFlingListener.Direction.WEST -> {
                        DensityUtils.hideKeyboard(activity)
                        navigateToGrid()
                    }
                    else -> return false
                }
                return true
            }
        }
        // The detector delivers its callbacks on the main looper, where the keyboard and
        // navigation calls run.
        val gestureDetectorCompat = GestureDetectorCompat(
            requireContext(),
            flingListener,
            Handler(Looper.getMainLooper())
        )
        val flingTouchListener = FlingTouchListener(gestureDetectorCompat)
        // As an item touch listener it sees touch events before the list's own scroll handling.
        chatBinding.messageList.addOnItemTouchListener(flingTouchListener)
    }

    /**
     * Text replaces the input content, while Notice shows a message in the send view.
     */
    fun onSendTextState(sendMessageTextUiState: SendMessageTextUiState) {
        when (sendMessageTextUiState) {
            is SendMessageTextUiState.Text ->
                chatBinding.sendMessageView.setText(sendMessageTextUiState.text)
            is SendMessageTextUiState.Notice ->
                chatBinding.sendMessageView.showNotice(sendMessageTextUiState.notice)
        }
    }

    private fun showScrollButton() {
        ViewCompat.animate(chatBinding.attachmentButton)
            .alpha(1f)
            .setDuration(400L)
            .start()
    }

    /**
     * Fades in and updates the count only when it is above zero; it never hides itself, which
     * hideUnreadBadge does.
     */
    private fun updateUnreadBadge() {
        val unreadBadge = chatBinding.unreadMessageCountBadge
        if (hasUnreadMessages()) {
            ViewCompat.animate(unreadBadge)
                .alpha(1f)
                .setDuration(400L)
                .start()
            unreadBadge.text = visibleFirstPosition.toString()
        }
    }

    private fun hideScrollButton() {
        ViewCompat.animate(chatBinding.attachmentButton)
            .alpha(0f)
            .setDuration(400L)
            .start()
    }

    private fun hideUnreadBadge() {
        ViewCompat.animate(chatBinding.unreadMessageCountBadge)
            .alpha(0f)
            .setDuration(400L)
            .start()
    }

    /**
     * Fades both indicators to alpha 0 over 400 ms once the list is back at position 0.
     */
    private fun hideScrollIndicators() {
        hideScrollButton()
        hideUnreadBadge()
    }

    fun setRefreshing(value: Boolean) {
        chatBinding.swipeRefresh.isRefreshing = value
    }

    /**
     * Each emission sets the input state to the inverse of the value and registers this fragment
     * as the send callback again.
     */
    private fun setSendEnabled(value: Boolean) =
        chatBinding.sendMessageView.run {
            setInputEnabled(!value)
            setCallback(this@ChatFragment)
        }

    /**
     * The steps run in order: all panels fade out, the slide transition starts, the target is
     * shown so the transition animates that change, and keyboard handling comes last.
     */
    private fun onPhraseState(state: SendState) {
        if (state is SendState.Phrase) {
            state.phrase?.let { showEditPhraseFor(it) }
        }
        // Any state other than Idle routes Back to cancelEditMode.
        backPressCallback.isEnabled = state !is SendState.Idle

        // exchange the panels
        phrasesContainerBinding.phrasesContainer.hideFadeOut()
        chatBinding.editPhraseDialog.hideFadeOut()
        chatBinding.addPhraseDialog.hideFadeOut()

        val target: View? = when (state) {
            is SendState.Editing -> phrasesContainerBinding.phrasesContainer
            is SendState.Phrase -> chatBinding.editPhraseDialog
            SendState.Adding -> chatBinding.addPhraseDialog
            is SendState.Idle -> null
        }

        // beginDelayedTransition must come before target.show(), because it records the current
        // layout and animates the change made afterwards.
        if (state.isVisible) {
            val transition = Slide()
            transition.slideEdge = Gravity.BOTTOM
            target?.let { transition.addTarget(it) }
            transition.setDuration(200L)
            TransitionManager.beginDelayedTransition(chatBinding.root, transition)
        }
        target?.show()
        // While editing, the toggle reads as save and the adapter switches into edit mode.
        phrasesContainerBinding.editPhrasesToggle.text =
            getString(if (state.isEditing) R.string.save_phrases else R.string.edit_phrases)
        (phrasesContainerBinding.templateRecyclerView.adapter as? TemplatesAdapter)
            ?.setEditMode(state.isEditing)

        // Editing hides the keyboard and clears both phrase editors if the edit was cancelled;
        // other states focus an editor: the edit dialog for Phrase, the add dialog for Adding, and
        // the send view for Idle only when focusInput is set.
        if (state is SendState.Editing) {
            DensityUtils.hideSoftKeyboard(context, chatBinding.root)
            if (state.isCancelled) {
                clearPhraseText()
            }
        } else {
            val textEditor: View? = when (state) {
                is SendState.Phrase -> chatBinding.editPhraseDialog.textEditor
                SendState.Adding -> chatBinding.addPhraseDialog.editText
                is SendState.Idle -> if (state.focusInput) chatBinding.sendMessageView else null
                else -> chatBinding.sendMessageView
            }
            textEditor?.let { DensityUtils.showKeyboard(it) }
        }
    }

    private fun clearPhraseText() {
        chatBinding.editPhraseDialog.textEditor.setText("")
        chatBinding.addPhraseDialog.editText.setText("")
    }

    private fun setPhrasesEmptyVisible(value: Boolean) =
        chatBinding.phrasesContainer.phrasesEmptyView.showOrGone(value)

    private fun setTemplateVisible(value: Boolean) =
        chatBinding.phrasesContainer.templateRecyclerView.showOrGone(value)

    /**
     * Reuses the attached TemplatesAdapter when there is one; otherwise builds one whose edit mode
     * comes from the current uiState and attaches it when the list has no adapter yet.
     */
    private fun displaySavedPhrasesList(savedPhrases: List<MessageTemplateDom>) {
        val isEdit = (chatViewModel.uiState.value as? SendState.Editing)?.isEditing ?: false
        when (val savedAdapter = phrasesContainerBinding.templateRecyclerView.adapter) {
            is TemplatesAdapter -> savedAdapter
            else -> TemplatesAdapter(
                chatViewModel::onTemplateClicked,
                chatViewModel::onTemplateDeleteClicked,
                isEdit
            )
        }.apply {
            if (phrasesContainerBinding.templateRecyclerView.adapter == null) {
                phrasesContainerBinding.templateRecyclerView.adapter = this
            }
            submit(savedPhrases)
        }
    }

    private fun setPhrasesToggle(value: Boolean) =
        if (value) phrasesContainerBinding.editPhrasesToggle.show()
        else phrasesContainerBinding.editPhrasesToggle.hide()

    /**
     * interactionAllowed enables or disables the quick-message button.
     */
    private fun setRefreshEnabled(value: Boolean) {
        phrasesContainerBinding.quickMessageButton.apply { isEnabled = value }
    }

    private fun setAttachmentIcon(resId: Int) =
        chatBinding.sendMessageView.setAttachmentImageResource(resId)

    /**
     * Success shows an info dialog with the result message, Failure an error dialog.
     */
    private fun onInputResult(result: InputResult): Any =
        when (result) {
            is InputResult.Success ->
                DialogUtils.showInfoDialog(requireActivity(), R.string.loadingCompleteTitle, result.message)
            is InputResult.Failure ->
                DialogUtils.showErrorDialog(activity, result.error)
        }

    /**
     * Wraps the raw permission callback arrays so the grant check sits in one place.
     */
    private data class PermissionResult(
        private val permissions: List<String>?,
        private val grantedResults: IntArray?
    ) {
        /**
         * Read from the application instance when constructed, since this class is not injected.
         */
        private val crashlytics: CrashlyticsInterface = EvbeRioApplication.instance.crashlytics

        /**
         * The action runs only when both arrays are present, have equal length and hold no denied
         * entry. Example: results of granted and denied do nothing, while two empty arrays pass
         * every check and run the action.
         */
        fun doWhenGranted(doWhenGranted: () -> Unit) {
            when {
                permissions == null ->
                    crashlytics.log("Got null array of permission that we requested???")
                grantedResults == null ->
                    crashlytics.log("Got null array of results of permissions that we requested???")
                permissions.size != grantedResults.size ->
                    crashlytics.log("list of permissions does not match list of results")
                grantedResults.contains(PackageManager.PERMISSION_DENIED) -> Unit
                else -> doWhenGranted()
            }
        }

        /**
         * Written by hand because a data class compares IntArray by reference; here the results
         * are compared element by element, and the crashlytics instance is compared too.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as PermissionResult

            if (permissions != other.permissions) return false
            if (grantedResults != null) {
                if (other.grantedResults == null) return false
                if (!grantedResults.contentEquals(other.grantedResults)) return false
            } else if (other.grantedResults != null) return false
            if (crashlytics != other.crashlytics) return false

            return true
        }

        /**
         * Matches equals: contentHashCode makes equal result arrays hash alike.
         */
        override fun hashCode(): Int {
            var result = permissions?.hashCode() ?: 0
            result = 31 * result + (grantedResults?.contentHashCode() ?: 0)
            result = 31 * result + crashlytics.hashCode()
            return result
        }
    }

    companion object
}
