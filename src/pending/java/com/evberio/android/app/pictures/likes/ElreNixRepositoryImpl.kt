/*
 * Keeps the like state for one selected picture in a single shared instance, sends requests
 * through ElreNixService and reports results to one observer. Call selectPicture first, because
 * checkLike, like and loadLikers send the stored pictureId. unlike sends the likeId that checkLike
 * or like filled in. Paging state lives in cursor and likers, and loadLikers adds each page to the
 * list.
 */
package com.evberio.android.app.pictures.likes

import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.core.model.PageCursor
import com.evberio.android.app.network.api.ResponseCallback
import com.evberio.android.app.radar.model.RadarUserItem

class ElreNixRepositoryImpl : ElreNixRepository {


    private var pictureId: String = ""
    private val service = ElreNixService()
    var likeId: String = ""
    /**
     * Becomes true after any likers page loads, not when the user likes; like and unlike read it
     * to decide whether to reload the list.
     */
    var liked = false
    var loading = false
    val likers = mutableListOf<RadarUserItem>()
    var observer: ElreNixObserver? = null
    var cursor: PageCursor? = null
    var likeCount: Int = 0

    private object Holder { val INSTANCE = ElreNixRepositoryImpl() }

    companion object {
        /**
         * Every getInstance call returns the same Holder instance, so all callers share this
         * state.
         */
        private val lazyInstance: Lazy<ElreNixRepository> = lazy { Holder.INSTANCE }
        fun getInstance(): ElreNixRepository {
            return lazyInstance.value
        }
    }

    /**
     * Clears like and paging state but keeps pictureId and observer.
     */
    override fun reset() {
        this.likeId = ""
        this.liked = false
        this.loading = false
        this.likers.clear()
        this.cursor = null
        this.likeCount = 0
    }

    override fun selectPicture(pictureId: String) {
        this.pictureId = pictureId
    }

    override fun checkLike() {
        service.checkLike(pictureId, object : LikesCallback<LikersInfo> {
            override fun onSuccess(result: LikersInfo?) {
                // Takes the first non-null entry whose type is "LIKE"; when there is none, likeId
                // keeps its earlier value.
                val firstOrNull = result!!.likes.filterNotNull().firstOrNull { u -> u.type == "LIKE" }
                likeCount = result.total
                firstOrNull?.id?.let {
                    likeId = it
                }
                observer?.onLikeChecked()
            }
        }).execute()
    }

    override fun like() {
        service.like(pictureId, object : LikesCallback<LikeResponse> {
            override fun onSuccess(result: LikeResponse?) {
                likeId = result!!.likeId
                // Updates the count locally without fetching it again, so a total of 4 from
                // checkLike becomes 5.
                likeCount += 1
                observer?.onLiked()
                // refresh likes list
                if (liked) {
                    // Clearing the cursor and list makes loadLikers start from the first page
                    // instead of adding to old entries.
                    cursor = null
                    likers.clear()
                    loadLikers()
                }
            }
        }).execute()
    }

    override fun unlike() {
        service.unlike(likeId, object : LikesCallback<String>{
            override fun onSuccess(result: String?) {
                likeCount -= 1
                likeId = ""
                observer?.onUnliked()
                if (liked) {
                    cursor = null
                    likers.clear()
                    loadLikers()
                }
            }
        }).execute()
    }

    override fun observe(observer: ElreNixObserver) {
        this.observer = observer
    }

    override fun loadLikers() {
        loading = true
        service.loadLikes(pictureId, cursor, object : ResponseCallback<LikesPage> {
            override fun onSuccess(result: LikesPage?) {
                if (result != null) {
                    liked = true
                    loading = false
                    // Adds to the list, so a call made while a cursor is stored continues from the
                    // next page.
                    likers += result.likers.filterNotNull()
                    cursor = result.cursor
                    observer?.onLikersLoaded(likers)
                }
            }

            override fun onError(error: Throwable?, errorMessage: String?) {
                // likers and cursor stay unchanged, so a later call asks for the same page again.
                loading = false
            }
        }).execute()
    }

    override fun canUnlike(): Boolean {
        return likeId.isNotEmpty()
    }

    override fun totalLikes(): Int {
        return likeCount
    }

    override fun isLiked(): Boolean {
        return liked
    }

    override fun isLoading(): Boolean {
        return loading
    }

    override fun hasCursor(): Boolean {
        // True only when a cursor exists and its next is non-null; any exception is logged and
        // gives false.
        try {
            return cursor?.next != null
        } catch (e: Exception) {
            EvbeRioApplication.instance.getLogger().log("Picture like NPE! cursor: $cursor +${e.message}")
            return false
        }
    }

    override fun listLikers(): List<RadarUserItem> {
        return likers
    }
}
