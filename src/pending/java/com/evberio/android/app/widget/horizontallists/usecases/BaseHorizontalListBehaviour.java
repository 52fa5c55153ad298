/*
 * Contract for the behaviour behind a horizontal list: its lane, state, item count and scroll
 * position, refreshing, and loading items asynchronously. Results come back through Kotlin
 * Function1 callbacks, so Java implementers must return Unit.INSTANCE.
 */
package com.evberio.android.app.widget.horizontallists.usecases;

import com.evberio.android.app.radar.discover.model.ScrollableLane;
import com.evberio.android.app.radar.model.GeoPosition;
import com.evberio.android.app.radar.model.RadarItem;
import com.evberio.android.app.widget.horizontallists.layout.state.HorizontalListState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface BaseHorizontalListBehaviour {
    /**
     * Stages of a network request, from not yet started to success or failure.
     */
    enum NetworkStatus
    {
        NOT_STARTED,
        LOADING,
        SUCCESS,
        FAILURE
    }

    void refresh();

    ScrollableLane getScrollableLane();

    HorizontalListState getState();

    int getItemCount();

    float getScrollPosition();

    /**
     * Sets the position used when loading items.
     */
    void setGeoPosition(GeoPosition geoPosition);

    /**
     * @param onSuccess the success callback
     * @param onError the error callback
     */
    <S extends RadarItem> void loadItems(Function1<? super List<? extends S>, Unit> onSuccess, Function1<? super Throwable, Unit> onError, final boolean fallbackToCachedPositionIfPossible);
}
