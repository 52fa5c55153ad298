/*
 * Drives a single chat screen as the passive view of an injected ChatPresenter. The presenter
 * calls the overridden view methods to build the message list, input bar, phrase templates, missed
 * call panel and menus, and user gestures, menu picks, scrolls, refreshes and activity results are
 * passed back to it. Dependencies are injected in onAttach, the presenter is initialized in
 * onCreate from the "EXTRA_USER" argument that newInstance sets, and it is started in
 * onViewCreated. Message and user data arrive through CursorLoaders that the fragment builds on
 * request and that come back through onMessagesLoaded. Scroll position, message count and limit
 * survive recreation, and a CompositeDisposable shared with the template view holders is cleared
 * when phrases hide or the view is destroyed.
 */
package com.evberio.android.app.messenger.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.MenuItem
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.content.model.PRAttachmentLocation
import com.evberio.android.app.content.model.PRMessage
import com.evberio.android.app.content.model.PRPicture
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.content.provider.AccountProvider
import com.evberio.android.app.content.provider.EvbeRioProvider
import com.evberio.android.app.core.ActivityProvider
import com.evberio.android.app.data.templates.model.PhraseTemplate
import com.evberio.android.app.fcm.models.PushMessage
import com.evberio.android.app.location.ui.PickLocationActivity
import com.evberio.android.app.messenger.ChatUserItem
import com.evberio.android.app.messenger.listener.ChatEventListener
import com.evberio.android.app.messenger.widget.OverlayAction
import com.evberio.android.app.network.api.ResponseHandler
import com.evberio.android.app.notification.NotificationHelper
import com.evberio.android.app.picturemanagement.ralrotec.ui.AlbumPictureSelectionActivity
import com.evberio.android.app.profile.ProfileActivity
import com.evberio.android.app.tracking.TrackingHelper
import com.evberio.android.app.useractions.UserActionHelper
import com.evberio.android.app.utils.CrashlyticsInterface
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.utils.ViewUtils
import com.evberio.android.app.utils.extensions.gone
import com.evberio.android.app.utils.extensions.invisible
import com.evberio.android.app.utils.extensions.visible
import com.evberio.android.app.utils.picturechooser.PictureChooser
import com.evberio.android.app.videochat.presentation.VideoChatIntroducingActivity
import com.evberio.android.app.widget.EmptyViewRecyclerView
import com.evberio.android.app.widget.SimpleOnFlingListener
import com.evberio.android.app.widget.pulluptorefresh.SwipeRefreshLayoutBottom
import dagger.android.DispatchingAndroidInjector
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.android.synthetic.main.chat_single_chat_fragment.*

class ChatFragment : Fragment(R.layout.chat_single_chat_fragment),
    ChatView,
    ActivityProvider<Activity>,
    PictureChooser.PictureChooserListener,
    HasAndroidInjector, SwipeRefreshLayout.OnRefreshListener {

    // tag used for logging
    private val logTag = ChatFragment::class.java.simpleName

    // Receives the user actions from this view. It is set in onAttach, so code that runs before
    // injection must not touch it.
    @Inject
    lateinit var presenter: ChatPresenter

    // Returned from androidInjector so that child components of this fragment can be injected
    // through Dagger.
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * Shared with the template view holders; cleared in [onDestroyView].
     */
    @Inject
    lateinit var viewHolderCompositeDisposables: CompositeDisposable

    // Read when the context menu is built, to tell the current user's messages apart from the chat
    // partner's.
    @Inject
    lateinit var accountProvider: AccountProvider

    // Its get() is called on each message load to reach the NotificationHelper that cancels that
    // partner's message notification.
    @Inject
    lateinit var notificationReceiver: h.a<NotificationHelper>

    // Injected like the other fields, which is why onRequestPermissionsResult checks isInitialized
    // before logging.
    @Inject
    lateinit var crashlytics: CrashlyticsInterface

    // Created in setupChatAdapter. Every method that touches it, such as scrollToBottom or
    // onDestroyView, requires that call to have happened first.
    private lateinit var chatAdapter: ChatAdapter
    // Also created in setupChatAdapter. onSaveInstanceState writes its state only when it is
    // initialized, but onViewStateRestored reads it back without that check.
    private lateinit var chatLayoutManager: LinearLayoutManager
    // Built in initPresenter from the saved state bundle, so a camera or picker flow interrupted
    // by recreation can continue. Every activity result is passed to it.
    private lateinit var pictureChooser: PictureChooser

    // used as a flag for phrases and missed call transitions
    private var phrasesAnimating = false
    // Set by the missed call transition callbacks, in the same way that the phrases transition
    // sets phrasesAnimating.
    private var missedCallAnimating = false

    // menu item for video chats
    private var videoChatMenuItem: MenuItem? = null

    /**
     * forwards vertical scrolls to the presenter
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(
            recyclerView: RecyclerView,
            dx: Int,
            dy: Int
        ) {
            // RecyclerView also reports onScrolled with zero deltas after a layout, so only real
            // vertical movement reaches the presenter. A horizontal-only move with dy 0 is dropped
            // as well.
            if (dy != 0) {
                presenter.onMessagesScrolled(dy, chatLayoutManager.k2())
            }
        }
    }

    // Dispatches by request code. Each branch runs its action only when PermissionResult finds
    // that every requested permission was granted. An unknown request code is ignored.
    private fun onRequestPermissionsResultInternal(requestCode: Int, permissionResult: PermissionResult) {
        crashlytics.log("ChatFragment::onRequestPermissionsResult(614) and fragment is usable")
        when (requestCode) {
            REQUEST_WRITE_PERMISSION -> permissionResult.runIfGranted { presenter.onWritePermissionGranted() }
            REQUEST_CAMERA_AND_WRITE_PERMISSION -> permissionResult.runIfGranted { openPictureChooser() }
            REQUEST_WRITE_PERMISSION_FOR_TAKE_PHOTO -> permissionResult.runIfGranted { launchPictureChooser() }
        }
    }

    // Leaves both a log line and a recorded non-fatal exception naming the permissions, so that
    // late results can be found in crash reports.
    private fun logUnusablePermissionResult(permissions: Array<String>) {
        crashlytics.log("ChatFragment::onRequestPermissionsResult(607) but fragment is not usable")
        crashlytics.recordException(Throwable("Got permission result for ${permissions.contentToString()} result when fragment is not usable."))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result can arrive before onAttach has injected crashlytics. Reading an uninitialized
        // lateinit would throw, so in that case the whole handling is skipped.
        if (this::crashlytics.isInitialized) {
            crashlytics.log("ChatFragment::onRequestPermissionsResult(605)")
            // Only a fragment that is added, not removing and not detached acts on the result.
            // Otherwise the event is only logged.
            runIfFragmentUsable(
                { onRequestPermissionsResultInternal(requestCode, PermissionResult(permissions.asList(), grantResults)) },
                { logUnusablePermissionResult(permissions) }
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSwipeRefresh()

        scroll_to_bottom_fab.setOnClickListener {
            presenter.onScrollToBottomClicked();
        }

        // Registering the list for a context menu makes a long press on a message call
        // onCreateContextMenu, which reads the pressed row from recyclerMenuInfo.
        registerForContextMenu(chat_recycler_view)
        // The presenter is started only here, once the layout is inflated, because the view
        // methods it may call reach views of this layout.
        presenter.start()

        setupFlingGesture(view)
    }

    /**
     * Sets up a fling gesture on the chat list; a fling to the west opens the chat partner's profile.
     */
    private fun setupFlingGesture(view: View) {
        // Handler() binds to the looper of the calling thread, which here is the main thread
        // during onViewCreated.
        val gestureDetector = GestureDetectorCompat(activity,
            object : SimpleOnFlingListener(view.context) {
                // Returning true for WEST marks the fling as consumed. Every other direction
                // returns false, so the list keeps handling it.
                override fun onFling(direction: SimpleOnFlingListener.Direction): Boolean {
                    var handled = true
                    when (direction) {
                        SimpleOnFlingListener.Direction.WEST -> {
                            presenter.openChatPartnerProfile()
                        }
                        else -> {
                            handled = false
                        }
                    }
                    return handled
                }
            }, Handler()
        )

        chat_recycler_view.addOnItemTouchListener(FlingTouchListener(gestureDetector))
    }

    // Feeds each touch event of the list to the gesture detector before the list itself sees it.
    class FlingTouchListener(private val gestureDetector: GestureDetectorCompat) :
        RecyclerView.OnItemTouchListener {

        /**
         * Returns true only when the detector reports a handled gesture, such as a westward fling.
         * RecyclerView then routes the rest of that gesture to onTouchEvent below, which ignores
         * it, so the list does not scroll with it.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            return gestureDetector.onTouchEvent(e)
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }
    }

    // Called by the presenter, and also from the permission result for the take-photo request once
    // write access is granted.
    override fun launchPictureChooser() {
        pictureChooser.startCamera(activity)
    }

    // The picker is started for REQUEST_ATTACH_PHOTO. Its chosen pictures come back through
    // onActivityResult to handlePictureSelection under the same "EXTRA_SELECTED_PICTURES" key.
    override fun openAlbumPicker(picList: List<PRPicture>, accountId: String) {
        val i = Intent(activity, AlbumPictureSelectionActivity::class.java)
            .putExtra("EXTRA_USER_ID", accountId)
            .putExtra("EXTRA_SELECTION_MODE", 2)
        // An empty list adds no extra at all, so the picker starts without a preselection.
        if (!picList.isEmpty()) {
            i.putParcelableArrayListExtra("EXTRA_SELECTED_PICTURES", ArrayList(picList))
        }
        startActivityForResult(i, REQUEST_ATTACH_PHOTO, makeFadeTransitionOptions())
    }

    override fun openLocationPicker(
        title: String,
        latitude: Double,
        longitude: Double
    ) {
        // The title argument is not forwarded. The picker always gets the fixed send location
        // string plus the given coordinates, and it answers through handleLocationResult.
        PickLocationActivity.startForResult(this, REQUEST_PICK_LOCATION, R.string.attachments_send_location, latitude, longitude, makeFadeTransitionOptions())
    }

    override fun addUserToChat(user: ProfileDom) {
        chatAdapter.setChatPartner(user)
    }

    // Reads the chat partner from the arguments. It runs from onCreate, after onAttach has
    // injected the presenter.
    private fun initPresenter(
        savedInstanceState: Bundle?
    ) {
        // Throws IllegalStateException with this message when the fragment was built without
        // newInstance, or when the profile argument is missing.
        val chatPartner =
            checkNotNull(arguments?.getParcelable<ProfileDom>("EXTRA_USER")) { "chatPartner should not be null. Are you not using the `ChatFragment::newInstance(PRUser)`?" }
        // LoaderManager.getInstance(this) scopes the presenter's loaders to this fragment's
        // lifecycle, so they are kept across configuration changes.
        presenter.init(chatPartner, LoaderManager.getInstance(this))

        pictureChooser = PictureChooser(this, savedInstanceState)
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun resetSendMessageView() {
        view_input_bar.reset()
    }

    override fun clearMessageInput() {
        // Clearing also puts back the default attachment icon, which undoes
        // setPhotoOnlyAttachmentIcon.
        setMessageText("")
        setDefaultAttachmentIcon()
    }

    override fun setMessageText(text: String) {
        view_input_bar.setText(text)
    }

    override fun appendMessageText(text: String) {
        view_input_bar.appendText(text)
    }

    override fun setSendMessageEnabled(enabled: Boolean) {
        // Presenter callbacks may come after the fragment has left its activity, and in that case
        // nothing is touched.
        if (isNotUsable()) {
            return
        }

        // The safe call skips the update when the view reference is null, for example after the
        // view was destroyed. The presenter is set as the callback again on every call.
        view_input_bar?.run {
            setSendEnabled(enabled)
            setCallback(presenter)
        }
    }

    override fun setDefaultAttachmentIcon() {
        view_input_bar.setAttachmentImageResource(R.drawable.ic_attachment_blue)
    }

    override fun setPhotoOnlyAttachmentIcon() {
        view_input_bar.setAttachmentImageResource(R.drawable.ic_photoonly)
    }

    override fun focusMessageInput() {
        ViewUtils.showKeyboard(view_input_bar)
    }

    // The transition must start before the container's visibility changes, because
    // beginDelayedTransition records the current layout and animates the next change.
    override fun initTransitionsAndPhrases() {
        runPhrasesTransition()
        togglePhrasesContainer()
    }

    // Builds the message list once the presenter knows both users. The listener routes row clicks
    // back to the presenter.
    override fun setupChatAdapter(
        currentUserId: String,
        chatPartner: ProfileDom
    ) {
        // event listener to handle interaction with message adapter
        val listener: ChatEventListener<ChatUserItem<*>> = object : ChatEventListener<ChatUserItem<*>> {
            override fun onOverlayAction(
                action: OverlayAction,
                user: ChatUserItem<*>
            ) {
                // not used
            }

            override fun onUserClicked(userItem: ChatUserItem<*>) {
                presenter.openChatPartnerProfile()
            }

            override fun onTextClicked(text: String) {
                presenter.onChatTextClicked()
            }

            // A null message is ignored.
            override fun onDeleteMessage(message: PRMessage?) {
                message?.let { presenter.deleteMessage(it) }
            }
        }

        // setup adapter
        chatAdapter = ChatAdapter(
            context,
            currentUserId,
            chatPartner,
            listener,
        )
        chat_recycler_view.adapter = chatAdapter

        // set layout manager on recylerView
        chatLayoutManager = LinearLayoutManager(context)
        chatLayoutManager.S2(true)
        chat_recycler_view.layoutManager = chatLayoutManager
        // setHasFixedSize lets the list skip relayouting itself when only its contents change.
        chat_recycler_view.setHasFixedSize(true)

        // Added last, so the scroll listener never runs before chatLayoutManager exists.
        chat_recycler_view.addOnScrollListener(scrollListener)
    }

    override fun scrollToBottom() {
        // Clamps to a valid position. With 5 items count is 4. With 1 or 0 items the value is 0 or
        // -1, and position 0 is used.
        val count = chatAdapter.itemCount - 1
        chat_recycler_view.scrollToPosition(if (count <= 0) 0 else count)
    }

    override fun smoothScrollToBottom() {
        val count = chatAdapter.itemCount - 1
        // Uses the same clamping as scrollToBottom, but the scroll is animated.
        chat_recycler_view.smoothScrollToPosition(if (count <= 0) 0 else count)
    }

    override fun showUploadingImage(uri: Uri) {
        upload_progress_view.showUpload(uri)
    }

    override fun setupUploadProgressView(currentUserId: String) {
        upload_progress_view.bind(presenter, currentUserId)
    }

    override fun hideUnreadBadge() {
        // Only a fully visible badge starts the fade. A badge that is already hidden, or halfway
        // through a fade such as at alpha 0.5, starts no new animation.
        if (unread_message_count_badge.alpha == 1f) {
            ViewCompat.animate(unread_message_count_badge).run {
                a(0f)
                f(400)
                l()
            }
        }
    }

    override fun setUnreadBadgeCount(count: Int) {
        // Fades the badge in only when it is fully hidden. The count text is updated in every
        // case.
        if (unread_message_count_badge.alpha == 0f) {
            ViewCompat.animate(unread_message_count_badge).run {
                a(1f)
                f(400)
                l()
            }
        }
        unread_message_count_badge.text = count.toString()
    }

    override fun showScrollToBottomFab() {
        // Uses the same alpha guard as the badge, so repeated calls while the button is shown do
        // not restart the animation.
        if (scroll_to_bottom_fab.alpha == 0f) {
            ViewCompat.animate(scroll_to_bottom_fab).run {
                a(1f)
                f(400)
                l()
            }
        }
    }

    override fun hideScrollToBottomFab() {
        if (scroll_to_bottom_fab.alpha == 1f) {
            ViewCompat.animate(scroll_to_bottom_fab).run {
                a(0f)
                f(400)
                l()
            }
        }
    }

    override fun setupMissedCallView() {
        missed_call_dialog.setCallbacks(presenter)
    }

    // The hint's callbacks go straight to the presenter's dismiss and open-phrases handlers. The
    // view is handed to the host activity, which is cast to ProfileActivity.
    override fun showTemplateHint() {
        val context = requireContext()
        val callback = TemplateShowCaseCallback(
            presenter::onDismissTemplateHint,
            presenter::onOpenPhrasesFromHint
        )
        val showCaseView = TemplateShowCaseView(
            context,
            callback = callback
        )
        (activity as ProfileActivity).addShowCaseView(showCaseView)
    }

    override fun showMissedCallView() {
        runMissedCallTransition()
        showMissedCallDialog()
    }

    override fun showEmptyPhrases() {
        // The transition is begun here, before the two visibility changes below, so that
        // TransitionManager animates them.
        f.u.g_2().run {
            l0(100L)
            b(template_recycler_view)
            b(empty_phrases_group)
            TransitionManager.beginDelayedTransition(phrases_container, this)
        }
        template_recycler_view.gone()
        empty_phrases_group.visibility = View.VISIBLE
    }

    override fun setTemplates(templateList: List<PhraseTemplate>) {
        // Recycler setup
        val adapter = template_recycler_view.adapter as? TemplatesAdapter ?: TemplatesAdapter(
            { template: PhraseTemplate -> presenter.useTemplate(template) },
            { template: PhraseTemplate -> presenter.editTemplate(template) },
            viewHolderCompositeDisposables
        ).apply {
            // Scroll to the beginning when the set of templates changed
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                // Only changed ranges trigger this. Inserted, removed or moved items do not. On a
                // change, the list jumps back to its first template.
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                    template_recycler_view.scrollToPosition(0)
                }
            })
        }
        // The templates are submitted, and the empty-state group is hidden in the same pass before
        // the list is shown.
        adapter.submitTemplates(templateList)
        empty_phrases_group.invisible()
        template_recycler_view.visible()

        // A new LinearLayoutManager is set on each call, and swapAdapter with false keeps the
        // current item views instead of removing and recycling them.
        template_recycler_view.run {
            layoutManager = LinearLayoutManager(context)
            swapAdapter(adapter, false)
        }
    }

    override fun showProfileOptions() {
        (activity as ProfileActivity).showProfileOptionsMenu()
    }

    override fun showUserDetails() {
        UserActionHelper.openProfileDetails(context, presenter.chatPartnerProfile())
    }

    override fun showProfile() {
        ViewUtils.hideKeyboard(activity)

        // Only a ProfileActivity host can show the profile content. Any other host just logs the
        // message.
        if (activity is ProfileActivity) {
            (activity as ProfileActivity).showProfileContent()
        } else {
            l.a.a.f(logTag).q("Can't show profile because not attached to ProfileActivity!")
        }
    }

    override fun showUnconfirmedAccountError(email: String) {
        DialogUtils.showUnconfirmedAccountDialog(activity, R.string.error_unconfirmed_account, email)
    }

    override fun showDeleteMessageDialog(listener: DialogUtils.DialogListener) {
        DialogUtils.createConfirmDialog(requireContext(), R.string.dialog_delete_message, listener).show()
    }

    override fun showReportSpamDialog(listener: DialogUtils.DialogListener) {
        DialogUtils.createConfirmDialog(requireContext(), R.string.dialog_report_spam, listener).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enables the options menu, so that onCreateOptionsMenu and onPrepareOptionsMenu get
        // called.
        setHasOptionsMenu(true)
        // Needs the injected presenter, so it runs after onAttach. The saved state reaches the
        // PictureChooser here.
        initPresenter(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // reload messages if requested by the arguments
        if (arguments != null &&
            requireNotNull(arguments)
                .getBoolean("EXTRA_RELOAD_REQUESTED", false)
        ) {
            reloadMessages()
        }
    }

    // Shared by the argument flag, the bottom swipe refresh and onRefresh.
    private fun reloadMessages() {
        presenter.loadMessages()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Every result goes to the PictureChooser first, whatever its code or outcome, so the
        // chooser can finish its own camera requests. Only after that are non-OK results dropped.
        pictureChooser.processResult(context, requestCode, resultCode, intent)
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        handleActivityResult(requestCode, intent)
    }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach, so all @Inject fields are set before any later
        // lifecycle step reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Without row info from the list, the pick does not belong to a message, so the base
        // handling decides.
        val menuInfo = recyclerMenuInfo ?: return super.onContextItemSelected(item)

        // Stays true unless the handler calls back into super, whose answer then replaces it.
        var result = true
        handleContextMenuItem(item, menuInfo) {
            result = super.onContextItemSelected(item)
        }
        return result
    }

    private fun handleContextMenuItem(
        item: MenuItem,
        menuInfo: EmptyViewRecyclerView.RecyclerContextMenuInfo,
        callSuper: () -> Unit
    ) {
        // The long-pressed row is resolved again here. If it holds no bound message, the pick goes
        // to super.
        val message = findMessageViewHolder(menuInfo)?.boundMessage()
        if (message == null) {
            callSuper()
            return
        }
        // Copy, lock, unlock and delete are consumed here. Spam and save-as-phrase call the
        // presenter and then also return super's result.
        when (item.itemId) {
            MENU_COPY -> presenter.copyMessage(message)
            MENU_LOCK -> presenter.setMessageLocked(message, true)
            MENU_UNLOCK -> presenter.setMessageLocked(message, false)
            MENU_DELETE -> presenter.deleteMessage(message)
            MENU_SPAM -> {
                presenter.reportSpam(message)
                callSuper()
            }
            MENU_SAVE_AS_PHRASE -> {
                presenter.saveAsPhrase(message)
                callSuper()
            }
            else -> callSuper()
        }
    }

    override fun onCreateContextMenu(
        menu: ContextMenu,
        view: View,
        info: ContextMenu.ContextMenuInfo?
    ) {
        // Only the chat list has a message menu. Other views get nothing from this method.
        if (view.id != R.id.chat_recycler_view) {
            return
        }
        val menuInfo = recyclerMenuInfo ?: return
        // A row without a bound message falls back to the default menu.
        val message = findMessageViewHolder(menuInfo)?.boundMessage() ?: return super.onCreateContextMenu(menu, view, info)

        buildMessageContextMenu(menu, message)
    }

    // Builds the items for one message. For example, an own text message that is neither locked
    // nor spam gets copy, delete and save as phrase. A locked partner message with a picture gets
    // only delete and unlock.
    private fun buildMessageContextMenu(menu: ContextMenu, message: PRMessage): MenuItem {
        menu.setHeaderTitle(R.string.title_edit_message)
        if (!message.hasAttachment()) {
            menu.add(0, MENU_COPY, 0, R.string.menu_copy)
        }
        menu.add(0, MENU_DELETE, 0, R.string.menu_delete)
        // The branches are exclusive and checked in order, so locked wins over spam, and spam wins
        // over the partner check. A spam message from the partner can be locked but not reported
        // again.
        if (message.locked) {
            menu.add(0, MENU_UNLOCK, 0, R.string.menu_unlock)
        } else if (message.spam) {
            menu.add(0, MENU_LOCK, 0, R.string.menu_lock)
        } else if (message.from.id != accountProvider.currentAccount!!.userId) {
            // messages of the chat partner can be locked or reported
            menu.add(0, MENU_LOCK, 0, R.string.menu_lock)
            menu.add(0, MENU_SPAM, 0, R.string.menu_spam)
        } else if (!message.hasAttachment() && !message.text.isNullOrEmpty()) {
            // own text messages can be saved as phrase
            val title = SpannableString(getString(R.string.save_as_phrase))
            // Colors the whole title, from 0 to its length, so this item stands out from the
            // others.
            title.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_state_plus_color)),
                0,
                title.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            menu.add(0, MENU_SAVE_AS_PHRASE, 0, title)
        }
        // Returns the first item added. Delete is always added, so the menu is never empty at this
        // point.
        return menu.getItem(0)
    }

    // Maps the long-pressed view to its row. Any other holder type yields null.
    private fun findMessageViewHolder(menuInfo: EmptyViewRecyclerView.RecyclerContextMenuInfo): ChatMessageViewHolder? =
        chat_recycler_view.findContainingViewHolder(menuInfo.targetView) as? ChatMessageViewHolder

    // Reads the context menu info that the custom list stored for the last long press. The result
    // is null when none was stored.
    private val recyclerMenuInfo: EmptyViewRecyclerView.RecyclerContextMenuInfo?
        get() = (chat_recycler_view as EmptyViewRecyclerView).contextMenuInfo as EmptyViewRecyclerView.RecyclerContextMenuInfo?

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.chat_thread_fragment_menu, menu)

        // The video chat item uses a custom action view, so its click is wired on that view rather
        // than through onOptionsItemSelected.
        videoChatMenuItem = menu.findItem(R.id.menu_item_videochat)
        videoChatMenuItem?.setActionView(R.layout.menu_item_video_chat)
        videoChatMenuItem?.actionView?.findViewById<View>(R.id.menu_item_video_chat)?.setOnClickListener { presenter.onVideoChatClicked() }
    }

    override fun hideVideoChatMenuItem() {
        // Has no effect while the menu has not been created, because the item is still null.
        videoChatMenuItem?.isVisible = false
    }

    override fun startIntentForResult(
        intent: Intent,
        requestCode: Int
    ) {
        startActivityForResult(intent, requestCode)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter, the presenter and the template subscriptions are released together, so
        // nothing keeps updating the destroyed views.
        chatAdapter.release()
        presenter.dispose()

        // clear disposes the current subscriptions but keeps the container usable for a recreated view.
        viewHolderCompositeDisposables.clear()
    }

    override fun onPause() {
        // The current input is stored as a draft before the presenter pauses, so text typed so far
        // is kept when the screen is left.
        val message = view_input_bar.messageString!!
        presenter.saveDraft(message)
        presenter.pause()
        super.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The presenter is asked to update the menu state each time the menu is about to be shown.
        presenter.updateOptionsMenu()
    }

    // Does the same reload as the bottom pull refresh wired in setupSwipeRefresh.
    override fun onRefresh() {
        reloadMessages()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The chooser stores its own state in the same bundle that initPresenter later passes back
        // to it.
        pictureChooser.saveState(outState)
        // The layout manager exists only after setupChatAdapter, so its state is saved only in
        // that case.
        if (this::chatLayoutManager.isInitialized) {
            outState.putParcelable(
                RECYCLER_VIEW_SAVED_STATE,
                chatLayoutManager.onSaveInstanceState()
            )
        }
        // The count and limit are saved so the presenter can load the same number of messages
        // after recreation.
        outState.putInt(EXTRA_MESSAGE_COUNT, presenter.currentMessageCount())
        outState.putInt(EXTRA_MESSAGE_LIMIT, presenter.currentMessageLimit())
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // On a first start there is no bundle, so nothing is restored. A missing count or limit
        // key reads as 0.
        if (savedInstanceState != null) {
            // Requires setupChatAdapter to have run already; otherwise this lateinit access
            // throws.
            chatLayoutManager.onRestoreInstanceState(savedInstanceState.getParcelable(RECYCLER_VIEW_SAVED_STATE))
            presenter.restoreMessageCount(savedInstanceState.getInt(EXTRA_MESSAGE_COUNT))
            presenter.restoreMessageLimit(savedInstanceState.getInt(EXTRA_MESSAGE_LIMIT))
        }
    }

    override fun onMessagesLoaded(cursor: Cursor) {
        // Any running refresh indicator is stopped first, since a finished load ends the pull to
        // refresh.
        setPullToRefreshing(false)
        chatAdapter.swapCursor(cursor)

        val notificationHelper = notificationReceiver.get()
        // The arriving messages are now on screen, so that partner's pending message notification
        // is removed. A null partner id is passed as an empty string.
        notificationHelper.cancelNotification(PushMessage.EVENT_NAME.MESSAGE, presenter.chatPartnerProfile().id ?: "")
    }

    override fun createMessagesLoaderWithLimit(
        chatPartnerId: String,
        limit: Int
    ): CursorLoader {
        // The selection arguments carry the partner id and the limit as text. For example, id "u1"
        // with limit 50 gives ["u1", "50"].
        val selectionArgs = arrayOf(chatPartnerId, limit.toString())
        return CursorLoader(
            requireActivity(),
            EvbeRioProvider.ProviderUris.MESSAGES_WITH_LIMIT,
            null,
            "SELECTION_USER",
            selectionArgs,
            null
        )
    }

    // The unlimited variant passes only the partner id.
    override fun onCreateMessagesLoader(chatPartnerId: String): CursorLoader {
        val selectionArgs = arrayOf(chatPartnerId)
        return CursorLoader(
            requireActivity(),
            EvbeRioProvider.ProviderUris.MESSAGES,
            null,
            "SELECTION_USER",
            selectionArgs,
            null
        )
    }

    override fun onChatLimitReached(limit: Int) {
        // When the limit is reached, the scroll-to-bottom button is shown and the keyboard is
        // hidden.
        showScrollToBottomFab()

        ViewUtils.hideKeyboard(activity)
    }

    override fun onCreateUserLoader(chatPartnerId: String): CursorLoader {
        // The partner id is appended as a path segment of the users URI, so the loader queries
        // just that user.
        return CursorLoader(
            requireActivity(),
            Uri.withAppendedPath(EvbeRioProvider.ProviderUris.USERS, chatPartnerId),
            null,
            null,
            null,
            null
        )
    }

    override fun scrollToMessage(position: Int) {
        // Offset 0 places the message at the edge of the list where the layout starts.
        chatLayoutManager.scrollToPositionWithOffset(position, 0)
    }

    override fun onPictureChooserClosed() {
        // not used
    }

    override fun onBitmapLoaded(
        bitmap: Bitmap,
        uri: Uri
    ) {
        // not used
    }

    override fun onErrorString(
        responseHandler: ResponseHandler,
        resourceId: Int,
        vararg parameters: Any
    ) {
        // Without a context, for example after detaching, the error is dropped. Otherwise the
        // string is formatted with the given parameters.
        context?.let {
            responseHandler.handleError(it.getString(resourceId, *parameters))
        }
    }

    override fun openPictureChooser() {
        // Also reached once camera and write permission are granted.
        pictureChooser.showChooser(activity)
    }

    override fun startVideoChatIntro() {
        startActivity(Intent(activity, VideoChatIntroducingActivity::class.java))
    }

    override fun trackSource(trackingSource: TrackingSource) {
        TrackingHelper.track(context, trackingSource)
    }

    override fun getHostActivity(): Activity? = activity

    /**
     * Handles the pictures selected in the album picker.
     *
     * @param intent the intent containing selected pictures.
     */
    private fun handlePictureSelection(intent: Intent?) {
        // A null intent or a missing picture list sends nothing.
        if (null != intent) {
            val pictures =
                intent.getParcelableArrayListExtra<PRPicture>("EXTRA_SELECTED_PICTURES")
            if (null != pictures) {
                presenter.sendPictures(pictures)
            }
        }
    }

    /**
     * Handles the location picked in [PickLocationActivity].
     *
     * @param intent the intent containing location information.
     */
    private fun handleLocationResult(intent: Intent?) {
        // Each missing value falls back. A null intent or an absent extra gives 0 for both
        // coordinates, false for the sensor flag and a null address, and the doubles are narrowed
        // to float.
        val location = PRAttachmentLocation(
            intent?.getDoubleExtra("LATITUDE", 0.0)
                ?.toFloat() ?: 0.toFloat(),
            intent?.getDoubleExtra("LONGITUDE", 0.0)
                ?.toFloat() ?: 0.toFloat(),
            intent?.getBooleanExtra("IS_SENSOR", false) ?: false,
            intent?.getStringExtra("LOCATION_ADDRESS")
        )
        presenter.sendLocation(location)
    }

    private fun handleActivityResult(
        requestCode: Int,
        intent: Intent?
    ) {
        // Only the two request codes started by this fragment are handled here. Other codes were
        // already offered to the PictureChooser.
        when (requestCode) {
            REQUEST_ATTACH_PHOTO -> handlePictureSelection(intent)
            REQUEST_PICK_LOCATION -> handleLocationResult(intent)
        }
    }

    // Packs the fade in and fade out animations as activity options for the pickers started above.
    private fun makeFadeTransitionOptions(): Bundle? =
        ActivityOptionsCompat.makeCustomAnimation(context!!, R.anim.fade_in, R.anim.fade_out).toBundle()

    /**
     * Shows an error message to the user to indicate something has gone wrong.
     */
    override fun showErrorMessage(resourceId: Int) {
        // Shown as a dialog, while showErrorResource uses a toast.
        DialogUtils.showErrorDialog(activity, resourceId)
    }

    override fun showErrorResource(resId: Int) {
        DialogUtils.showErrorToast(activity, resId)
    }

    /**
     * Runs [doWhenUsable] if the fragment is usable, else [doWhenNotUsable].
     */
    private fun runIfFragmentUsable(
        doWhenUsable: () -> Unit,
        doWhenNotUsable: () -> Unit
    ) {
        if (isNotUsable()) {
            doWhenNotUsable()
        } else {
            doWhenUsable()
        }
    }

    // True once the fragment is not added, is being removed or is detached. setSendMessageEnabled
    // and the permission handling use it.
    private fun isNotUsable() = (!isAdded) || isRemoving || isDetached

    // Enables the bottom pull refresh layout and makes pulling it reload the messages.
    private fun setupSwipeRefresh() {
        pull_up_to_refresh.run {
            isEnabled = true
            setColorSchemeColors(
                R.color.black_20,
                R.color.black_35,
                R.color.black_20,
                R.color.black_10
            )
            setOnRefreshListener(object : SwipeRefreshLayoutBottom.OnRefreshListener {
                override fun onRefresh() {
                    reloadMessages()
                }
            })
        }
    }

    // Called with false from onMessagesLoaded once a load ends.
    fun setPullToRefreshing(refreshing: Boolean) {
        pull_up_to_refresh.run {
            this.isRefreshing = refreshing
        }
    }

    // phrasesAnimating is true from the transition's start or resume until it pauses, ends or is
    // cancelled. The transition set is begun on the container, so it animates the next layout
    // change there.
    private fun runPhrasesTransition() {
        val transitionSet = TransitionSet().run {
            val changeBounds = f.u.x().run {
                l0(100L)
                F0(80)
                b(phrases_container)
                this
            }
            A0(changeBounds)
            val fade = f.u.d().run {
                l0(100L)
                b(chat_recycler_view)
                b(pull_up_to_refresh)
                b(view_input_bar)
                this
            }
            A0(fade)
            val changeImageTransform = f.u.e_2().run {
                l0(100L)
                b(chat_recycler_view)
                this
            }
            A0(changeImageTransform)
            // The lambdas follow the constructor order: start, resume, pause, end, cancel.
            val transitionCallbacks = TransitionCallbacks(
                { phrasesAnimating = true },
                { phrasesAnimating = true },
                { phrasesAnimating = false },
                { phrasesAnimating = false },
                { phrasesAnimating = false }
            )
            a(transitionCallbacks)
        }
        // Must run before togglePhrasesContainer changes visibility, which
        // initTransitionsAndPhrases ensures by calling this first.
        TransitionManager.beginDelayedTransition(
            container,
            transitionSet
        )
    }

    // Uses the same setup as runPhrasesTransition, but for the missed call dialog and the
    // missedCallAnimating flag.
    private fun runMissedCallTransition() {
        val transitionSet = TransitionSet().run {
            val changeBounds = f.u.x().run {
                l0(100L)
                F0(80)
                b(missed_call_dialog)
                this
            }
            A0(changeBounds)
            val fade = f.u.d().run {
                l0(100L)
                b(chat_recycler_view)
                b(pull_up_to_refresh)
                b(view_input_bar)
                this
            }
            A0(fade)
            val changeImageTransform = f.u.e_2().run {
                l0(100L)
                b(chat_recycler_view)
                this
            }
            A0(changeImageTransform)
            val transitionCallbacks = TransitionCallbacks(
                { missedCallAnimating = true },
                { missedCallAnimating = true },
                { missedCallAnimating = false },
                { missedCallAnimating = false },
                { missedCallAnimating = false }
            )
            a(transitionCallbacks)
        }
        // showMissedCallView begins this before showMissedCallDialog changes the dialog's
        // visibility.
        TransitionManager.beginDelayedTransition(
            container,
            transitionSet
        )
    }

    private fun togglePhrasesContainer() {
        // Only VISIBLE and GONE are handled, so an INVISIBLE container stays as it is.
        when (phrases_container.visibility) {
            View.VISIBLE -> {
                // hide phrases and drop the template subscriptions
                phrases_container.gone()
                // clear disposes the template subscriptions but keeps the container usable for
                // later additions.
                viewHolderCompositeDisposables.clear()
            }
            View.GONE -> {
                // show phrases and request templates
                ViewUtils.hideKeyboardFrom(context, container)
                phrases_container.visible()

                // Templates are requested each time the container opens, after their subscriptions
                // were cleared on the last close.
                presenter.loadTemplates()
            }
        }
    }

    override fun showMissedCallDialog() {
        val transition = f.u.x().run {
            F0(80)
            b(missed_call_dialog)
            l0(200L)
            this
        }
        // The transition starts before the toggle, so the visibility change is animated. When
        // called from showMissedCallView, it begins right after the missed call transition set.
        TransitionManager.beginDelayedTransition(
            container,
            transition
        )
        // As with the phrases, an INVISIBLE dialog is left unchanged.
        when (missed_call_dialog.visibility) {
            View.VISIBLE -> {
                // hide the dialog
                missed_call_dialog.gone()
            }
            View.GONE -> {
                // show the dialog
                missed_call_dialog.visible()
            }
        }
    }

    companion object {

        /**
         * Stores the profile under "EXTRA_USER", the key that initPresenter requires.
         */
        fun newInstance(partner: ProfileDom) =
            ChatFragment().apply {
                arguments = bundleOf(
                    "EXTRA_USER" to partner
                )
            }

        /**
         * Request codes for the activities started here and handled in handleActivityResult.
         */
        private const val REQUEST_ATTACH_PHOTO = 100
        private const val REQUEST_PICK_LOCATION = 101

        /**
         * Matched in onRequestPermissionsResultInternal, with one action per code.
         */
        private const val REQUEST_WRITE_PERMISSION = 5000
        private const val REQUEST_CAMERA_AND_WRITE_PERMISSION = 5001
        private const val REQUEST_WRITE_PERMISSION_FOR_TAKE_PHOTO = 5003
        /**
         * Bundle keys shared by onSaveInstanceState and onViewStateRestored.
         */
        private const val RECYCLER_VIEW_SAVED_STATE = "RECYCLER_VIEW_SAVED_STATE"
        private const val EXTRA_MESSAGE_COUNT = "EXTRA_MESSAGE_COUNT"
        private const val EXTRA_MESSAGE_LIMIT = "EXTRA_MESSAGE_LIMIT"

        // context menu item ids
        private const val MENU_COPY = 0
        /**
         * These item ids are shared between buildMessageContextMenu and handleContextMenuItem, and
         * each must stay distinct.
         */
        private const val MENU_LOCK = 1
        private const val MENU_UNLOCK = 2
        private const val MENU_DELETE = 3
        private const val MENU_SPAM = 4
        private const val MENU_SAVE_AS_PHRASE = 5
    }

    override fun clearChatMessages() {
        chatAdapter.clearMessages()
    }

    /**
     * Updates the current chat partner's profile
     */
    fun updateProfile(profile: ProfileDom) {
        // Keep the arguments in sync with the updated chat partner.
        arguments?.putParcelable("EXTRA_USER", profile)

        // The arguments are updated in any state, so a later recreation reads the new profile in
        // initPresenter. The presenter is told only while the fragment is added, when it has been
        // injected and initialized.
        if (isAdded) {
            presenter.onChatPartnerUpdated(profile)
        }
    }

    /**
     * Applies results of permissions check obtained after the call to [Fragment.onRequestPermissionsResult] happens.
     */
    private class PermissionResult(
        private val permissions: List<String>?,
        // result can be null, we check this case halfway through
        private val grantResults: IntArray?
    ) {

        /**
         * Taken from the application component when the result is created, not injected.
         */
        private val crashlytics = EvbeRioApplication.appComponent().crashlytics()

        /**
         * Runs the action only when both arrays exist, their sizes match and no entry is
         * PERMISSION_DENIED. Each failed check only logs. For example, two permissions with
         * results [GRANTED, DENIED] run nothing, while two empty arrays do run it.
         */
        fun runIfGranted(doWhenGranted: () -> Unit) =
            permissions?.let {
                grantResults?.let {
                    if (grantResults.size != permissions.size) {
                        crashlytics.log("list of permissions does not match list of results")
                    } else if (!grantResults.contains(PackageManager.PERMISSION_DENIED)) {
                        doWhenGranted()
                    }
                } ?: crashlytics.log("Got null array of results of permissions that we requested???")
            } ?: crashlytics.log("Got null array of permission that we requested???")

        /**
         * Compares the permissions by list equality and the results by array content, so two
         * results with equal grant values are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as PermissionResult

            if (permissions != other.permissions) return false
            if (grantResults != null) {
                if (other.grantResults == null) return false
                if (!grantResults!!.contentEquals(other.grantResults!!)) return false
            } else if (other.grantResults != null) return false
            if (crashlytics != other.crashlytics) return false

            return true
        }

        override fun hashCode(): Int {
            var result = permissions?.hashCode() ?: 0
            // Uses contentHashCode so equal arrays hash alike, which keeps hashCode consistent
            // with equals.
            result = 31 * result + (grantResults?.contentHashCode() ?: 0)
            result = 31 * result + crashlytics.hashCode()
            return result
        }

        override fun toString(): String {
            return "PermissionResult(permissions=$permissions, grantedResults=${grantResults?.contentToString()})"
        }
    }

    // Maps the five TransitionListener calls to lambdas, so each transition method sets its
    // animating flag in one constructor call.
    class TransitionCallbacks(
        private val onStartCallback: (Transition) -> Unit,
        private val onResumeCallback: (Transition) -> Unit,
        private val onPauseCallback: (Transition) -> Unit,
        private val onEndCallback: (Transition) -> Unit,
        private val onCancelCallback: (Transition) -> Unit
    ) : Transition.TransitionListener {

        override fun onTransitionCancel(transition: Transition) {
            onCancelCallback(transition)
        }

        override fun onTransitionEnd(transition: Transition) {
            onEndCallback(transition)
        }

        override fun onTransitionPause(transition: Transition) {
            onPauseCallback(transition)
        }

        override fun onTransitionResume(transition: Transition) {
            onResumeCallback(transition)
        }

        override fun onTransitionStart(transition: Transition) {
            onStartCallback(transition)
        }
    }
}
