/*
 * ViewModel for a contacts screen that keeps contact folders in LiveData and exposes a paged
 * contact flow filtered by folder tags and a name query. Folder and contact changes run through Rx
 * on io threads, with results delivered on the main thread, and errors go to the response handler
 * with a dialog title. Each successful folder change re-fetches the folder list. The init block
 * assigns pager synchronously, so it is set once construction finishes; most subscriptions join
 * the composite disposable, which onCleared disposes.
 */
package com.evberio.android.app.contacts.ui

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.evberio.android.app.R
import com.evberio.android.app.contacts.data.contacts.ContactsDataSource
import com.evberio.android.app.contacts.data.contacts_folder.data.model.ContactFolderDom
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.profile.data.model.ProfileDom

import app.contacts.folders.ContactFolderRepository
import response.ResponseHandler

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

import app.util.extensions.applyCompletableSchedulers
import app.util.extensions.applySingleSchedulers

class ContactsViewModel @Inject constructor(
    private val contactsDataSource: ContactsDataSource,
    private val contactsFolderDataSource: ContactFolderRepository,
    private val responseHandler: ResponseHandler,
    private val compositeDisposable: CompositeDisposable,
) : ViewModel() {
    private val folders = MutableLiveData<List<ContactFolderDom>>(emptyList())
    private val loading = MutableLiveData(false)

    /**
     * The filter lambda reads these fields on every call instead of capturing them, so assigning
     * new values changes what it matches without replacing the lambda.
     */
    var requiredFolderNames: List<String> = emptyList()
    var searchQuery: String = ""

    private var searchActive: Boolean = false
    private val searchActiveState = MutableStateFlow(false)

    // A profile is shown when it is in all required folders (or is a favorite) and its name matches the query
    private val contactFilter: MutableStateFlow<((ProfileDom) -> Boolean)> =
        MutableStateFlow { user ->
            matchesFolders(user) && matchesName(user)
        }

    /**
     * Pages of 30 are loaded, with the next page prefetched within 30 items of either edge, and at
     * most 10,000 items held in memory; Paging requires maxSize to be at least pageSize plus twice
     * prefetchDistance, here 90.
     */
    private val pageSize = 30
    private val maxContacts = 10_000
    private val pagingConfig = PagingConfig(
        pageSize = pageSize,
        prefetchDistance = pageSize,
        maxSize = maxContacts,
    )

    lateinit var pager: Flow<PagingData<RadarItem>>

    /**
     * The getter reads the state flow, so compareAndSet expects the flow's current value and
     * normally replaces it; pagedContacts receives that same flow and sees the change.
     */
    var isSearchActive: Boolean
        set(value) {
            searchActive = value
            searchActiveState.compareAndSet(isSearchActive, value)
        }
        get() = searchActiveState.value

    init {
        fetchContactFolders()
        loadContacts()
    }

    /**
     * With requiredFolderNames ["Work"], tags ["Work", "Gym"] pass, while null tags fail unless
     * the profile is a favorite; an empty list passes any profile whose tags are non-null.
     */
    private fun matchesFolders(profile: ProfileDom) = (profile.contactInfo?.tags?.containsAll(requiredFolderNames) == true || profile.contactInfo?.isFavorite == true)

    private fun matchesName(profile: ProfileDom): Boolean {
        // An empty query matches every non-null name, because contains("") is true; a null name
        // never matches.
        return profile.name?.contains(searchQuery, ignoreCase = true) == true
    }

    /**
     * Success does nothing here; only a failure is reported, under the contact-delete title.
     */
    fun deleteContact(contact: ProfileDom) {
        contactsDataSource
            .deleteContact(contact.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}) { responseHandler.handleError(it, R.string.contact_delete_failed) }
    }

    /**
     * A null title makes showError fall back to the generic error title.
     */
    private fun fetchContactFolders(): Disposable {
        return contactsFolderDataSource.fetchFolders()
            .applySingleSchedulers(
                subscribeOn = Schedulers.io(),
                observeOn = AndroidSchedulers.mainThread(),
            )
            .subscribeBy(
                onError = { showError(it, null) },
                onSuccess = ::onFetchingFoldersSuccess,
            )
            .addTo(compositeDisposable)
    }

    private fun onFetchingFoldersSuccess(folders: List<ContactFolderDom>) {
        // postValue queues the update to the main thread, so if several arrive before it runs,
        // only the latest is delivered.
        this.folders.postValue(folders)
    }

    fun createContactFolder(folderName: String): Disposable {
        return contactsFolderDataSource.createFolder(folderName = folderName).applyCompletableSchedulers(
            subscribeOn = Schedulers.io(),
            observeOn = AndroidSchedulers.mainThread(),
        ).subscribeBy(
            onError = { showError(it, R.string.creating_folder_failed_dialog_title) },
            onComplete = ::onFolderUpdateSuccess,
        )
    }

    fun renameContactFolder(folder: ContactFolderDom, newName: String): Disposable {
        return contactsFolderDataSource.renameFolder(folderId = folder.id, newName).applyCompletableSchedulers(
            subscribeOn = Schedulers.io(),
            observeOn = AndroidSchedulers.mainThread(),
        ).subscribeBy(
            onError = { showError(it, R.string.rename_folder_failed) },
            onComplete = ::onFolderUpdateSuccess,
        ).addTo(compositeDisposable)
    }

    fun deleteContactFolder(folder: ContactFolderDom): Disposable {
        return contactsFolderDataSource.deleteFolder(folderId = folder.id).applyCompletableSchedulers(
            Schedulers.io(),
            AndroidSchedulers.mainThread(),
        ).subscribeBy(
            onError = { showError(it, null) },
            onComplete = ::onFolderUpdateSuccess,
        ).addTo(compositeDisposable)
    }

    /**
     * Re-fetching after every create, rename or delete keeps the folders LiveData in step with the
     * repository.
     */
    private fun onFolderUpdateSuccess() {
        fetchContactFolders()
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    /**
     * For example, fetching or deleting a folder passes null here and gets
     * generic_error_dialog_title.
     */
    private fun showError(it: Throwable, @StringRes title: Int?) {
        responseHandler.handleError(it, title ?: R.string.generic_error_dialog_title)
    }

    fun loadContacts() {
        // Each call replaces pager; cachedIn(viewModelScope) shares loaded pages among collectors
        // until the ViewModel is cleared.
        pager = contactsDataSource
            .pagedContacts(
                pagingConfig,
                searchActiveState,
                contactFilter,
            )
            .cachedIn(viewModelScope)

        // This runs right after the flow is built, not when the first page arrives.
        hideLoading()
    }

    fun getFolders(): LiveData<List<ContactFolderDom>> {
        return folders
    }

    fun getLoading(): LiveData<Boolean> {
        return loading
    }

    fun showLoading() {
        // Setting value directly means this must be called on the main thread.
        loading.value = true
    }

    private fun hideLoading() {
        loading.value = false
    }
}
