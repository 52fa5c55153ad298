/*
 * Reads come as LiveData and Maybe, while refresh, set and delete each return a Completable.
 */
package app.footprints

import androidx.lifecycle.LiveData
import com.evberio.android.app.footprints.data.local.model.FootprintEntity
import com.evberio.android.app.footprints.data.model.FootprintDom
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe

/**
 * Footprints kept in the local database and refreshed from the footprints service.
 */
interface FootprintRepository {

    val footprints: LiveData<List<FootprintDom>>

    /**
     * The Maybe may complete without a value.
     */
    fun getFootprint(footprintId: String): Maybe<FootprintEntity>

    fun refreshFootprints(): Completable

    fun setFootprint(footprintId: String, userId: String): Completable

    /**
     * Takes a userId, not a footprintId.
     */
    fun deleteFootprint(userId: String): Completable
}
