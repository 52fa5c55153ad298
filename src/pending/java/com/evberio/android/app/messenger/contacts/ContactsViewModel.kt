/*
 * Holds the state behind a contacts screen: a paged contact list, the contact folders and a busy
 * flag. The paging flow comes from the contact data source and is given the loading state and a
 * profile filter, which keeps a profile only if it passes both a folder check and a name check.
 * Folder create, rename and delete each run off the main thread with results on the main thread,
 * and each success reloads the folder list. Subscriptions added to the composite disposable end
 * when the view model is cleared.
 */
package com.evberio.android.app.messenger.contacts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.datasources.contact.ContactDataSource
import com.evberio.android.app.messenger.contacts.model.ContactFolderDom
import com.evberio.android.app.radar.model.RadarItem
import contactfolders.ContactFolderDataSource
import errorhandling.ResponseHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import rxextensions.applyCompletableSchedulers
import rxextensions.applySingleSchedulers
import javax.inject.Inject

class ContactsViewModel @Inject constructor(
    private val contactsDataSource: ContactDataSource,
    private val contactsFolderDataSource: ContactFolderDataSource,
    private val responseHandler: ResponseHandler,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    /**
     * Starts the folder load as soon as the instance is built; the result reaches foldersLiveData
     * later through the main-thread scheduler.
     */
    init {
        fetchContactFolders()
    }

    private val pageSize = 30
    private val maxItems = 10000
    /**
     * Loads 30 items per page, prefetches when 30 items remain before an edge, and keeps at most
     * 10000 items in memory before dropping pages.
     */
    private val pagingConfig = PagingConfig(
        pageSize = pageSize,
        prefetchDistance = pageSize,
        maxSize = maxItems
    )

    /**
     * Assigned by setupPager; reading it before that call throws.
     */
    lateinit var pager: Flow<PagingData<RadarItem>>

    private var refreshing = false
    private val loadingState = MutableStateFlow(refreshing)
    val isLoading: Boolean
        get() = loadingState.value

    /**
     * The expected value passed is the current one, so this normally just overwrites loadingState
     * with the new flag.
     */
    fun setRefreshing(refreshing: Boolean) {
        this.refreshing = refreshing
        loadingState.compareAndSet(isLoading, refreshing)
    }

    fun showBusy() {
        busyLiveData.value = true
    }

    private fun hideBusy() {
        busyLiveData.value = false
    }

    private val foldersLiveData = MutableLiveData<List<ContactFolderDom>>(emptyList())
    val folders: LiveData<List<ContactFolderDom>>
        get() = foldersLiveData

    private val busyLiveData = MutableLiveData<Boolean>(false)
    val busy: LiveData<Boolean>
        get() = busyLiveData

    var selectedFolders = emptyList<String>()

    var searchQuery = ""

    /**
     * The lambda reads selectedFolders and searchQuery each time it runs, so changing those vars
     * affects later filtering without this flow emitting a new value.
     */
    private val profileFilter = MutableStateFlow<(ProfileDom) -> Boolean>( { user -> matchesFolders(user) && nameMatches(user) } )

    /**
     * Must come after pagingConfig, loadingState and profileFilter, because properties and init
     * blocks run in textual order and setupPager reads all three.
     */
    init {
        setupPager()
    }

    /**
     * Calling this again replaces pager with a new flow; cachedIn keeps loaded pages in
     * viewModelScope so re-collecting the same flow does not restart loading.
     */
    fun setupPager() {
        pager = contactsDataSource.getContactsPagingFlow(
            pageConfig = pagingConfig,
            loadingState = loadingState,
            showContactFilter = profileFilter
        ).cachedIn(viewModelScope)
        hideBusy()
    }

    /**
     * Null contact info or tags fail unless the profile is blocked; an empty selection passes any
     * non-null tags. Example: selected ["a"], tags ["a","b"] passes.
     */
    private fun matchesFolders(profile: ProfileDom): Boolean {
        return profile.contactInfo?.tags?.containsAll(selectedFolders) == true || profile.isBlocked
    }
    /**
     * An empty query matches every non-null name; a null name never matches.
     */
    private fun nameMatches(profile: ProfileDom): Boolean {
        return profile.name?.contains(searchQuery, ignoreCase = true) == true
    }

    private fun onFetchingFoldersSuccess(folders: List<ContactFolderDom>) {
        foldersLiveData.value = folders
    }

    /**
     * Without a specific message, the generic connection error string is shown.
     */
    private fun handleError(error: Throwable, messageRes: Int?) {
        responseHandler.showError(error, messageRes ?: R.string.error_could_not_connect)
    }

    private fun onFolderUpdateSuccess() {
        fetchContactFolders()
    }

    private fun fetchContactFolders(): Disposable {
        return contactsFolderDataSource
            .getFolders()
            .applySingleSchedulers(
                Schedulers.io(),
                AndroidSchedulers.mainThread()
            )
            .subscribeBy(
                onError = { handleError(it, null) },
                onSuccess = ::onFetchingFoldersSuccess
            )
            .addTo(compositeDisposable)
    }

    fun createContactFolder(folderName: String): Disposable {
        return contactsFolderDataSource
            .createFolder(folderName)
            .applyCompletableSchedulers(
                Schedulers.io(),
                AndroidSchedulers.mainThread()
            )
            .subscribeBy(
                onError = { handleError(it, R.string.error_could_not_add_folder) },
                onComplete = ::onFolderUpdateSuccess
            )
    }

    /**
     * Success is ignored; the contact list is not reloaded here.
     */
    fun deleteContact(contact: ProfileDom) {
        contactsDataSource.deleteContact(contact.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { },
                { error -> responseHandler.showError(error, R.string.error_could_not_delete_contact) }
            )
    }

    fun deleteContactFolder(folder: ContactFolderDom): Disposable {
        return contactsFolderDataSource
            .deleteFolder(folder.id)
            .applyCompletableSchedulers(
                Schedulers.io(),
                AndroidSchedulers.mainThread()
            )
            .subscribeBy(
                onError = { handleError(it, null) },
                onComplete = ::onFolderUpdateSuccess
            )
            .addTo(compositeDisposable)
    }

    fun renameContactFolder(folder: ContactFolderDom, newName: String): Disposable {
        return contactsFolderDataSource
            .renameFolder(folder.id, newName)
            .applyCompletableSchedulers(
                Schedulers.io(),
                AndroidSchedulers.mainThread()
            )
            .subscribeBy(
                onError = { handleError(it, R.string.error_could_not_edit_folder) },
                onComplete = ::onFolderUpdateSuccess
            )
            .addTo(compositeDisposable)
    }

    /**
     * Disposing the composite cancels every subscription added to it, and any later add to it is
     * disposed at once.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
