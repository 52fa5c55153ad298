package app.limits.data

import com.evberio.android.app.core.data.limits.PRLimit
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * The user's picture and album-sharing limits (LimitsManager): pendingCount pictures of limit are
 * in use.
 */
interface AlbumViewModel {
    var pendingCount: Int

    var limit: Int

    fun increment()

    fun decrement()

    fun observeAlbumSharingLimit(): Single<PRLimit>

    fun refreshLimits(): Completable
}
