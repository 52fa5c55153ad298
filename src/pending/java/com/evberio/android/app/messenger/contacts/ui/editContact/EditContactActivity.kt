/*
 * Presents a form for editing one contact, whose profile arrives in the launching intent, and
 * reports the outcome to the caller through the activity result. onCreate injects dependencies,
 * inflates the binding and hands the profile to EditContactViewModel, then wires the views and
 * observers. From then on the view model's LiveData streams drive the UI: they fill or clear the
 * form, enable the folder selector, show or hide a blocking loading dialog, and finish the screen.
 * Button clicks pass through the single onClick dispatcher, which finishes, asks to delete, or
 * builds a ContactDom from the switches, note text and checked folders. The binding exists only
 * between onCreate and onDestroy, and every view access goes through getBinding.
 */
package com.evberio.android.app.messenger.contacts.ui.editContact

import android.app.Activity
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
import base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.content.model.profile.profiledata.LinkStatus
import com.evberio.android.app.core.model.data.DataResource
import com.evberio.android.app.data.contacts.ContactDom
import com.evberio.android.app.messenger.contacts.model.ContactFolderDom
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.widget.valdaZoDialog.ValdaZoDialogDom
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import databinding.ActivityEditContactBinding
import dialogs.InfoDialogs
import folders.ContactFolderUtils
import javax.inject.Inject
import logging.Logger

/**
 * Implements HasAndroidInjector by returning the injected DispatchingAndroidInjector, so children
 * injected through dagger-android can be served from this activity.
 */
class EditContactActivity : BaseActivity(), View.OnClickListener, HasAndroidInjector {
    companion object {
        private val LOG_TAG = EditContactActivity::class.java.simpleName
    }

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * Lazy creation matters here: viewModelFactory is a lateinit field filled by inject in
     * onCreate, so reading viewModel before that call would throw
     * UninitializedPropertyAccessException.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory)
            .get(EditContactViewModel::class.java)
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Nullable so it can be released in onDestroy; it is non-null only between onCreate and
     * onDestroy.
     */
    private var binding: ActivityEditContactBinding? = null
    /**
     * Holds only the most recently created loading dialog, so dismissLoadingDialog reaches that
     * one and no earlier instance.
     */
    private var loadingDialog: AlertDialog? = null

    override fun androidInjector(): AndroidInjector<Any> = injector

    /**
     * Routes the back, delete and save buttons registered in initViews; any other view id is only
     * logged.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.backButton -> {
                // Finishes with RESULT_CANCELED and no data intent.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            R.id.deleteButton -> confirmAndSaveProfile()
            R.id.saveButton -> {
                saveContact()
            }
            else -> {
                Logger.tag(LOG_TAG).w("For this view there is no onClick implementation")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the first access to viewModel on the next lines, because the lazy
        // delegate needs the injected factory.
        EvbeRioApplication.getInstance().getAppComponent().inject(this)
        binding = ActivityEditContactBinding.inflate(layoutInflater)
        setContentView(getBinding().root)
        // The profile is handed over before initViews and observeViewModel, so the view model has
        // it when they first read it.
        viewModel.setProfile(intent.getParcelableExtra("EXTRA_USER"))
        initViews()
        setupToolbar()

        // Observers are registered last, after the binding and click listeners exist, because
        // their callbacks write straight into the views.
        observeViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this point getBinding throws a NullPointerException, so no callback may touch
        // views once the activity is destroyed.
        binding = null
    }

    private fun setupToolbar() {
        setSupportActionBar(getBinding().toolbar)
        supportActionBar?.let {
            it.A(R.string.contact_new)
            it.u(false)
            it.t(true)
            it.s(true)
        }
    }

    private fun initViews() {
        // The selector stays disabled until foldersLiveData emits and updateFolderSelection
        // enables it.
        getBinding().folderSelector.isEnabled = false
        getBinding().deleteButton.apply {
            text = getString(R.string.contact_save_faved_from)
            // Kept hidden until the contact stream emits a non-null contact and populateForm shows
            // it.
            visibility = View.GONE
        }
        getBinding().backButton.setOnClickListener(this)
        getBinding().saveButton.setOnClickListener(this)
        getBinding().helpButton.setOnClickListener {
            InfoDialogs.show(this, getString(R.string.message_help_contact_phonebook), null)
        }
        getBinding().deleteButton.setOnClickListener(this)
        // Hiding the switch does not stop buildContactFromInput from reading its checked state.
        if (!viewModel.isInteractionEnabled) {
            getBinding().allowUpdatesSwitch.visibility = View.GONE
        }
    }

    private fun observeViewModel() {
        viewModel.loading.observe(
            this,
            { loading: Boolean ->
                if (loading) {
                    // Each true emission builds a fresh dialog and replaces the stored reference.
                    showLoadingDialog()
                } else {
                    dismissLoadingDialog()
                }
            })
        viewModel.contact.observe(
            this,
            { contact: ContactDom? ->
                if (contact != null) {
                    populateForm()
                } else {
                    clearForm()
                }
            }
        )
        viewModel.foldersLiveData.observe(
            this,
            { folders ->
                updateFolderSelection(folders!!)
            }
        )
        viewModel.contactAdded.observe(
            this,
            {
                // After a contact is added by name, the folders are fetched again, so the selector
                // is rebuilt by the foldersLiveData observer.
                viewModel.fetchContactFolders()
            })
        // Loading shows the dialog, success finishes with the saved contact, and an error
        // dismisses the dialog before showError runs; any other DataResource subtype is ignored.
        viewModel.resultState.observe(
            this,
            { state: DataResource<*> ->
                when (state) {
                    is DataResource.DataResourceLoading -> showLoadingDialog()
                    is DataResource.DataResourceSuccess -> finishWithSavedContact()
                    is DataResource.ErrorState -> showError(state)
                }
            }
        )
        viewModel.contactDeleted.observe(
            this,
            {
                // A deletion ends the screen at once.
                finishWithCancelledResult()
            }
        )
    }

    /**
     * Reads viewModel.profile rather than the emitted contact; the "== true" comparisons turn
     * missing contact info into unchecked switches.
     */
    private fun populateForm() {
        getBinding().noteInput.setText(
            viewModel.profile?.contactInfo?.note
        )
        getBinding().favoriteSwitch.isChecked =
            viewModel.profile?.contactInfo?.isFavorite == true
        getBinding().knownSwitch.isChecked =
            viewModel.profile?.contactInfo?.isKnown == true

        getBinding().allowUpdatesSwitch.isChecked = viewModel.isRequestAllowed
        // The switch label changes only for PENDING; other statuses leave the label as it is in
        // the layout.
        if (viewModel.profile?.contactInfo?.linkStatus != null) {
            viewModel.profile?.contactInfo?.linkStatus?.let {
                if (it == LinkStatus.PENDING) {
                    getBinding().allowUpdatesSwitch.setText(R.string.contact_allow_updates_request_pending)
                }
            }
        }
        // The delete button appears only once a contact exists.
        getBinding().deleteButton.visibility = View.VISIBLE
    }

    private fun clearForm() {
        getBinding().noteInput.setText("")
        getBinding().favoriteSwitch.isChecked = false
        getBinding().knownSwitch.isChecked = false
        getBinding().allowUpdatesSwitch.isChecked = false
        getBinding().deleteButton.visibility =
            View.GONE
    }

    private fun saveContact() = viewModel.updateContact(buildContactFromInput())

    /**
     * Shown when no folders exist; OK passes the raw text, including an empty string, to
     * addContactByName.
     */
    private fun showNameInputDialog() {
        val builder =
            MaterialAlertDialogBuilder(this, R.style.ThemeOverlay_App_MaterialAlertDialog)
        builder.setTitle(R.string.contact_phonebook_add)

        val dialogLayout: View =
            LayoutInflater.from(this).inflate(R.layout.layout_edit_text, null)
        val editText = dialogLayout.findViewById<EditText>(R.id.et_edit)
        editText.hint = getString(R.string.contact_name)
        builder.setView(dialogLayout)

        builder.setPositiveButton(R.string.ok) { dialog, _ ->
            saveContactName(editText.text.toString())
            dialog.dismiss()
        }
        builder.setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog.dismiss()
        }
        builder.show()
    }

    private fun saveContactName(name: String) {
        viewModel.addContactByName(name)
    }

    /**
     * Returns null when the view model has no folder list. An item starts checked only when
     * hasFolders is true and the contact's tags contain that folder's id; folders A(id 1) and B(id
     * 2) with tags [2] give checkedItems [false, true].
     */
    private fun buildFolderSelectionDialog(): Dialog? {
        val folders = viewModel.folders ?: return null

        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(null)

        val entries = arrayOfNulls<String>(folders.size)
        val checkedItems = BooleanArray(folders.size)
        for (i in entries.indices) {
            entries[i] = viewModel.folders!![i].name
            checkedItems[i] = viewModel.hasFolders && viewModel.profile?.contactInfo?.tags?.contains(
                viewModel.folders!![i].id
            ) == true
        }
        // Each toggle is written into the view model's folder objects immediately. The dialog has
        // no confirm button, so closing it by cancelling keeps the changes and refreshes the
        // label.
        builder.setMultiChoiceItems(
            entries, checkedItems) { _, which, isChecked ->
            setFolderSelected(
                which,
                isChecked
            )
        }

        builder.setOnCancelListener {
            updateFolderLabel()
        }

        return builder.create()
    }

    /**
     * An empty or null list makes the selector open the name dialog. Otherwise one folder dialog
     * is built per emission and reused on every click, so it keeps its checked state between
     * openings.
     */
    private fun updateFolderSelection(folders: List<ContactFolderDom?>?) {
        getBinding().folderSelector.isEnabled = true
        if (folders.isNullOrEmpty()) {
            getBinding().folderSelector.setOnClickListener {
                showNameInputDialog()
            }
        } else {
            updateFolderLabel()
            val dialog = buildFolderSelectionDialog()
            getBinding().folderSelector.setOnClickListener {
                dialog?.show()
            }
        }
    }

    /**
     * The label text comes from the view model's folderNames; requestLayout lets the selector
     * resize to the new text.
     */
    private fun updateFolderLabel() {
        getBinding().folderSelector.text = viewModel.folderNames
        getBinding().folderSelector.requestLayout()
    }

    /**
     * Deletion starts only after the user accepts. The result arrives later through
     * contactDeleted, which finishes the screen.
     */
    private fun confirmAndSaveProfile() {
        DialogUtils.showConfirmationDialog(
            this,
            R.string.contact_delete,
            object : DialogUtils.ConfirmationListener {
                override fun onResult(accepted: Boolean) {
                    if (accepted) {
                        viewModel.deleteContact(viewModel.profile!!)
                    }
                }
            }
        )
    }

    private fun getBinding(): ActivityEditContactBinding {
        return binding!!
    }

    /**
     * Changes the view model's folder objects in place; buildContactFromInput later turns their
     * checked state into tag ids.
     */
    private fun setFolderSelected(index: Int, selected: Boolean) {
        if (viewModel.folders == null || viewModel.folders!!.size < index) {
            Logger.tag(LOG_TAG).d("Can not set selected contact folder!")
        } else {
            viewModel.folders!![index].isChecked = selected
        }
    }

    /**
     * The layout is inflated with a null parent because the dialog builder attaches it as the
     * dialog's content view.
     */
    private fun createLoadingDialog(
        messageId: Int,
        isCancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ): AlertDialog {
        val builder =
            MaterialAlertDialogBuilder(this, R.style.ThemeOverlay_App_MaterialAlertDialog)

        val inflater = LayoutInflater.from(this)
        val dialogLayout: View = inflater.inflate(R.layout.layout_progress_dialog_text, null)

        dialogLayout.findViewById<TextView>(R.id.progressMessageTextView).setText(messageId)

        builder
            .setCancelable(isCancelable)
            .setOnCancelListener(cancelListener)
            .setView(dialogLayout)
        return builder.create()
    }

    /**
     * Tags fall back to an empty list when there are no folders. The link status is derived from
     * the allow-updates switch, so that switch feeds two constructor arguments.
     */
    private fun buildContactFromInput(): ContactDom {
        val tags =
            viewModel.folders?.let {
                ContactFolderUtils.toTagIds(it)
            } ?: ArrayList()
        return ContactDom(
            getNameInput(),
            getBinding().knownSwitch.isChecked,
            getBinding().favoriteSwitch.isChecked,
            getBinding().allowUpdatesSwitch.isChecked,
            tags,
            viewModel.getLinkStatus(getBinding().allowUpdatesSwitch.isChecked)
        )
    }

    /**
     * Returns the note field's text, or "" when it is empty; trackDismissed is called only in the
     * non-empty case, once per save.
     */
    private fun getNameInput(): String = if (getBinding().noteInput.text?.isNotEmpty() == true) {
        viewModel.trackDismissed()
        getBinding().noteInput.text.toString()
    } else {
        ""
    }

    /**
     * Built as non-cancelable with no cancel listener, so only dismissLoadingDialog closes it.
     */
    private fun showLoadingDialog() {
        loadingDialog = createLoadingDialog(
            R.string.loading,
            false,
            null
        )

        loadingDialog?.show()
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    private fun finishWithSavedContact() {
        dismissLoadingDialog()
        val result = Intent()
        // The caller receives the profile's contactInfo under "EXTRA_CONTACT"; this relies on the
        // profile being non-null when the save succeeds.
        result.putExtra("EXTRA_CONTACT", viewModel.profile!!.contactInfo)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    private fun showError(state: DataResource.ErrorState) {
        dismissLoadingDialog()
        // Only the limit-exceeded error produces visible UI; any other error type just leaves the
        // loading dialog dismissed.
        when (state.errorType) {
            "ERROR_TYPE_LIMIT_EXCEEDED" -> {
                val title = getString(R.string.plus_only_contact_title)
                val message = getString(R.string.plus_only_contact_message)
                val source =
                    TrackingSource.ADD_CONTACT_EXCEEDED
                DialogUtils.createValdaZoDialog(
                    ValdaZoDialogDom(
                        title,
                        R.drawable.img_plusfeatures_contacts,
                        message,
                        source,
                        "contacts"
                    )
                ).show(
                    supportFragmentManager,
                    "com/evberio/android/app/widget/valdaZoDialog/ValdaZoDialog"
                )
            }
        }
    }

    private fun finishWithCancelledResult() {
        val result = Intent()
        // The cast selects the Parcelable overload of putExtra, so the caller gets RESULT_OK
        // together with an explicitly null "EXTRA_CONTACT".
        result.putExtra("EXTRA_CONTACT", null as Parcelable?)
        setResult(Activity.RESULT_OK, result)
        finish()
    }
}
