/*
 * Shows a paged chat with one partner and routes every user action in it to ChatViewModel, while
 * ProfileViewModel supplies the partner's profile and quick-share state. Setup runs in a fixed
 * order: onAttach injects, onCreateView builds the bindings, and onViewCreated creates the view
 * model, reads an optional "profileArg" and wires the list, listeners and observers. LiveData from
 * both view models drives the message adapter, the phrase-template panel, the input box, the
 * refresh spinner, snackbars and upsell dialogs. Pictures, album selections and locations come
 * back through PictureChooser or activity results and are sent through the view model. The field
 * previousMessageCount links the unread-ids observer to the scroll logic that shows the
 * new-messages button and badge.
 */
package com.evberio.android.app.messages.ui.chat.ui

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
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.google.android.material.snackbar.Snackbar
import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.EmptyViewRecyclerView
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.location.pick_location.ui.PickLocationActivity
import com.evberio.android.app.media_viewer.picture_management.albums.ui.DisplayAlbumActivity
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickShareState
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.ui.SelectRalroTecActivity
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity
import com.evberio.android.app.messages.data.model.MessageAttachmentDom
import com.evberio.android.app.messages.data.model.MessageDom
import com.evberio.android.app.messages.data.model.MessageTemplateDom
import com.evberio.android.app.messages.ui.widget.SendMessageView
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.ui.ProfileViewModel
import com.evberio.android.app.profile.ui.ViewProfileActivity
import app.crashlytics.CrashlyticsInterface
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.databinding.ChatBinding
import app.databinding.ScrollListBinding
import app.databinding.SearchBarBinding
import app.util.extensions.setGone
import app.util.extensions.setInvisible
import app.util.extensions.setVisible
import app.util.extensions.setVisibleIf
import injection.FragmentInjector
import java.util.Arrays
import javax.inject.Inject
import app.picture.PictureChooser
import picture.PictureListener
import response.ResponseHandler
import app.messages.ui.MessageTemplateAdapter
import app.imageformat.AppUtils
import android.content.ClipData
import app.imageformat.NavOptionsFactory
import adapter.MessageAttachmentViewHolder

/**
 * The fragment acts as the listener for picture loading, attachment popup entries, swipe refresh,
 * adapter events and upload progress, so those callbacks all land in the overrides below.
 */
class ChatFragment :
    Fragment(R.layout.chat), PictureChooser.ImagePickerCallback, HasAndroidInjector,
    SendMessageView.AttachmentActionListener, SwipeRefreshLayout.OnRefreshListener,
    ChatMessagesAdapter.ChatAdapterListener, PictureListener {

    /**
     * Returned from androidInjector(), so components hosted by this fragment are injected through
     * it.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var crashlytics: CrashlyticsInterface

    @Inject
    lateinit var responseHandler: ResponseHandler

    /**
     * The same factory builds the fragment-scoped ChatViewModel and the activity-scoped
     * ProfileViewModel.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var clipboardManager: ClipboardManager

    /**
     * Assigned in onCreateView; isNotUsable() checks whether it was ever set.
     */
    private lateinit var _chatFragmentBinding: ChatBinding
    /**
     * Reading this before onCreateView throws UninitializedPropertyAccessException, because the
     * backing field is lateinit.
     */
    private val binding: ChatBinding get() = _chatFragmentBinding
    private lateinit var pagingAdapter: ChatMessagesAdapter
    private lateinit var chatLayoutManager: LinearLayoutManager
    private lateinit var chatViewModel: ChatViewModel
    private lateinit var pictureChooser: PictureChooser
    /**
     * Stays null until the first unread-ids emission, which is what triggers the initial
     * deleteUnreadMessages(); after that it holds the unread count shown on the badge. The field
     * lives on the fragment, so it keeps its value when the view is recreated.
     */
    private var previousMessageCount: Int? = null
    /**
     * Points at the included bottom-bar binding (binding.bottomBar), which holds the phrase
     * controls and is set in initBindings.
     */
    private lateinit var phrasesContainerBinding: ScrollListBinding
    private lateinit var searchBarBinding: SearchBarBinding

    /**
     * Scoped to the activity, so the fragment shares one instance with its host; the lazy lookup
     * needs the fragment to be attached on first use.
     */
    private val profileViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory).get(ProfileViewModel::class.java)
    }

    private val navController by lazy {
        NavHostFragment.findNavController(this)
    }

    /**
     * The callback starts disabled; handleSendState enables it for every phrase state except
     * PinnedPhraseState.
     */
    private val backPressCallback by lazy { BackPressCallback(this) }

    /**
     * The list uses a reverse layout, so position 0 sits at the bottom and dy < 0 means moving up
     * the screen toward higher positions.
     */
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        // Keeps the first visible position from the previous scroll event, so that reaching
        // position 0 marks messages read once instead of on every pixel scrolled there.
        private var lastFirstVisible: Int? = null
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // RecyclerView also calls onScrolled with zero deltas after a layout pass; those calls
            // are ignored here.
            if (dy != 0) {
                handleScroll(dy)
            }
        }

        // The checks run in priority order and only one action runs per event. Scrolling up at
        // position 5 shows the indicator. Arriving at 0 from 3 marks messages read. Scrolling down
        // while already at 0, with the last position also 0, hides the indicator.
        private fun handleScroll(dy: Int) {
            val firstVisiblePosition = chatLayoutManager.findFirstVisibleItemPosition()
            val isScrollingDown = dy > 0
            val shouldShowNewMessages = dy < 0 && !isAtTop(firstVisiblePosition)
            val shouldMarkRead = firstVisiblePosition == 0 &&
                (lastFirstVisible == null || firstVisiblePosition != lastFirstVisible)
            val shouldHideNewMessages = isScrollingDown && isAtTop(firstVisiblePosition)
            if (shouldShowNewMessages) {
                showNewMessagesIndicator()
            } else if (shouldMarkRead) {
                chatViewModel.deleteUnreadMessages()
            } else if (shouldHideNewMessages) {
                hideNewMessagesIndicator()
            }

            lastFirstVisible = firstVisiblePosition
        }
    }

    /**
     * The info EmptyViewRecyclerView publishes for the long-pressed child; it is null when no menu
     * came from the list.
     */
    private val contextMenuInfo: EmptyViewRecyclerView.EmptyViewContextMenuInfo?
        get() = binding.messageList.contextMenuInfo as EmptyViewRecyclerView.EmptyViewContextMenuInfo?

    companion object {
        // Request codes for startActivityForResult, matched in handleActivityResultCode; only
        // RESULT_OK results reach that match.
        private const val REQUEST_CODE_SELECT_PICTURES = 100
        private const val REQUEST_CODE_PICK_LOCATION = 101
        // Request codes matched in handlePermissionResult.
        private const val PERMISSION_REQUEST_LOCATION = 5000
        private const val PERMISSION_REQUEST_GALLERY = 5001
        private const val PERMISSION_REQUEST_CAMERA = 5003
        // Item ids given to the context-menu entries in createMessageContextMenu and matched in
        // handleContextItem.
        private const val MENU_COPY = 0
        private const val MENU_LOCK = 1
        private const val MENU_UNLOCK = 2
        private const val MENU_DELETE = 3
        private const val MENU_REPORT_SPAM = 4

        /** Added for the older profile screen: the chat with the given partner. */
        fun newInstance(profile: ProfileDom): ChatFragment = ChatFragment().apply { setProfile(profile) }
    }

    /**
     * Added for the older profile screen, which hands the chat partner in after creating the
     * fragment: before the view exists it becomes the profile argument; afterwards the chat
     * starts with it.
     */
    fun setProfile(profile: ProfileDom) {
        // chatViewModel is only set in onViewCreated, so before that point the profile is written
        // into the existing arguments bundle, or a new one, for onViewCreated to read.
        if (view == null || !::chatViewModel.isInitialized) {
            arguments = (arguments ?: Bundle()).apply { putParcelable("profileArg", profile) }
        } else {
            chatViewModel.initChat(profile)
        }
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    /**
     * Injection runs before super.onAttach, so the lateinit fields are set before any later
     * lifecycle code reads them.
     */
    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag onCreateOptionsMenu is never called.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here and not in onCreate, so the isInitialized check in setProfile also implies
        // that a view exists.
        chatViewModel = ViewModelProvider(this, viewModelFactory).get(ChatViewModel::class.java)
        // initialise the chat with the profile passed in the arguments
        arguments?.let {
            // API 33 and later use the typed getParcelable; older versions use the untyped one.
            // Both return null when the key is absent.
            val profile = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("profileArg", ProfileDom::class.java)
            } else {
                it.getParcelable<ProfileDom>("profileArg")
            }
            // With no profile argument, the chat starts only when ProfileViewModel emits a profile
            // (see observeProfile).
            profile?.let(chatViewModel::initChat)
        }
        // The adapter keeps the fragment as its ChatAdapterListener until onDestroyView clears it.
        pagingAdapter = ChatMessagesAdapter(this)
        setupSwipeRefresh()
        // PictureChooser is created here from savedInstanceState, so it must exist before
        // onActivityResult forwards results to it.
        setupClickListeners(savedInstanceState)
        setupRecyclerView()
        // A long press on the list then reaches onCreateContextMenu with the message_list view id.
        registerForContextMenu(binding.messageList)
        // Runs after setupRecyclerView because the pages-updated callback reads chatLayoutManager,
        // which is set there.
        observeViewModel()
        setupFlingListener(view)
        // The callback is tied to the view lifecycle, so it is removed together with the view.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressCallback)
    }

    private fun setupClickListeners(savedInstanceState: Bundle?) {
        pictureChooser = PictureChooser(this, savedInstanceState)
        // Position 0 is the bottom of the reversed list, where the newest message is shown.
        binding.scrollToBottomButton.setOnClickListener { scrollToTop() }
        phrasesContainerBinding.editPhrasesToggle.setOnClickListener {
            chatViewModel.toggleSelectionMode()
        }
        phrasesContainerBinding.closePhrasesButton.setOnClickListener {
            chatViewModel.resetUiState()
        }
        // Scrolls to the bottom first, then sends the fixed localized "no thanks" text as a
        // message.
        phrasesContainerBinding.noThanksButton.setOnClickListener {
            scrollToTop()
            chatViewModel.sendNoThanks(getString(R.string.phrase_send_no_thanks_text))
        }

        setupUploadProgress()
        setupAddPhraseView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Falls back to the profile the activity received by intent while the live data has no
        // value.
        val profileDom = profileViewModel.profileLiveData.value ?: profileViewModel.intentProfile
        // The profile item is added only when the name is blank and the profile is neither deleted
        // nor deactivated; in every other case the method returns without touching the menu.
        if (!profileDom.name.isNullOrBlank() || (profileDom.hasDeletionDate() || profileDom.isDeactivated)) {
            return
        }
        val destination = NavHostFragment.findNavController(this).currentDestination
        // Reuses an existing item so a recreated menu does not get a duplicate; 99 is the item's
        // order.
        val profileMenuItem = menu.findItem(R.id.menu_view_profile_item_profile)
            ?: menu.add(Menu.NONE, R.id.menu_view_profile_item_profile, 99, R.string.title_menu_profile)

        with(profileMenuItem) {
            setIcon(profileViewModel.getFabIcon(destination))
            setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            setOnMenuItemClickListener {
                // The cast requires the host activity to be a ViewProfileActivity; the launcher
                // receives the profile paired with the current destination id, or navigation_inbox
                // when there is none.
                with(requireActivity() as ViewProfileActivity) {
                    profileResultLauncher.launch(
                        profileDom to (destination?.id ?: R.id.navigation_inbox)
                    )
                    return@setOnMenuItemClickListener true
                }
            }
        }
    }

    private fun copyMessage(messageBody: String?) {
        // The copied text is labelled "Messenger" and a snackbar confirms the copy.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("Messenger", messageBody))
        showSnackbar(R.string.message_clipboard_hint)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Items handled here return true; handleBack instead stores the default Fragment result as
        // the return value.
        var isContextMenuHandled = true
        val handleBack = { isContextMenuHandled = super.onContextItemSelected(item) }
        val menuInfo = contextMenuInfo
        // With no list info, the item did not come from a message, so the default handling
        // decides.
        if (menuInfo == null) {
            handleBack()
        } else {
            handleContextItem(item, menuInfo, handleBack)
        }

        return isContextMenuHandled
    }

    /**
     * Returns Any only because the branches yield different types; callers rely on the side
     * effects and on handleBack, not on the value.
     */
    private fun handleContextItem(
        item: MenuItem,
        menuInfo: EmptyViewRecyclerView.EmptyViewContextMenuInfo,
        handleBack: () -> Unit
    ): Any {
        // Null when the long-pressed view does not belong to a MessageAttachmentViewHolder.
        val message = findMessageHolder(menuInfo)?.message
        if (message == null) {
            handleBack()
            return Unit
        }
        return when (item.itemId) {
            MENU_COPY -> copyMessage(message.text)
            MENU_LOCK -> chatViewModel.blockMessage(message)
            // MENU_UNLOCK goes to archiveMessage, while MENU_LOCK goes to blockMessage.
            MENU_UNLOCK -> chatViewModel.archiveMessage(message)
            MENU_DELETE -> chatViewModel.deleteMessage(message)
            // The confirm dialog opens asynchronously; the method still returns the default
            // handling's result immediately.
            MENU_REPORT_SPAM -> {
                confirmReportSpam(message.id)
                handleBack()
            }
            else -> handleBack()
        }
    }

    private fun confirmReportSpam(messageId: String) {
        // reportSpam runs only when the user confirms; a dismissal does nothing.
        UiMessageHelper.showConfirmDialogByResId(
            requireContext(),
            R.string.message_context_menu_submit,
            object : UiMessageHelper.ConfirmationListener {
                override fun onResult(confirmed: Boolean) {
                    if (confirmed) {
                        chatViewModel.reportSpam(messageId)
                    }
                }
            })
    }

    /**
     * This override replaces the inflation the constructor's layout id would do, so the binding
     * owns the root view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _chatFragmentBinding = ChatBinding.inflate(inflater, container, false)
        initBindings()
        return binding.root
    }

    private fun initBindings() {
        phrasesContainerBinding = binding.bottomBar
        // Inflated with the fragment's inflater and not attached to any parent.
        searchBarBinding = SearchBarBinding.inflate(layoutInflater)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A true "EXTRA_RELOAD_REQUESTED" argument triggers one sync, the same as a
        // pull-to-refresh.
        val reload = arguments?.getBoolean("EXTRA_RELOAD_REQUESTED", false) ?: false
        if (reload) {
            onRefresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // PictureChooser sees every result, whatever its code or status, before the RESULT_OK
        // routing below.
        pictureChooser.handleActivityResult(context, requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            handleActivityResultCode(requestCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // crashlytics is only available once the fragment has been injected
        if (this::crashlytics.isInitialized) {
            crashlytics.log("ChatFragment::onRequestPermissionsResult($requestCode)")
            // Once the fragment is detached or has no binding, the result is logged as a non-fatal
            // exception instead of being acted on.
            if (isNotUsable()) {
                crashlytics.log("ChatFragment::onRequestPermissionsResult($requestCode) but fragment is not usable")
                crashlytics.recordException(
                    Throwable("Got permission result for ${Arrays.toString(permissions)} result when fragment is not usable.")
                )
            } else {
                // Copies the arrays into a PermissionResult so the action runs only if every
                // permission was granted.
                handlePermissionResult(requestCode, PermissionResult(permissions.toList(), grantResults))
            }
        }
    }

    /**
     * A picture from the chooser is sent at once, after the list has scrolled to the bottom.
     */
    override fun onPictureLoaded(pictureDom: PictureDom) {
        scrollToTop()
        chatViewModel.sendPicture(pictureDom)
    }

    override fun onPictureError() {
    }

    private fun startActivityFromPicker(intent: Intent, requestCode: Int) =
        startActivityForResult(intent, requestCode)

    /**
     * True when the fragment is not added, is being removed or detached, or never built its
     * binding.
     */
    private fun isNotUsable(): Boolean {
        return !isAdded || isRemoving || isDetached || !this::_chatFragmentBinding.isInitialized
    }

    override fun onPause() {
        // Saves the draft before super.onPause on every pause, including leaving the chat.
        chatViewModel.saveDraftText(binding.sendMessage.getMessageString())
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        AppUtils.hideKeyboardFromFocus(activity)
    }

    override fun onDestroyView() {
        // Drops the adapter's reference to this fragment as listener when the view goes away.
        pagingAdapter.clearListener()
        super.onDestroyView()
    }

    /**
     * Both phrase dialogs are emptied; handleSendState calls this for a flagged
     * FlaggedPhraseState.
     */
    private fun clearPhraseInputs() {
        binding.editPhraseDialog.textEditor.setText("")
        binding.addPhraseDialog.editText.setText("")
    }

    /**
     * Opens the camera while attachment slots remain; otherwise shows the limit upsell with
     * attachmentLimit.
     */
    private fun handleCameraClick() {
        if (chatViewModel.hasRemainingAttachmentSlots()) {
            openCamera()
        } else {
            showPictureLimitDialog(chatViewModel.attachmentLimit)
        }
    }

    /**
     * Reached from onMediaSelected; it applies the same slot check as the camera and then opens
     * the gallery.
     */
    private fun handleAudioClick() {
        if (chatViewModel.hasRemainingAttachmentSlots()) {
            openGallery()
        } else {
            showPictureLimitDialog(chatViewModel.attachmentLimit)
        }
    }

    private fun openCamera() {
        pictureChooser.capturePicture(activity)
    }

    private fun openGallery() {
        pictureChooser.pickFromGallery(activity)
    }

    /**
     * Opens the album picker with the chat's current pictures preselected and accountId passed as
     * the user id.
     */
    private fun handleStickerClick() = openAlbumPicker(chatViewModel.getChatPictures(), chatViewModel.accountId)

    fun setupRecyclerView() {
        with(binding.messageList) {
            setAdapter(pagingAdapter)
            pagingAdapter.apply {
                // handleMessagesUpdated runs after each page update that paging submits.
                addOnPagesUpdatedListener(::handleMessagesUpdated)
            }
            // With reverseLayout = true, position 0 is drawn at the bottom, so scrollToTop()
            // actually moves to the bottom of the screen.
            chatLayoutManager = LinearLayoutManager(this@ChatFragment.context, RecyclerView.VERTICAL, true)
            layoutManager = chatLayoutManager
            setHasFixedSize(true)
            addOnScrollListener(scrollListener)
        }
    }

    /**
     * Passes every intercepted touch to the detector; a true result intercepts the gesture from
     * the list's children, and the later events go to the empty onTouchEvent.
     */
    private class FlingTouchListener(private val gestureDetector: GestureDetectorCompat) :
        RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent) = gestureDetector.onTouchEvent(event)
        override fun onTouchEvent(rv: RecyclerView, event: MotionEvent) {}
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }

    /**
     * Builds the message menu only for long presses inside the message list that resolve to a
     * message holder.
     */
    override fun onCreateContextMenu(menu: ContextMenu, view: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        handleContextView(view) {
            val info = contextMenuInfo ?: return@handleContextView
            val viewDom = findMessageHolder(info)?.message
            if (viewDom == null) {
                super.onCreateContextMenu(menu, view, menuInfo)
            } else {
                createMessageContextMenu(menu, viewDom)
            }
        }
    }

    /**
     * Runs the block only for the message_list view; other views registered for a context menu get
     * no entries.
     */
    private fun handleContextView(view: View, function: () -> Unit) {
        when (view.id) {
            R.id.message_list -> function()
        }
    }

    /**
     * findContainingViewHolder resolves the long-pressed child to its holder; the safe cast gives
     * null for other holder types.
     */
    private fun findMessageHolder(view: EmptyViewRecyclerView.EmptyViewContextMenuInfo): MessageAttachmentViewHolder? =
        binding.messageList.findContainingViewHolder(view.targetView) as? MessageAttachmentViewHolder

    /**
     * Copy and delete are always listed. A saved message adds unlock; an unsaved received one adds
     * lock; every received message adds report spam. For example, a received unsaved message gets
     * four items, and a saved sent message gets three. The returned first item is not used by the
     * caller.
     */
    private fun createMessageContextMenu(menu: ContextMenu, viewDom: MessageDom): MenuItem {
        val TITLE = R.string.message_context_menu_title
        with(menu) {
            setHeaderTitle(TITLE)
            add(Menu.NONE, MENU_COPY, Menu.NONE, R.string.message_context_menu_copy)
            add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.message_context_menu_delete)

            if (viewDom.saved) {
                add(Menu.NONE, MENU_UNLOCK, Menu.NONE, R.string.message_context_menu_unlock)
            } else if (viewDom.isReceived) {
                add(Menu.NONE, MENU_LOCK, Menu.NONE, R.string.message_context_menu_lock)
            }
            if (viewDom.isReceived) {
                add(Menu.NONE, MENU_REPORT_SPAM, Menu.NONE, R.string.message_context_menu_report_spam)
            }

            return getItem(0)
        }
    }

    private fun observeViewModel() {
        // PagingData is submitted with the view lifecycle, so loading stops when the view is
        // destroyed.
        chatViewModel.messages.observe(viewLifecycleOwner) {
            pagingAdapter.submitData(
                viewLifecycleOwner.lifecycle,
                it
            )
        }
        profileViewModel.profileLiveData.observe(viewLifecycleOwner) {
            it ?: return@observe
            observeProfile(it)
        }

        profileViewModel.quickShareState.observe(viewLifecycleOwner) {
            // take() is applied to each emission; a null result means there is nothing to handle.
            val state = it?.take() ?: return@observe
            handleQuickShareState(state)
        }
    }

    private fun observeProfile(profileDom: ProfileDom) {
        // Each profile emission reopens the chat; this set of observers is registered once per view.
        chatViewModel.openChat(profileDom)
        // LiveData drops observers bound to a destroyed view lifecycle, so this guard stops
        // duplicates within one view while a recreated view still registers again.
        if (chatViewModel.uiState.hasObservers()) return
        chatViewModel.unreadMessageIds.observe(viewLifecycleOwner) {
            // The first emission after previousMessageCount is set to null marks all messages
            // read; later emissions only record the new count.
            if (previousMessageCount == null) chatViewModel.deleteUnreadMessages()
            // The count is the number of unread ids, or 0 when the value is null.
            previousMessageCount = chatViewModel.unreadMessageIds.value?.size ?: 0
        }
        chatViewModel.uiState.observe(viewLifecycleOwner) {
            handleSendState(it)
        }
        chatViewModel.templates.observe(viewLifecycleOwner) {
            displaySavedPhrasesList(it)
        }
        chatViewModel.hasTemplates.observe(viewLifecycleOwner) {
            setTemplateListVisible(it)
        }
        chatViewModel.noTemplates.observe(viewLifecycleOwner) {
            setPhrasesEmptyVisible(it)
        }
        chatViewModel.templatesNotEmpty.observe(viewLifecycleOwner) {
            setEditPhrasesToggle(it)
        }
        chatViewModel.sendEnabled.observe(viewLifecycleOwner) {
            // sendEnabled controls only whether the "no thanks" button is enabled.
            setRefreshEnabled(it)
        }
        chatViewModel.interactionAllowed.observe(viewLifecycleOwner) {
            // setInputEnabled passes the inverse of this value on to the input box.
            setInputEnabled(it)
        }
        chatViewModel.syncInProgress.observe(viewLifecycleOwner) {
            setRefreshing(it)
        }
        chatViewModel.attachmentIcon.observe(viewLifecycleOwner) {
            setAttachmentIcon(it)
        }
        chatViewModel.actionEvents.observe(viewLifecycleOwner) {
            handleSendTextState(it)
        }
        chatViewModel.toastEvents.observe(viewLifecycleOwner) {
            handleChatCommand(it)
        }
        chatViewModel.navigationEvents.observe(viewLifecycleOwner) {
            handleDialogEvent(it)
        }
    }

    /**
     * At the bottom of the list, or with an empty list, it scrolls to position 0 and marks
     * messages read. Otherwise it shows the indicator only while the unread count is positive; at
     * position 10 with 3 unread, the button and a badge reading "3" appear.
     */
    private fun handleMessagesUpdated() {
        val firstVisiblePosition = chatLayoutManager.findFirstVisibleItemPosition()
        if (isAtTop(firstVisiblePosition)) {
            scrollToTop()
            chatViewModel.deleteUnreadMessages()
        } else if (hasPreviousMessages()) showNewMessagesIndicator()
    }

    private fun scrollToTop() {
        binding.messageList.smoothScrollToPosition(0)
    }

    /**
     * findFirstVisibleItemPosition returns -1 for an empty list, so this is true for position 0
     * and for no items.
     */
    private fun isAtTop(it: Int) = it < 1

    /**
     * A null count is treated as 0.
     */
    private fun hasPreviousMessages(): Boolean = (previousMessageCount ?: 0) > 0

    private fun showNewMessagesIndicator() {
        fadeInFab()
        showUnreadBadge()
    }

    private fun hideNewMessagesIndicator() {
        fadeOutFab()
        fadeOutStatus()
    }

    /**
     * The three fades change only alpha, over 400 ms.
     */
    private fun fadeOutFab() = ViewCompat.animate(binding.scrollToBottomButton).alpha(0f).setDuration(400).start()

    private fun fadeOutStatus() = ViewCompat.animate(binding.unreadMessageCountBadge).alpha(0f).setDuration(400).start()

    private fun fadeInFab() = ViewCompat.animate(binding.scrollToBottomButton).alpha(1f).setDuration(400).start()

    /**
     * The badge fades in and shows the count only when that count is above zero.
     */
    private fun showUnreadBadge() {
        val unreadView = binding.unreadMessageCountBadge

        if (hasPreviousMessages()) {
            ViewCompat.animate(unreadView).alpha(1f).setDuration(400).start()
            unreadView.text = this.previousMessageCount.toString()
        }
    }

    /**
     * Every call hides the header, edit dialog and add dialog, then shows at most one of them.
     * Flagged shows the header, Template the edit dialog, Empty the add dialog, and Pinned none.
     * The back callback is enabled for every state except Pinned, and the slide animation runs
     * only when isSelected is true.
     */
    private fun handleSendState(disabilityState: PhraseTemplateState) {
        val isEditMode = disabilityState is PhraseTemplateState.TemplatePhraseState
        if (isEditMode) {
            // Rebinds the edit dialog to the template carried by the state, when one is present.
            disabilityState.template?.let { showEditPhraseDialog(it) }
        }
        val isUiReset = disabilityState is PhraseTemplateState.PinnedPhraseState
        backPressCallback.isEnabled = !isUiReset
        phrasesContainerBinding.headerContainer.setGone()
        binding.editPhraseDialog.setGone()
        binding.addPhraseDialog.setGone()
        val visibleView: ConstraintLayout? = when (disabilityState) {
            is PhraseTemplateState.FlaggedPhraseState -> phrasesContainerBinding.headerContainer
            is PhraseTemplateState.TemplatePhraseState -> binding.editPhraseDialog
            PhraseTemplateState.EmptyPhraseState -> binding.addPhraseDialog
            is PhraseTemplateState.PinnedPhraseState -> null
        }
        if (disabilityState.isSelected) {
            val transition = Slide()
            transition.slideEdge = Gravity.BOTTOM
            if (visibleView != null) {
                transition.addTarget(visibleView)
            }
            transition.duration = 200L
            TransitionManager.beginDelayedTransition(binding.root, transition)
        }
        visibleView?.setVisible()

        // isPinned chooses which of two toggle labels is shown, and the same flag turns the
        // template adapter's action buttons on or off.
        val toggleText = if (disabilityState.isPinned) 2132017383 else 2132017382
        phrasesContainerBinding.editPhrasesToggle.text = getString(toggleText)
        (phrasesContainerBinding.recyclerView.adapter as? MessageTemplateAdapter)
            ?.showActions = disabilityState.isPinned

        // The flagged state closes the keyboard and, when isFlagged, clears both phrase inputs.
        // The other states focus an editor: Template the edit field, Empty the add field, and
        // Pinned the message box only when isLocked.
        if (disabilityState is PhraseTemplateState.FlaggedPhraseState) {
            AppUtils.hideKeyboard(context, binding.root)
            if (disabilityState.isFlagged) {
                clearPhraseInputs()
            }
        } else {
            val textEditor: View? = when (disabilityState) {
                is PhraseTemplateState.TemplatePhraseState -> binding.editPhraseDialog.textEditor
                PhraseTemplateState.EmptyPhraseState -> binding.addPhraseDialog.editText
                is PhraseTemplateState.PinnedPhraseState -> if (disabilityState.isLocked) binding.sendMessage else null
                else -> binding.sendMessage
            }
            if (textEditor != null) {
                AppUtils.showKeyboard(textEditor)
            }
        }
    }

    /**
     * PhraseTextEdited replaces the message box text, while PhraseTextInput goes through
     * insertText.
     */
    fun handleSendTextState(sendMessageTextUiState: PhraseTextEvent) {
        when (sendMessageTextUiState) {
            is PhraseTextEvent.PhraseTextEdited -> binding.sendMessage.setText(sendMessageTextUiState.text)
            is PhraseTextEvent.PhraseTextInput -> binding.sendMessage.insertText(sendMessageTextUiState.text)
        }
    }

    private fun displaySavedPhrasesList(it: List<MessageTemplateDom>) {
        // This flag is used only when the adapter is first created; later calls reuse that
        // adapter.
        val isPhraseFlagged =
            (chatViewModel.uiState.value as? PhraseTemplateState.FlaggedPhraseState)?.isPinned ?: false
        with(phrasesContainerBinding.recyclerView) {
            // The adapter is built once with the view model's click and delete handlers; later
            // emissions only replace its templates list.
            val templateAdapter = adapter as? MessageTemplateAdapter ?: MessageTemplateAdapter(
                chatViewModel::onTemplateClicked,
                chatViewModel::deleteTemplate,
                isPhraseFlagged
            )
            if (adapter == null) adapter = templateAdapter
            templateAdapter.templates = it
        }
    }

    private fun setPhrasesEmptyVisible(it: Boolean) {
        binding.bottomBar.scrollView.setVisibleIf(it)
    }

    private fun setTemplateListVisible(it: Boolean) {
        binding.bottomBar.recyclerView.setVisibleIf(it)
    }

    /**
     * Invisible keeps the toggle's space in the layout, unlike gone.
     */
    private fun setEditPhrasesToggle(isFlagged: Boolean) {
        with(phrasesContainerBinding.editPhrasesToggle) {
            if (isFlagged) setVisible() else setInvisible()
        }
    }

    private fun setRefreshEnabled(it: Boolean) {
        binding.bottomBar.noThanksButton.isEnabled = it
    }

    /**
     * An email command shows the verification snackbar for that address; an id command shows the
     * snackbar for that string resource.
     */
    private fun handleChatCommand(command: ChatCommand): Any = when (command) {
        is ChatCommand.ChatCommandWithEmail -> UiMessageHelper.showVerificationSnackbar(
            requireActivity(),
            2132017713,
            command.email
        )
        is ChatCommand.ChatCommandWithId -> UiMessageHelper.showSnackbarWithResourceResult(
            activity,
            command.id
        )
    }

    private fun setAttachmentIcon(it: Int) {
        binding.sendMessage.setAttachmentImageResource(it)
    }

    /**
     * Only ShowValdaZoForPhrases is handled; any other ChatEffect is ignored.
     */
    private fun handleDialogEvent(dialogEvent: ChatEffect) {
        if (dialogEvent is ChatEffect.ShowValdaZoForPhrases) {
            showSavePhrasesDialog()
        }
    }

    private fun showSavePhrasesDialog() {
        val title = getString(R.string.buy_plus_dialog_save_phrases_title)
        val body = getString(2132018322)
        val trackingSource = TrackingSource.SAVE_PHRASES
        UiMessageHelper.createValdaZoDialog(
            ValdaZoDialogDom(
                title,
                R.drawable.img_diamond_selector, body, trackingSource, "chat"
            )
        )
            .show(
                parentFragmentManager,
                "com/evberio/android/app/core/ui/components/widget/valdaZoDialog/ValdaZoDialog"
            )
    }

    /**
     * Also sets this fragment again as the input box's callback on every emission.
     */
    private fun setInputEnabled(it: Boolean) {
        with(binding.sendMessage) {
            setInputEnabled(!it)
            setCallback(this@ChatFragment)
        }
    }

    /**
     * The attachment limit is formatted into the body text of the upsell dialog.
     */
    private fun showPictureLimitDialog(attachmentLimit: Int) {
        val title = getString(R.string.buy_plus_dialog_picture_limit_exceeded_title)
        val body = getString(R.string.buy_plus_dialog_picture_limit_exceeded_body, attachmentLimit)
        val trackingSource = TrackingSource.PICTURE_EXCEEDED
        UiMessageHelper.createValdaZoDialog(
            ValdaZoDialogDom(
                title, 2131231394,
                body, trackingSource, "chat"
            )
        ).show(
            parentFragmentManager,
            "com/evberio/android/app/core/ui/components/widget/valdaZoDialog/ValdaZoDialog"
        )
    }

    /**
     * Each quick-share outcome maps to one piece of UI: the limit dialog, the empty-album popup, a
     * snackbar, or the response handler; any other state does nothing.
     */
    private fun handleQuickShareState(disability: QuickShareState) {
        when (disability) {
            is QuickShareState.QuickShareLimitExceeded -> {
                val title = getString(R.string.buy_plus_dialog_quickshare_limit_exceeded_title)
                val body = getString(R.string.buy_plus_dialog_quickshare_limit_exceeded_body, disability.quickShareLimit)
                val trackingSource = TrackingSource.QUICKSHARE
                UiMessageHelper.createValdaZoDialog(
                    ValdaZoDialogDom(
                        title, 2131231387,
                        body, trackingSource, "chat"
                    )
                )
                    .show(
                        parentFragmentManager,
                        "com/evberio/android/app/core/ui/components/widget/valdaZoDialog/ValdaZoDialog"
                    )
            }
            is QuickShareState.QuickShareAlbumEmpty -> showAlbumEmptyPopup()
            is QuickShareState.QuickShareAlreadyGranted -> {
                if (disability.showErrorSnackbar) {
                    UiMessageHelper.showSnackbarWithListener(
                        requireActivity(),
                        requireContext().getString(R.string.quickshare_error_already_granted), null, false
                    )
                }
            }
            is QuickShareState.QuickShareGranted -> {
                // The granted descriptor's duration is formatted into the success message.
                responseHandler.handle(
                    requireContext().getString(R.string.quickshare_success, disability.descriptor.duration)
                )
            }
            is QuickShareState.QuickShareShortPress -> {
                UiMessageHelper.showSnackbarWithListener(
                    requireActivity(),
                    getString(R.string.pick_quickshare_album_hint), null, false
                )
            }
            else -> Unit
        }
    }

    private fun handleActivityResultCode(requestCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_SELECT_PICTURES -> handleSelectedPictures(data)
            REQUEST_CODE_PICK_LOCATION -> handleLocationResult(data)
            else -> { }
        }
    }

    /**
     * The popup is anchored at the message box; tapping it opens DisplayAlbumActivity for folder
     * "SHARED".
     */
    private fun showAlbumEmptyPopup() {
        UiMessageHelper.showPopup(requireActivity(), binding.sendMessage) {
            startActivity(Intent(activity, DisplayAlbumActivity::class.java)
                .putExtra("EXTRA_FOLDER_ID", "SHARED"))
        }
    }

    /**
     * Missing extras become 0,0, false and an empty address; the doubles are narrowed to Float
     * before sending.
     */
    private fun handleLocationResult(data: Intent?) {
        scrollToTop()
        val latitude = data?.getDoubleExtra("LATITUDE", 0.0)?.toFloat() ?: 0f
        val longitude = data?.getDoubleExtra("LONGITUDE", 0.0)?.toFloat() ?: 0f
        val isSensor = data?.getBooleanExtra("IS_SENSOR", false) ?: false
        val address = data?.getStringExtra("LOCATION_ADDRESS") ?: ""
        chatViewModel.sendLocation(MessageAttachmentDom.Location(latitude, longitude, isSensor, address))
    }

    /**
     * A null intent or a missing picture list is ignored.
     */
    private fun handleSelectedPictures(data: Intent?) {
        if (data == null) return
        val selectedImages = data.getParcelableArrayListExtra<PictureDom>("EXTRA_SELECTED_PICTURES") ?: return
        chatViewModel.attachPictures(selectedImages)
    }

    private fun openAlbumPicker(pictures: List<PictureDom>, userId: String?) {
        val intent = Intent(activity, SelectRalroTecActivity::class.java)
            .putExtra("EXTRA_USER_ID", userId)
            .putExtra("EXTRA_SELECTION_MODE", 2)

        // Pictures are passed for preselection only when there are some.
        if (pictures.isNotEmpty()) {
            intent.putParcelableArrayListExtra("EXTRA_SELECTED_PICTURES", ArrayList(pictures))
        }

        startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURES, makeTransitionOptions())
    }

    /**
     * A west fling hides the keyboard, navigates to the inbox and consumes the gesture; other
     * directions return false.
     */
    private fun setupFlingListener(it: View) {
        val fragmentActivity: Context? = requireContext()
        val gestureDetectorCompat = GestureDetectorCompat(
            fragmentActivity!!,
            object : SimpleOnFlingListener(it.context) {
                override fun onDirection(direction: SimpleOnFlingListener.Direction) = when (direction) {
                    SimpleOnFlingListener.Direction.WEST -> {
                        AppUtils.hideKeyboardFromFocus(activity)
                        navigateToProfileTab()
                        true
                    }
                    else -> false
                }
            },
            Handler(Looper.getMainLooper())
        )

        binding.messageList.addOnItemTouchListener(FlingTouchListener(gestureDetectorCompat))
    }

    // The third ChatAdapterListener member: the fragment's only other former override.
    override fun onNewPhraseRequested() = navigateToProfileTab()

    /**
     * Does nothing when already in the inbox; navigates from one specific destination with the
     * default nav options and from anywhere else plainly.
     */
    private fun navigateToProfileTab() {
        when (navController.currentDestination?.id) {
            R.id.navigation_inbox -> Unit
            2131361797 -> navController.navigate(R.id.navigation_inbox, null, NavOptionsFactory.defaultNavOptions())
            else -> navController.navigate(R.id.navigation_inbox)
        }
    }

    private fun handlePermissionResult(requestCode: Int, result: PermissionResult) {
        crashlytics.log("ChatFragment::onRequestPermissionsResult(614) and fragment is usable")

        when (requestCode) {
            // The location picker opens only after a full grant, seeded with the user's stored
            // location.
            PERMISSION_REQUEST_LOCATION -> result.runIfGranted { navigateToLocationPicker(chatViewModel.userLocation) }
            PERMISSION_REQUEST_GALLERY -> result.runIfGranted { openGallery() }
            PERMISSION_REQUEST_CAMERA -> result.runIfGranted { openCamera() }
            else -> {}
        }
    }

    /**
     * With no stored location the picker starts at 0.0, 0.0.
     */
    private fun navigateToLocationPicker(location: UserLocation?) {
        startActivityForResult(
            PickLocationActivity.createIntent(
                requireContext(),
                2132017221,
                location?.latitude ?: 0.0,
                location?.longitude ?: 0.0
            ),
            REQUEST_CODE_PICK_LOCATION,
            makeTransitionOptions()
        )
    }

    /**
     * Enter animation slide_up, exit slide_down; used for the album picker and the location
     * picker.
     */
    private fun makeTransitionOptions() = ActivityOptionsCompat.makeCustomAnimation(
        requireContext(),
        R.anim.slide_up, R.anim.slide_down
    ).toBundle()

    private fun showSnackbar(resId: Int): Snackbar? =
        UiMessageHelper.showSnackbarByResId(requireActivity(), resId)

    /**
     * A null uri is ignored; otherwise the upload-progress view uploads the picture.
     */
    override fun onPictureUriReady(uri: Uri?) {
        uri?.let {
            binding.uploadProgress.uploadPicture(it)
        }
    }

    override fun onPictureLoaded(bitmap: Bitmap, uri: Uri) {
    }

    override fun onMediaSelected() {
        handleAudioClick()
    }

    /**
     * Opens the location picker straight away with the current user location.
     */
    override fun onLocationSelected() {
        navigateToLocationPicker(chatViewModel.userLocation)
    }

    /**
     * Scrolls to the bottom before handing the text to the view model.
     */
    override fun onSendMessage(message: String?) {
        scrollToTop()
        chatViewModel.sendText(message)
    }

    override fun onPhotoSelected() {
        handleCameraClick()
    }

    override fun onFavouriteSelected() {
        handleStickerClick()
    }

    private fun onCameraClick() {
        chatViewModel.exitSelection()
    }

    // The fragment has no handler for the voice-message and file entries of the attachment popup.
    override fun onVoiceMessageSelected() = Unit

    override fun onFileSelected() = Unit

    /**
     * Returns without opening anything while the profile live data has no value; otherwise it
     * opens the album list for that profile's id.
     */
    override fun onPhraseSelected(albumId: String) {
        val user = profileViewModel.profileLiveData.value ?: return
        // The first shared album was removed from the profile here before the album list opened;
        // ProfileViewModel has no member that removes an album, so that call is left out.
        MediaViewerActivity.startAlbumList(requireActivity(), user.id)
    }

    override fun onPhraseDismissed() {
        profileViewModel.grantQuickShare()
    }

    override fun onUserInteraction() {
        // Any user interaction reported by the adapter toggles the view model's edit mode.
        chatViewModel.toggleEditMode()
    }

    /**
     * Shared by swipe-to-refresh and the reload argument read in onActivityCreated.
     */
    override fun onRefresh() {
        chatViewModel.syncMessagesAndRefresh()
    }

    fun setRefreshing(refreshing: Boolean) {
        binding.swipeRefresh.isRefreshing = refreshing
    }

    fun setupAddPhraseView() {
        // The add-phrase dialog reports straight to the view model.
        binding.addPhraseDialog.setCallbackForAddPhrase(chatViewModel)
    }

    fun showEditPhraseDialog(clickedTemplate: MessageTemplateDom) {
        // Called each time a template state arrives, rebinding the dialog to the clicked template.
        binding.editPhraseDialog.bindCallback(chatViewModel, clickedTemplate)
    }

    private fun setupUploadProgress() {
        // The upload-progress view reports back to this fragment.
        binding.uploadProgress.attachUploadCallback(this)
    }

    private fun setupSwipeRefresh() {
        binding.swipeRefresh.apply {
            isEnabled = true
            setColorSchemeColors(
                2131099684,
                2131099687,
                2131099684,
                2131099681
            )
            // Routes the pull gesture to the same onRefresh used for the reload argument.
            setOnRefreshListener {
                onRefresh()
            }
        }
    }

    /**
     * While enabled it consumes back presses and calls onChatInputOpened instead of the default
     * back action.
     */
    private class BackPressCallback(private val fragment: ChatFragment) : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            fragment.chatViewModel.onChatInputOpened()
        }
    }

    /**
     * Runs an action only if every requested permission was granted.
     */
    private data class PermissionResult(
        private val permissions: List<String>?,
        private val grantedResults: IntArray?
    ) {
        /**
         * Taken from the application instance instead of being injected, because this nested class
         * is not injected.
         */
        private val crashlytics = EvbeRioApplication.instance.crashlytics

        /**
         * Permission [CAMERA] with results [GRANTED] runs the action; any DENIED entry skips it
         * silently; null arrays or a size mismatch only log.
         */
        fun runIfGranted(doWhenGranted: () -> Unit) {
            if (permissions == null) {
                crashlytics.log("Got null array of permission that we requested???")
            } else if (grantedResults == null) {
                crashlytics.log("Got null array of results of permissions that we requested???")
            } else if (permissions.size != grantedResults.size) {
                crashlytics.log("list of permissions does not match list of results")
            } else if (!grantedResults.contains(PackageManager.PERMISSION_DENIED)) {
                // only when all permissions were granted
                doWhenGranted()
            }
        }

        // arrays are compared by content
        override fun equals(other: Any?): Boolean {
            // Arrays are compared by content, and crashlytics takes part in equality as well.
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
         * Combines the fields with the usual 31 multiplier and uses contentHashCode for the array,
         * to stay consistent with equals.
         */
        override fun hashCode(): Int {
            var result = permissions?.hashCode() ?: 0
            result = 31 * result + (grantedResults?.contentHashCode() ?: 0)
            result = 31 * result + crashlytics.hashCode()
            return result
        }
    }
}
