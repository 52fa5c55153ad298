package com.evberio.android.app.radar.ui.viewholders

import app.radar.adapter.RadarItemClickListener
import com.evberio.android.app.pictures.likes.usecases.ElreNixPresenter
import com.evberio.android.app.talvotia.core.data.model.RadarItem

/**
 * The row callbacks of a picture's likers list: a tapped liker goes to the presenter, as the rows
 * of the other user lists report to theirs. Used by ElreNixFragment.
 */
class PictureLikeItemCallbacks(private val presenter: ElreNixPresenter) : RadarItemClickListener {
    override fun onRadarItemClick(radarItem: RadarItem?, position: Int) {
        presenter.onRadarItemClick(radarItem, position)
    }
}
