/*
 * Holds the state for adding or editing one contact inside a profile, and loads the contact
 * folders shown with it. setProfile must be called first. It stores the profile, decides from the
 * presence of contact info whether a later save adds or updates, publishes the contact and starts
 * a folder fetch. updateContact writes the new contact into that same profile, saves it and
 * reports progress through resultState; deletion and adding by name report through one-shot Unit
 * events. All RxJava work runs on the io scheduler and is observed on the main thread, and every
 * subscription goes into the injected CompositeDisposable.
 */
package com.evberio.android.app.messenger.contacts.ui.editContact

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.content.model.profile.profiledata.LinkStatus
import com.evberio.android.app.core.model.data.DataResource
import com.evberio.android.app.data.contacts.ContactDom
import com.evberio.android.app.datasources.contact.ContactDataSource
import com.evberio.android.app.messenger.contacts.model.ContactFolderDom
import com.evberio.android.app.network.api.ApiException
import extensions.applyCompletableSchedulers
import extensions.applySingleSchedulers
import folders.ContactFolderDataSource
import folders.ContactFolderUtils
import handlers.ResponseHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import tracking.EditContactTracker

/**
 * ViewModel to edit or add a contact
 */
class EditContactViewModel @Inject constructor(
    contactsFolderDataSource: ContactFolderDataSource,
    contactsDataSource: ContactDataSource,
    responseHandler: ResponseHandler,
    compositeDisposable: CompositeDisposable,
    editContactTracker: EditContactTracker,
) : ViewModel() {

    private val folderDataSource = contactsFolderDataSource

    private val contactDataSource = contactsDataSource

    private val responseHandler = responseHandler

    private val disposables = compositeDisposable

    private val tracker = editContactTracker

    /**
     * Set only by setProfile; saveContact reads it to choose between addContact and updateContact.
     */
    private var isNewContact = false

    /**
     * Assigned only when a folder fetch returns a non-null list.
     */
    val folderList = MutableLiveData<List<ContactFolderDom>>()

    private val contactAddedEvent = MutableLiveData<Unit>()

    private val contactDeletedEvent = MutableLiveData<Unit>()

    /**
     * Goes from DataResourceLoading to DataResourceSuccess or ErrorState for each updateContact
     * call; the other operations never touch it.
     */
    private val resultStateData = MutableLiveData<DataResource<Unit>>()
    val resultState: LiveData<DataResource<Unit>>
        get() = resultStateData

    private val contactData = MutableLiveData<ContactDom?>()
    val contact: LiveData<ContactDom?>
        get() = contactData

    private val loadingState = MutableLiveData(false)
    val loading: LiveData<Boolean>
        get() = loadingState

    val contactAdded: LiveData<Unit>
        get() = contactAddedEvent

    val contactDeleted: LiveData<Unit>
        get() = contactDeletedEvent

    /**
     * Result of the last successful folder fetch, which may be null; hasFolders and folderNames
     * depend on it being non-null.
     */
    var folders: List<ContactFolderDom>? = null
        private set

    var profile: ProfileDom? = null
        private set

    val isRequestAllowed: Boolean
        get() {
            // Needs a known link status that is not REJECTED, so a profile with no contact info or
            // no status gives false rather than allowing a request.
            return profile?.contactInfo?.linkStatus?.let {
                profile?.contactInfo?.linkStatus != LinkStatus.REJECTED
            } ?: false
        }

    /**
     * True as long as no interaction information is known
     */
    val isInteractionEnabled: Boolean
        get() {
            return profile?.interactionInfo?.let { interaction ->
                interaction.isEnabled
            } ?: true
        }

    val folderNames: String? get() {
        // Gives null when hasFolders is false or the tags are null; otherwise passes every fetched
        // folder and the contact's tags to ContactFolderUtils.joinFolderNames.
        if (hasFolders()) {
            return profile?.contactInfo?.tags?.let { tags ->
                ContactFolderUtils.joinFolderNames(folders!!, tags)
            }
        } else {
            return null
        }
    }

    fun setProfile(newProfile: ProfileDom?) {
        profile = newProfile
        // A profile without contact info, or a null profile, makes isNewContact true, so the next
        // save goes through addContact.
        isNewContact = profile?.contactInfo?.let {
            false
        } ?: true

        contactData.value = newProfile?.contactInfo

        // Folders are fetched again on every call, even when the profile has not changed.
        fetchContactFolders()
    }

    private fun isNotLinked(contact: ContactDom): Boolean {
        return !contact.isFavorite && !contact.isKnown && !contact.isLinked
    }

    fun updateContact(updatedContactInfo: ContactDom) {
        // The held profile is changed before saving so that both saveContact and onUpdateSuccess
        // see the new contact. If no profile has been set, nothing is saved and resultState stays
        // as it was.
        profile?.contactInfo = updatedContactInfo

        profile?.let {
            resultStateData.value = DataResource.DataResourceLoading

            saveContact(it).applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        onUpdateSuccess()
                    },
                    {
                        handleUpdateFailure(it)
                    }
                ).addTo(disposables)
        }
    }

    fun addContactByName(contactName: String?) {
        contactName?.let {
            if (it.isNotEmpty()) {
                // Adding by name goes through the folder data source, not the contact data source,
                // and success only fires contactAdded.
                folderDataSource.addByName(it)
                    .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            notifyContactAdded()
                        },
                        {
                            showAddError(it)
                        }
                    ).addTo(disposables)
                // Without this return, the empty-name error below would also be reported for a
                // valid name.
                return
            }
        }
        // Reached for a null or "" name; the Throwable carries no message, so the string resource
        // is the only error text.
        responseHandler.handleError(Throwable(), R.string.error_empty_name)
    }

    fun deleteContact(contact: ProfileDom) {
        // Deletes by profile id. Success emits contactDeleted, and failure is passed to
        // responseHandler with error_contact_deleted.
        contactDataSource.deleteContact(contact.id)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribe(
                {
                    onDeleteSuccess()
                },
                {
                    showError(it)
                }
            ).addTo(disposables)
    }

    /**
     * A missing contact or link status counts as rejected
     */
    private fun isRejected(): Boolean {
        return profile?.contactInfo == null || profile?.contactInfo?.linkStatus == null ||
            profile?.contactInfo?.linkStatus == LinkStatus.REJECTED
    }

    fun getLinkStatus(isPrivate: Boolean): LinkStatus? {
        // Example: with missing contact info, isPrivate true gives PENDING and false gives
        // REJECTED; with a stored status of PENDING the result is null whatever isPrivate is.
        return if (isRejected()) {
            when {
                isPrivate -> LinkStatus.PENDING
                !isPrivate -> LinkStatus.REJECTED
                else -> null
            }
        } else {
            null
        }
    }

    fun hasFolders(): Boolean {
        // True only with contact info, fetched folders and a non-empty tag list.
        return profile?.contactInfo != null && folders != null &&
            profile?.contactInfo?.tags!!.isNotEmpty()
    }

    fun fetchContactFolders() {
        // Stays true until one of the two fetch callbacks clears it.
        loadingState.value = true
        folderDataSource.fetchFolders()
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = ::onFetchFoldersSuccess,
                onError = ::onFetchFoldersFailure
            ).addTo(disposables)
    }

    private fun onFetchFoldersSuccess(result: List<ContactFolderDom>?) {
        loadingState.value = false
        // A null result is stored as well, which clears folders from an earlier fetch while
        // folderList keeps its old value.
        folders = result
        result?.let {
            folderList.value = it
        }
    }

    private fun onFetchFoldersFailure(e: Throwable) {
        loadingState.value = false
        responseHandler.handleError(e, R.string.error_social_contact_not_added)
    }

    private fun onDeleteSuccess() {
        loadingState.value = false
        contactDeletedEvent.value = Unit
    }

    private fun onUpdateSuccess() {
        // Tracking runs before success is published and reads the contact that updateContact
        // stored in the profile.
        dispatchStatusActions(profile?.contactInfo)
        resultStateData.value = DataResource.DataResourceSuccess()
    }

    private fun dispatchStatusActions(updatedContact: ContactDom?) {
        updatedContact?.let {
            // Fires once for every non-null contact. The three flag checks that follow are
            // independent, so one save can fire several tracker calls, and trackUnlinked fires
            // only when all three flags are false.
            trackContactOpened()
            if (updatedContact.isFavorite) {
                trackRequested()
            }
            if (updatedContact.isKnown) {
                trackBlocked()
            }
            if (updatedContact.isLinked) {
                trackFavorited()
            }
            if (isNotLinked(updatedContact)) {
                trackUnlinked()
            }
        }
    }

    /**
     * The choice comes from the contact info present when setProfile ran, not from the contact
     * that updateContact stored.
     */
    private fun saveContact(profile: ProfileDom) = if (isNewContact) {
        contactDataSource.addContact(profile)
    } else {
        contactDataSource.updateContact(profile)
    }

    private fun handleUpdateFailure(e: Throwable) {
        // A limit-exceeded PrException yields an ErrorState with only an errorType and is not sent
        // to responseHandler; any other error sets a message and string resource and is also
        // passed to responseHandler.
        if (e is ApiException.PrException && e.isLimitExceeded) {
            resultStateData.value = DataResource.ErrorState(errorType = "ERROR_TYPE_LIMIT_EXCEEDED")
        } else {
            resultStateData.value = DataResource.ErrorState(e.message, R.string.error_contact_saved)
            responseHandler.handleError(e, R.string.error_contact_saved)
        }
    }

    private fun showError(e: Throwable) {
        responseHandler.handleError(e, R.string.error_contact_deleted)
    }

    private fun showAddError(e: Throwable) {
        responseHandler.handleError(e, R.string.error_social_contact_not_added)
    }

    private fun notifyContactAdded() {
        contactAddedEvent.value = Unit
    }

    private fun trackContactOpened() {
        tracker.trackContactOpened()
    }

    private fun trackRequested() {
        tracker.trackRequested()
    }

    private fun trackBlocked() {
        tracker.trackBlocked()
    }

    private fun trackFavorited() {
        tracker.trackFavorited()
    }

    /**
     * The only public tracking call, so it is invoked from outside this class instead of through
     * dispatchStatusActions.
     */
    fun trackDismissed() {
        tracker.trackDismissed()
    }

    private fun trackUnlinked() {
        tracker.trackUnlinked()
    }
}
