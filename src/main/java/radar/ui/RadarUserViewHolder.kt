/*
 * A radar user row typed to RadarUserItem, with no behavior beyond RadarItemViewHolder.
 */
package radar.ui

import android.view.View
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem

class RadarUserViewHolder(view: View) :
    RadarItemViewHolder<RadarUserItem>(view)
