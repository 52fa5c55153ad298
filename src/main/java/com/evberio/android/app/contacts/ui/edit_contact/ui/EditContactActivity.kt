/*
 * Screen for editing one contact whose profile arrives in the intent, backed by
 * EditContactViewModel. onCreate injects dependencies, inflates the binding, passes the profile to
 * the view model, then wires the views and starts observing. That order matters because the lazy
 * view model needs the injected factory and every view access needs the binding. LiveData
 * observers drive the UI: contact data fills or clears the form, each folder list rebuilds the
 * folder label, and the result stream shows loading, returns the contact or shows the limit
 * dialog. Saving builds a ContactDom from the switches, the name field and the folder ticks that
 * the selection dialog wrote into the view model's folder list.
 */
package com.evberio.android.app.contacts.ui.edit_contact.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.core.ui.ApiResult
import app.core.ui.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evberio.android.app.R
import com.evberio.android.app.contacts.data.contacts.model.ContactDom
import com.evberio.android.app.contacts.data.contacts.remote.model.LinkStatus
import com.evberio.android.app.contacts.data.contacts_folder.data.model.ContactFolderDom
import com.evberio.android.app.contacts.data.contacts_folder.data.model.getCheckedFolderIds
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.profile.data.model.ProfileDom
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.databinding.SettingsBinding
import javax.inject.Inject
import logging.Logger
import app.core.support.Navigator2

/**
 * Implements View.OnClickListener so that one onClick handles the delete, save and cancel views,
 * and HasAndroidInjector so that Dagger can reach the injector field.
 */
class EditContactActivity : BaseActivity(), View.OnClickListener, HasAndroidInjector {

    // dependency injection
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created on first access, which must come after AndroidInjection.inject; before that
     * viewModelFactory is uninitialized and reading it throws.
     */
    private val viewModel: EditContactViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)
            .get(EditContactViewModel::class.java)
    }

    private var _binding: SettingsBinding? = null
    /**
     * Valid only between the inflate in onCreate and onDestroy; reading it outside that span
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Keeps the most recently created loading dialog so the dismiss calls can reach it.
     */
    private var loadingDialog: AlertDialog? = null

    /**
     * Passes the dialog text to addContact unchanged, so an empty field sends an empty string.
     */
    private fun updateName(name: String) {
        viewModel.addContact(name)
    }

    /**
     * Opened from the folder label when there are no folders. OK hands the field text to
     * updateName before closing; Cancel only closes.
     */
    private fun showNameDialog() {
        // prepare the view
        val builder = MaterialAlertDialogBuilder(this, R.style.AlertDialogStyle)
        builder.setTitle(R.string.contacts_user_name_title)

        val dialogView =
            LayoutInflater.from(this).inflate(R.layout.edit_contact_dialog_name, null)
        val input = dialogView.findViewById<EditText>(R.id.edit_contact_name)
        input.setHint(R.string.contacts_goup_name_hint)
        builder.setView(dialogView)

        // set the listeners
        builder.setPositiveButton(R.string.ok) { dialog, _ ->
            updateName(input.text.toString())
            dialog.dismiss()
        }
        builder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }

        // and show it
        builder.show()
    }

    private fun createFolderSelectionDialog(): Dialog? {
        if (viewModel.getContactFolders() == null) {
            return null
        }
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(null)

        val folderLabels =
            arrayOfNulls<String>(viewModel.getContactFolders()!!.size)
        val selectedFolders =
            BooleanArray(viewModel.getContactFolders()!!.size)
        for (i in folderLabels.indices) {
            folderLabels[i] = viewModel.getContactFolders()!![i].name
            // A row starts ticked only when hasSelectedFolders is true and the contact's tags
            // contain that folder's id; e.g. folders [a, b, c] with tags [c] give [false, false,
            // true]. Otherwise every row starts unticked.
            if (viewModel.hasSelectedFolders()) {
                selectedFolders[i] = if (viewModel.getContact() != null
                    && viewModel.getContact()!!.contactInfo != null
                    && viewModel.getContact()!!.contactInfo!!.tags != null
                    && viewModel.getContact()!!.contactInfo!!.tags.contains(viewModel.getContactFolders()!![i].id)
                ) true else false
            }
        }

        // Ticks change viewModel.getContactFolders() in place. They are sent only when saving reads
        // getCheckedFolderIds.
        builder.setMultiChoiceItems(
            folderLabels,
            selectedFolders
        ) { dialog: DialogInterface?, index: Int, isChecked: Boolean ->
            setFolderSelected(
                index,
                isChecked
            )
        }
        // Cancelling refreshes the label from the current ticks, so it shows changes that are not
        // saved yet.
        builder.setOnCancelListener { dialog: DialogInterface? -> showContactName() }
        return builder.create()
    }

    /**
     * cancelOnTouchOutside is passed to setCancelable, so it also decides whether the back button
     * can dismiss the dialog.
     */
    private fun createLoadingDialog(
        messageId: Int,
        cancelOnTouchOutside: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ): AlertDialog {
        val builder = MaterialAlertDialogBuilder(this, R.style.AlertDialogStyle)
        val loadingView = LayoutInflater.from(this).inflate(R.layout.progress_action_layout, null)
        val messageView = loadingView.findViewById<TextView>(R.id.message)
        messageView.setText(messageId)
        builder.setCancelable(cancelOnTouchOutside)
            .setOnCancelListener(cancelListener)
            .setView(loadingView)
        return builder.create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AndroidInjection.inject(this)
        _binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // If the intent has no EXTRA_USER, null is passed on to setContact as is.
        val user = intent.getParcelableExtra<ProfileDom>("EXTRA_USER")
        viewModel.setContact(user)

        // initialize the views
        initViews()

        // handle action bar
        setupActionBar()

        // observe view model
        observeViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    // region setup functions

    private fun setupActionBar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setTitle(R.string.contacts_edit_title)
            setDisplayShowHomeEnabled(false)
            setDisplayShowTitleEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * labelSecond stays disabled until showFolders receives the first folder list. subtitleText,
     * which triggers the save, stays hidden until populateFields shows it.
     */
    private fun initViews() = with(binding) {

        labelSecond.isEnabled = false
        subtitleText.text = getString(R.string.contacts_would_you_like_to)
        subtitleText.visibility = View.GONE

        titleText.setOnClickListener(this@EditContactActivity)
        labelFirst.setOnClickListener(this@EditContactActivity)
        footerText.setOnClickListener { _: View? ->
            Navigator2.openCustomTabOrRomeoWebView(
                this@EditContactActivity, getString(
                    R.string.contact_favorites_info_url
                ), ""
            )
        }
        subtitleText.setOnClickListener(this@EditContactActivity)

        // The third switch is hidden when hasNoInteractionLimit returns false, but buildContactDom
        // still reads its checked state.
        if (!viewModel.hasNoInteractionLimit()) {
            switchThird.visibility = View.GONE
        }
    }

    private fun observeViewModel() {
        // The same dialog is also shown by ApiResult.Loading below, so both sources control it.
        viewModel.getLoading().observe(this) { aBoolean ->
            if (aBoolean) {
                showLoadingDialog()
            } else {
                dismissLoadingDialog()
            }
        }
        viewModel.getContactLiveData().observe(this) { contactDom ->
            if (contactDom != null) {
                populateFields()
            } else {
                clearFields()
            }
        }
        viewModel.getContactFoldersLiveData().observe(
            this
        ) { contactFolderDoms ->
            showFolders(contactFolderDoms!!)
        }
        // A saved event fetches the folders again, which emits a new list and runs showFolders a
        // second time.
        viewModel.getSavedEvent().observe(this) {
            viewModel.fetchContactFolders()
        }
        // Success finishes the activity with the contact. Error only dismisses the loading dialog,
        // plus the limit dialog for one error type.
        viewModel.getResult().observe(this) { state ->
            when (state) {
                is ApiResult.Loading -> {
                    showLoadingDialog()
                }
                is ApiResult.Success -> {
                    returnCreatedContact()
                }
                is ApiResult.Error -> {
                    showError(state)
                }
            }
        }
        // Returns RESULT_OK with an explicit null under EXTRA_CONTACT, so the result differs from
        // a save, which puts contactInfo there.
        viewModel.getDeletedEvent().observe(this) {
            val intent = Intent()
            intent.putExtra("EXTRA_CONTACT", null as Parcelable?)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Writes the tick straight into the view model's folder object. The row index matches the list
     * index because the dialog rows were built from the same list.
     */
    private fun setFolderSelected(position: Int, checked: Boolean) {
        if (viewModel.getContactFolders() == null || viewModel.getContactFolders()!!.size < position) {
            Logger.tag(LOG_TAG).debug("Can not set selected contact folder!")
            return
        }
        viewModel.getContactFolders()!![position].isChecked = checked
    }
    // endregion

    // region click listeners
    override fun onClick(v: View) {
        // Views are matched by their binding ids: title deletes, subtitle saves, and labelFirst
        // cancels with RESULT_CANCELED.
        when (v.id) {
            binding.titleText.id -> confirmDeleteContact()
            binding.subtitleText.id -> saveContact()
            binding.labelFirst.id -> {
                setResult(RESULT_CANCELED)
                finish()
            }
            else -> Logger.tag(LOG_TAG)
                .warn("For this view there is no onClick implementation")
        }
    }
    // endregion

    // region view state manipulation
    private fun populateFields() {
        // contact name
        binding.inputText.setText(viewModel.getContact()?.contactInfo?.note)
        // favorite
        binding.switchFirst.isChecked = viewModel.getContact()?.contactInfo?.isFavorite == true
        // Each switch is checked only when its flag is exactly true; a missing contact or
        // contactInfo leaves it off.
        binding.switchSecond.isChecked = viewModel.getContact()?.contactInfo?.isKnown == true
        // interaction status
        binding.switchThird.isChecked = viewModel.canRequestLink()
        // pending interaction request needs adjustment of label
        if (viewModel.getContact()?.contactInfo?.linkStatus != null
            && viewModel.getContact()?.contactInfo?.linkStatus == LinkStatus.PENDING
        ) {
            // Applied only for PENDING; other statuses keep whatever text the switch already has.
            binding.switchThird.setText(R.string.contacts_new_interaction)
        }
        binding.subtitleText.visibility = View.VISIBLE
    }

    private fun clearFields() {
        clearInputText()
        binding.switchFirst.isChecked = false
        binding.switchSecond.isChecked = false
        binding.switchThird.isChecked = false
        binding.subtitleText.visibility = View.GONE
    }

    /**
     * An empty field returns an empty string without tracking. Any non-empty name calls
     * trackPendingEdit, and since only buildContactDom calls this, each such save records it once.
     */
    private fun getContactName(): String =
        if (binding.inputText.text == null || binding.inputText.text!!.length == 0) ""
        else {
            viewModel.trackPendingEdit()
            binding.inputText.text.toString()
        }

    private fun clearInputText() {
        binding.inputText.setText("")
    }

    /**
     * With no folders, the label opens the name dialog. Otherwise it shows the selected names and
     * opens a dialog built at this moment, so only a new folder emission rebuilds it. A null
     * dialog makes the click do nothing.
     */
    private fun showFolders(list: List<ContactFolderDom>?) {
        binding.labelSecond?.isEnabled = true
        if (list.isNullOrEmpty()) {
            binding.labelSecond?.setOnClickListener { showNameDialog() }
        } else {
            showContactName()
            val folderSelectionDialog = createFolderSelectionDialog()
            binding.labelSecond?.setOnClickListener { folderSelectionDialog?.show() }
        }
    }

    private fun showContactName() {
        // The names come from the view model, so they include ticks already written by
        // setFolderSelected.
        val contactNameList = viewModel.getSelectedFolderNames()
        binding.apply {
            labelSecond.text = contactNameList
            labelSecond.requestLayout()
        }
    }

    private fun returnCreatedContact() {
        dismissLoadingDialog()
        val intent = Intent()
        // Needs viewModel.getContact() to be non-null. The caller gets its tags, not the ContactDom
        // built from the form.
        intent.putExtra("EXTRA_CONTACT", viewModel.getContact()!!.contactInfo)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Deletes only on a positive answer and only if a contact is still loaded then; completion
     * arrives through the deleted-event observer.
     */
    private fun confirmDeleteContact() {
        UiMessageHelper.showConfirmDialogByResId(this, R.string.contacts_confirm_delete_title, object :
            UiMessageHelper.ConfirmationListener {
            override fun onResult(positive: Boolean) {
                val contact = viewModel.getContact()
                if (positive && contact != null) {
                    viewModel.deleteContact(contact)
                }
            }
        })
    }

    /**
     * Built as non-cancelable, so the user cannot dismiss it while a request is running.
     */
    private fun showLoadingDialog() {
        loadingDialog = createLoadingDialog(R.string.progress_login, false, null)
        loadingDialog?.show()
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    private fun saveContact() {
        viewModel.saveContact(buildContactDom())
    }

    /**
     * switchSecond is passed ahead of switchFirst. populateFields fills switchFirst from
     * isFavorite and switchSecond from isKnown, so keep the two orders aligned. Folder ids come
     * from the ticked entries, or from an empty list when there are no folders.
     */
    private fun buildContactDom(): ContactDom {
        return ContactDom(
            getContactName(),
            binding.switchSecond.isChecked,
            binding.switchFirst.isChecked,
            binding.switchThird.isChecked,
            if (viewModel.getContactFolders() != null) viewModel.getContactFolders()!!.getCheckedFolderIds() else ArrayList(),
            viewModel.getLinkStatusFor(binding.switchThird.isChecked)
        )
    }

    /**
     * Only the limit-exceeded type opens a dialog; any other error just removes the loading dialog
     * and shows nothing.
     */
    private fun showError(error: ApiResult.Error) {
        dismissLoadingDialog()
        if (error.errorType == "ERROR_TYPE_LIMIT_EXCEEDED") {
            UiMessageHelper.createValdaZoDialog(
                ValdaZoDialogDom(
                    getString(R.string.social_limit_title),
                    R.drawable.ic_social_limit_icon,
                    getString(R.string.social_limit_contacts_detail),
                    TrackingSource.ADD_CONTACT_EXCEEDED,
                    "contacts"
                )
            ).show(
                supportFragmentManager,
                "com/evberio/android/app/core/ui/components/widget/valdaZoDialog/ValdaZoDialog"
            )
        }
    }

    override fun androidInjector(): AndroidInjector<Any> = injector
    // endregion

    companion object {
        /**
         * Tag for the debug log in setFolderSelected and the warn log in onClick.
         */
        private val LOG_TAG = EditContactActivity::class.java.simpleName
    }
}
