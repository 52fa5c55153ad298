/*
 * Declares a view holder for RadarUserItem that adds nothing to RadarViewHolder.
 */
package com.evberio.android.app.radar.ui.viewholders

import android.view.View
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem

class EmptyUserViewHolder(view: View) : RadarViewHolder<RadarUserItem>(view)
