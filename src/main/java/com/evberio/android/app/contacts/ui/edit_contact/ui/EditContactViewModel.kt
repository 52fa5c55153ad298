/*
 * Backs the edit-contact screen: it keeps the profile being edited, loads the user's contact
 * folders, saves or deletes the contact through the repositories and reports each outcome through
 * LiveData. setContact starts the flow: it records the profile, fixes whether the save will add or
 * update, and triggers the folder fetch. Every Rx call does its work on the io scheduler, delivers
 * on the main thread and is added to the injected CompositeDisposable. Save progress is published
 * as ApiResult values, and a successful save also sends analytics events chosen by the contact's
 * flags.
 */
package com.evberio.android.app.contacts.ui.edit_contact.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.contacts.folders.ContactFolderRepository
import app.core.ui.ApiResult
import app.savedcontacts.SavedContactAnalytics
import app.util.extensions.applyCompletableSchedulers
import app.util.extensions.applySingleSchedulers
import com.evberio.android.app.contacts.data.contacts.ContactsRepository
import com.evberio.android.app.contacts.data.contacts.model.ContactDom
import com.evberio.android.app.contacts.data.contacts.remote.model.LinkStatus
import com.evberio.android.app.contacts.data.contacts_folder.data.model.ContactFolderDom
import com.evberio.android.app.contacts.data.contacts_folder.data.model.joinFolderNames
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.profile.data.model.ProfileDom
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import response.ResponseHandler

class EditContactViewModel @Inject constructor(
    private val contactsFolderDataSource: ContactFolderRepository,
    private val contactsDataSource: ContactsRepository,
    private val responseHandler: ResponseHandler,
    private val compositeDisposable: CompositeDisposable,
    private val editContactTracker: SavedContactAnalytics
) : ViewModel() {

    /**
     * Profile passed to setContact; it stays null until then, and saveContact does nothing while
     * it is null.
     */
    private var contact: ProfileDom? = null
    /**
     * Set on each setContact call: true when the profile had no contact info at that moment, which
     * sends saveCompletable down the add path.
     */
    private var isNewContact = false
    /**
     * Plain copy of the last fetched folders, read synchronously by getSelectedFolderNames and
     * hasSelectedFolders; null until a fetch succeeds.
     */
    private var contactFolders: List<ContactFolderDom>? = null
    private val contactFoldersLiveData: MutableLiveData<List<ContactFolderDom>> = MutableLiveData()
    private val savedEvent: MutableLiveData<Unit> = MutableLiveData()
    private val resultState: MutableLiveData<ApiResult<Unit>> = MutableLiveData()
    private val deletedEvent: MutableLiveData<Unit> = MutableLiveData()
    private val contactLiveData: MutableLiveData<ContactDom?> = MutableLiveData()
    private val loading: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * True only when a link status exists and is not REJECTED; a missing contact, contact info or
     * status gives false.
     */
    fun canRequestLink(): Boolean {
        return contact?.contactInfo?.linkStatus?.let { it != LinkStatus.REJECTED } ?: false
    }

    /**
     * Opposite default to canRequestLink: a missing status allows a change, and an existing one
     * allows it only when it is REJECTED.
     */
    private fun canChangeLinkStatus(): Boolean {
        return contact?.contactInfo?.linkStatus?.let { it == LinkStatus.REJECTED } ?: true
    }

    fun setContact(contact: ProfileDom?) {
        this.contact = contact
        // Computed before any edit, so it reflects the profile as handed in, not the contact info
        // that saveContact assigns later.
        this.isNewContact = contact?.contactInfo == null
        contactLiveData.value = contact?.contactInfo
        fetchContactFolders()
    }

    fun fetchContactFolders() {
        // Cleared in both fetch callbacks, so the loading state ends whether the request succeeds
        // or fails.
        loading.value = true
        contactsFolderDataSource
            .fetchFolders()
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { onFetchFoldersFailure(it) },
                onSuccess = { onFetchFoldersSuccess(it) }
            )
            .addTo(compositeDisposable)
    }

    private fun onFetchFoldersSuccess(contactFolders: List<ContactFolderDom>?) {
        loading.value = false
        this.contactFolders = contactFolders
        // A null list is stored in the field but not posted, so observers keep their previous
        // value.
        if (contactFolders != null) contactFoldersLiveData.value = contactFolders
    }

    private fun onFetchFoldersFailure(e: Throwable) {
        loading.value = false
        responseHandler.handleError(e, 2132017715)
    }

    fun addContact(name: String?) {
        // An empty or null name is rejected locally and no request is made.
        if (name.isNullOrEmpty()) {
            responseHandler.handleError(Throwable(), 2132017433)
            return
        }

        // Creates a folder with the given name; success fires savedEvent and failure goes to the
        // response handler.
        contactsFolderDataSource
            .createFolder(name)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribe({ onAddContactSuccess() }, { onAddContactFailure(it) })
            .addTo(compositeDisposable)
    }

    private fun onAddContactSuccess() {
        savedEvent.value = Unit
    }

    private fun onAddContactFailure(e: Throwable) {
        responseHandler.handleError(e, 2132017715)
    }

    fun getContactLiveData(): LiveData<ContactDom?> = contactLiveData

    fun getSavedEvent(): LiveData<Unit> =
        savedEvent

    fun getDeletedEvent(): LiveData<Unit> =
        deletedEvent

    fun getSelectedFolderNames(): String? =
        if (hasSelectedFolders()) {
            contact?.contactInfo?.tags?.let { tags -> contactFolders!!.joinFolderNames(tags) }
        } else {
            null
        }

    /**
     * True only when contact info exists, folders have been fetched and the contact has at least
     * one tag.
     */
    fun hasSelectedFolders(): Boolean =
        contact?.contactInfo != null && contactFolders != null && contact?.contactInfo?.tags!!.isNotEmpty()

    internal fun getContactFolders(): List<ContactFolderDom>? =
        contactFolders

    internal fun getContactFoldersLiveData(): MutableLiveData<List<ContactFolderDom>> =
        contactFoldersLiveData

    /**
     * Returns null when the current status may not change. Example: status PENDING makes
     * canChangeLinkStatus false, so the result is null; with no status or REJECTED, checked gives
     * PENDING and unchecked gives REJECTED.
     */
    fun getLinkStatusFor(isChecked: Boolean): LinkStatus? {
        if (!canChangeLinkStatus()) return null
        return if (isChecked) {
            LinkStatus.PENDING
        } else {
            LinkStatus.REJECTED
        }
    }

    fun getLoading(): LiveData<Boolean> =
        loading

    fun getResult(): LiveData<ApiResult<Unit>> =
        resultState

    fun getContact(): ProfileDom? = contact

    fun saveContact(updatedContactInfo: ContactDom) {
        // Emits Loading before subscribing, then Success or Error from the callbacks; with no
        // stored contact, nothing is emitted.
        contact?.apply {
            // Inside apply this assigns the profile's own contact info, so the save request carries
            // the edited values.
            contactInfo = updatedContactInfo
            resultState.value = ApiResult.Loading

            saveCompletable(this)
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribe({ onSaveContactSuccess() }, { onSaveContactFailure(it) })
                .addTo(compositeDisposable)
        }
    }

    /**
     * Missing interaction information counts as no limit, so the result defaults to true.
     */
    fun hasNoInteractionLimit(): Boolean =
        contact?.interactionInformation?.canSendLinkRequest ?: true

    private fun onSaveContactFailure(e: Throwable) {
        // A limit-exceeded API error is reported only through its own error type, without the
        // generic handler; every other failure sets a message and resource and also goes to the
        // response handler.
        if (e is ApiException.PrException && e.isLimitExceeded()) {
            resultState.value = ApiResult.Error(errorType = "ERROR_TYPE_LIMIT_EXCEEDED")
        } else {
            resultState.value = ApiResult.Error(message = e.message, resId = 2132017461)
            responseHandler.handleError(e, 2132017461)
        }
    }

    private fun onSaveContactSuccess() {
        // Tracking reads the contact info assigned in saveContact, so events reflect the saved
        // values, and it runs before Success is posted.
        contact?.let { profile ->
            trackContactChanges(contact = profile.contactInfo)
        }
        resultState.value = ApiResult.Success()
    }

    private fun trackContactChanges(contact: ContactDom?){
        // Example: a saved contact that is favorite but neither known nor linked sends the general
        // saved event and the favorite event; one with all three flags false sends the general
        // event and the without-toggle event.
        if(contact != null){
            trackFieldOne()
            if (contact.isFavorite) {
                trackFieldTwo()
            }
            if (contact.isKnown) {
                trackFieldThree()
            }
            if (contact.isLinked) {
                trackFieldFour()
            }
            if (isContactUnchanged(contact)) {
                trackFieldFive()
            }
        }
    }

    private fun trackFieldOne(){
        editContactTracker.trackSavedContact()
    }

    private fun trackFieldTwo(){
        editContactTracker.trackSavedContactFavorite()
    }

    private fun trackFieldThree(){
        editContactTracker.trackSavedContactKnownPersonally()
    }

    private fun trackFieldFour(){
        editContactTracker.trackSavedContactPublicly()
    }

    private fun trackFieldFive(){
        editContactTracker.trackSavedContactWithoutToggle()
    }

    /**
     * True when all three flags are off, the case tracked by trackFieldFive.
     */
    private fun isContactUnchanged(contact: ContactDom): Boolean {
        return !contact.isFavorite && !contact.isKnown && !contact.isLinked
    }

    /**
     * The branch follows isNewContact as fixed in setContact, so a profile that arrived without
     * contact info takes the addContact call.
     */
    private fun saveCompletable(contact: ProfileDom): Completable =
        if (isNewContact) {
            contactsDataSource.addContact(contact)
        } else {
            contactsDataSource.removeContact(contact)
        }

    /**
     * Deletes by the id of the profile passed in rather than the stored contact; success posts
     * deletedEvent and failure goes to the response handler.
     */
    fun deleteContact(user: ProfileDom) {
        contactsDataSource.deleteContact(user.id)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribe({ onDeleteContactSuccess() }, { onDeleteContactFailure(it) })
            .addTo(compositeDisposable)
    }

    private fun onDeleteContactSuccess() {
        loading.value = false
        deletedEvent.value = Unit
    }

    private fun onDeleteContactFailure(e: Throwable) {
        responseHandler.handleError(e, 2132017436)
    }

    /**
     * Sends the with-note analytics event directly, without any save taking place.
     */
    fun trackPendingEdit() = editContactTracker.trackSavedContactWithNote()


}
