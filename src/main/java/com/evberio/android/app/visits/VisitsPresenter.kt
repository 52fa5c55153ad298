package com.evberio.android.app.visits

import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.profile.data.model.ProfileResponse
import com.evberio.android.app.profile.data.model.toDom
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The presenter of one mode of the older visits list (the visitors, or the users visited). It loads
 * the list page by page from its [Source] (the visitors/visits services), shows it in the column
 * type of the view settings, and deletes the whole list on request.
 */
class VisitsPresenter(private val source: Source) {

    /** Where one mode's list comes from. */
    interface Source {
        fun load(after: String?): Single<PagedResponse<ProfileResponse>>

        fun deleteAll(): Completable
    }

    private val disposables = CompositeDisposable()
    private val items = ArrayList<RadarItem>()
    private var view: VisitsView? = null
    private var nextCursor: String? = null
    private var loaded = false

    var viewSettings: VisitsContract.ViewSettings? = null
        set(value) {
            field = value
            val columnType = value?.columnType ?: return
            view?.applyColumnType(columnType)
            view?.updateMenu(columnType)
        }

    fun attachView(view: VisitsView) {
        this.view = view
    }

    fun detachView() {
        disposables.clear()
        view = null
    }

    /** The list is shown: the first page loads unless it is there already. */
    fun start() = if (loaded) refreshList() else reload()

    /** Forgets the loaded list. */
    fun reset() {
        disposables.clear()
        items.clear()
        nextCursor = null
        loaded = false
    }

    /** Loads the list again from the first page. */
    fun reload() {
        reset()
        load(null, false)
    }

    fun refresh() = reload()

    /** The user pulled to refresh: the list and the home data load again. */
    fun onRefresh() {
        reload()
        view?.onRefreshed()
    }

    /** Shows the loaded list again. */
    fun refreshList() {
        view?.showResults(ArrayList(items), false)
        view?.setEmptyVisible(loaded && items.isEmpty())
    }

    /** The next page, when there is one. */
    fun loadMore() {
        nextCursor?.let { load(it, true) }
    }

    /** A column type was chosen; the big grid is for Plus accounts only. */
    fun changeColumnType(columnType: UserListColumnType): Boolean {
        val settings = viewSettings ?: return false
        if (columnType == UserListColumnType.GRID_BIG && !settings.isPremium) {
            return false
        }
        settings.columnType = columnType
        view?.applyColumnType(columnType)
        return true
    }

    fun onClearClicked() {
        view?.showClearDialog()
    }

    fun deleteAll() {
        disposables.add(
            source.deleteAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    reset()
                    loaded = true
                    refreshList()
                }, { view?.onDeleteFailed(it) })
        )
    }

    private fun load(after: String?, append: Boolean) {
        view?.setRefreshing(true)
        disposables.add(
            source.load(after)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onPageLoaded(it, append) }, ::onLoadFailed)
        )
    }

    private fun onPageLoaded(page: PagedResponse<ProfileResponse>, append: Boolean) {
        val pageItems: List<RadarItem> = page.items.map { RadarUserItem(it.toDom()) }
        items.addAll(pageItems)
        nextCursor = page.cursors.after
        loaded = true
        view?.run {
            setRefreshing(false)
            onStopLoading()
            showResults(pageItems, append)
            setEmptyVisible(items.isEmpty())
            trackFootprintEvent()
        }
    }

    private fun onLoadFailed(error: Throwable) {
        view?.run {
            setRefreshing(false)
            onStopLoading()
            onLoadError(error)
        }
    }
}
