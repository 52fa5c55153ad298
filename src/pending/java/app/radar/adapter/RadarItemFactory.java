package app.radar.adapter;

import com.evberio.android.app.core.analytics.TrackingSource;
import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.talvotia.core.data.model.EmptyUserListItem;
import com.evberio.android.app.talvotia.core.data.model.RadarContactsHeaderItem;
import com.evberio.android.app.talvotia.core.data.model.RadarContactsItem;
import com.evberio.android.app.talvotia.core.data.model.RadarItem;
import com.evberio.android.app.talvotia.core.data.model.RadarPicturesILikedItem;
import com.evberio.android.app.talvotia.core.data.model.RadarPlusUnlimitedItemsBanner;
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem;
import com.evberio.android.app.profile.data.model.ProfileDom;

import java.util.List;

public interface RadarItemFactory {
    RadarUserItem createRadarUserItem(ProfileDom profileDom, boolean isFavorite, boolean clearGridTypeFilters, boolean showMatchRating, TrackingSource trackingSource, boolean showLastLoginTime);
    List<RadarUserItem> createRadarUserItemList(List<ProfileDom> list, boolean isFavorite, boolean clearGridTypeFilters);
    RadarItem createRadarItem(TrackingSource trackingSource);
    EmptyUserListItem createEmptyUserListItem();
    RadarContactsItem createRadarContactsItem(ProfileDom profile);
    RadarContactsHeaderItem createRadarContactsHeaderItem(int unviewed);
    RadarPlusUnlimitedItemsBanner createRadarPlusUnlimitedItemsBanner();
    RadarPicturesILikedItem createRadarPicturesILikedItem(PictureDom picture);
}
