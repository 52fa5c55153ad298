/*
 * Callback through which a tapped radar item and its list position are reported.
 */
package app.radar.adapter;

import com.evberio.android.app.talvotia.core.data.model.RadarItem;

public interface RadarItemClickListener {
    void onRadarItemClick(RadarItem radarItem, int position);
}
