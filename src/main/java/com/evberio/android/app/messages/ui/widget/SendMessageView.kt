/*
 * A message input bar built from a text field, a send button and an attach button whose popup list
 * offers six attachment kinds, with each user action passed to one AttachmentActionListener. The
 * views resolve lazily, after init has inflated the layout. The popup and every view listener are
 * wired only in setCallback, and callback is lateinit, so setCallback must run before the user can
 * interact. A send comes from either the send button or the keyboard's send action, and both pass
 * the trimmed text from getMessageString; touches, attach clicks and send clicks report
 * onUserInteraction first.
 */
package com.evberio.android.app.messages.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.SimpleAdapter
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.ListPopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import app.imageformat.AppUtils2
import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import kotlin.math.max
import kotlin.math.min

class SendMessageView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    interface AttachmentActionListener {
        fun onUserInteraction()
        fun onFileSelected()
        fun onMediaSelected()
        fun onLocationSelected()
        fun onFavouriteSelected()
        fun onVoiceMessageSelected()
        fun onPhotoSelected()
        fun onSendMessage(messageString: String?)
    }

    private lateinit var callback: AttachmentActionListener

    private val textInput: EditText by lazy { findTextInput() }
    private val buttonAttach: ImageView by lazy { findButtonAttach() }
    private val buttonSend: ImageView by lazy { findButtonSend() }

    /**
     * View ids turned into strings act as the SimpleAdapter column keys, and each is paired with
     * that same id as the target view in setupAttachmentsPopup.
     */
    private val attachmentKey = R.id.attachmentImage.toString()
    private val textKey = R.id.attachmentText.toString()
    private val attachmentsPopup: ListPopupWindow by lazy { createAttachmentsPopup(context) }

    init {
        inflate(context, R.layout.send_message_view, this)
    }

    /**
     * The popup is modal, so a touch outside it dismisses it, and it does not need the input
     * method, so it may cover the soft keyboard.
     */
    private fun createAttachmentsPopup(context: Context): ListPopupWindow {
        val listPopupWindow = ListPopupWindow(context, null, 0, R.style.ChatInputAttachments)
        listPopupWindow.isModal = true
        listPopupWindow.inputMethodMode = ListPopupWindow.INPUT_METHOD_NOT_NEEDED
        return listPopupWindow
    }

    private fun findButtonAttach(): ImageView {
        return findViewById(R.id.attach_image_view)
    }

    private fun findButtonSend(): ImageView {
        return findViewById(R.id.send_button)
    }

    private fun buildAttachmentItem(@DrawableRes imageResourceId: Int, @StringRes textResourceId: Int): Map<String, Any> {
        return mapOf(
            attachmentKey to imageResourceId,
            textKey to context.getString(textResourceId)
        )
    }

    private fun setupAttachmentsPopup() {
        // The order of this list fixes the positions that the item click listener below dispatches
        // on, so reordering one without the other sends the wrong callback.
        val sections = listOf(
            buildAttachmentItem(R.drawable.motion_purple_small, R.string.send_Button_Voicemessage),
            buildAttachmentItem(R.drawable.hand_purple_small, R.string.send_Button_Favourite),
            buildAttachmentItem(R.drawable.picture_purple_small, R.string.send_Button_Photo),
            buildAttachmentItem(R.drawable.location_purple_small, R.string.send_Button_Location),
            buildAttachmentItem(R.drawable.camera_purple_small, R.string.send_Button_Media),
            buildAttachmentItem(R.drawable.document_purple_small, R.string.send_Button_File)
        )
        val attachmentsAdapter = SimpleAdapter(
            context,
            sections,
            R.layout.chat_input_attachments_list_view_item,
            arrayOf(attachmentKey, textKey),
            intArrayOf(R.id.attachmentImage, R.id.attachmentText)
        )

        attachmentsPopup.setAdapter(attachmentsAdapter)
        attachmentsPopup.anchorView = buttonAttach
        attachmentsPopup.setContentWidth(AppUtils2.measureMaxItemWidth(context, attachmentsAdapter))
        // Position n is the nth entry of sections, so position 2 is the photo item; the popup
        // closes before the callback runs.
        attachmentsPopup.setOnItemClickListener { _, _, position, _ ->
            attachmentsPopup.dismiss()
            when (position) {
                0 -> callback.onVoiceMessageSelected()
                1 -> callback.onFavouriteSelected()
                2 -> callback.onPhotoSelected()
                3 -> callback.onLocationSelected()
                4 -> callback.onMediaSelected()
                5 -> callback.onFileSelected()
                else -> throw IllegalArgumentException("Not known position with value $position")
            }
        }
    }

    private fun setupListeners() {
        buttonAttach.setOnClickListener { onAttachClick(it) }
        buttonSend.setOnClickListener { onSendClick(it) }
        textInput.setOnEditorActionListener { v, actionId, _ -> onEditorAction(v, actionId) }
        textInput.setOnTouchListener { view, motionEvent -> onTextInputTouch(view, motionEvent) }
    }

    /**
     * Only the IME send action is consumed; returning false for any other action leaves the
     * EditText's default handling, such as moving focus, in place.
     */
    private fun onEditorAction(v: TextView, actionId: Int): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            callback.onSendMessage(getMessageString())
            return true
        }
        return false
    }

    /**
     * Returning false lets the EditText still handle the touch for focus and cursor placement;
     * only ACTION_DOWN reports interaction, so each gesture reports it once.
     */
    private fun onTextInputTouch(view: View, motionEvent: MotionEvent): Boolean {
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            callback.onUserInteraction()
        }
        return false
    }

    private fun onAttachClick(view: View?) {
        callback.onUserInteraction()
        toggleAttachmentsPopup()
    }

    private fun onSendClick(view: View?) {
        callback.onUserInteraction()
        callback.onSendMessage(getMessageString())
    }

    private fun findTextInput(): EditText {
        return findViewById(R.id.userInputEditText)
    }

    /**
     * The attach button works as a toggle: a tap while the list is showing closes it.
     */
    private fun toggleAttachmentsPopup() = if (attachmentsPopup.isShowing) {
        attachmentsPopup.dismiss()
    } else {
        attachmentsPopup.show()
    }

    /**
     * Characters with a code at or below space are stripped from both ends, as Java's String.trim
     * does, so "  hi \n" becomes "hi"; input that is all whitespace gives an empty string.
     */
    fun getMessageString(): String? =
        textInput.text?.toString()?.dropWhile { it.code <= ' '.code }
            ?.dropLastWhile { it.code <= ' '.code }

    /**
     * selectionStart and selectionEnd are -1 when there is no selection, so both are clamped to 0,
     * and the pair is ordered because a selection can run backwards; a selection from 7 back to 3
     * replaces characters 3 to 7, and a bare cursor at 4 inserts at 4.
     */
    fun insertText(text: String) {
        val start = max(textInput.selectionStart, 0)
        val end = max(textInput.selectionEnd, 0)
        textInput.text.replace(min(start, end), max(start, end), text, 0, text.length)
    }

    fun setInputEnabled(enable: Boolean) {
        isFocusable = !enable
        buttonAttach.isEnabled = !enable
        buttonSend.isEnabled = !enable
    }

    fun setAttachmentImageResource(@DrawableRes resId: Int) {
        buttonAttach.setImageResource(resId)
    }

    /**
     * Calling this again replaces the listener and builds the adapter and the view listeners once
     * more.
     */
    fun setCallback(callback: AttachmentActionListener) {
        this.callback = callback
        setupAttachmentsPopup()
        setupListeners()
    }

    /**
     * Focusability goes to the text field rather than this layout, so the isFocusable assignment
     * in setInputEnabled switches the EditText.
     */
    override fun setFocusable(focus: Boolean) {
        textInput.isFocusable = focus
        textInput.isFocusableInTouchMode = focus
    }

    /**
     * A failure while setting the text is logged to Crashlytics and swallowed.
     */
    fun setText(text: String) {
        try {
            textInput.setText(text)
        } catch (exception: Exception) {
            val message = "could not set sendMessageView text, exception:$exception"
            EvbeRioApplication.instance.crashlytics.log(message)
        }
    }
}
