/*
 * Declares the factory that turns profiles and pictures into radar items, banners and headers. The
 * two static $default helpers let callers omit trailing arguments. Each bit set in mask replaces
 * the matching argument with a fixed default, and the helper then delegates to the interface
 * method on the given factory. A non-null thiz throws UnsupportedOperationException before any
 * default is applied.
 */
package com.evberio.android.app.radar.model;

import com.evberio.android.app.analytics.TrackingSource;
import com.evberio.android.app.content.model.PictureDom;
import com.evberio.android.app.content.model.profile.ProfileDom;

import java.util.List;

/**
 * interface for a central radar item factory.
 */
public interface RadarItemFactory {
    /**
     * create a radar user item
     */
    RadarUserItem createRadarUserItem(ProfileDom profile, boolean mute, boolean isNew, boolean isInGridLayout, TrackingSource tracking, boolean isNewToTop);

    static RadarUserItem createRadarUserItem$default(
            RadarItemFactory radarItemFactory,
            ProfileDom profile,
            boolean mute,
            boolean isNew,
            boolean isInGridLayout,
            TrackingSource tracking,
            boolean isNewToTop,
            int mask,
            Object thiz) {
        if (thiz != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createRadarUserItem");
        }
        // Mask bits follow parameter order after the factory: 4 is isNew, 8 isInGridLayout, 16
        // tracking, 32 isNewToTop; bits 1 and 2 (profile, mute) are never checked. Mask 48
        // therefore keeps isNew and isInGridLayout as passed but sets tracking to RADAR_SCROLL and
        // isNewToTop to true.
        if ((mask & 4) != 0) {
            isNew = false;
        }
        if ((mask & 8) != 0) {
            isInGridLayout = false;
        }
        if ((mask & 16) != 0) {
            tracking = TrackingSource.RADAR_SCROLL;
        }
        if ((mask & 32) != 0) {
            isNewToTop = true;
        }
        return radarItemFactory.createRadarUserItem(profile, mute, isNew, isInGridLayout, tracking, isNewToTop);
    }

    /**
     * create a list of radar items
     */
    List<RadarUserItem> createRadarUserItemList(List<ProfileDom> profile, boolean mute, boolean isNewToTop);

    static List createRadarUserItemList$default(
            RadarItemFactory radarItemFactory,
            List<ProfileDom> profile,
            boolean mute,
            boolean isNewToTop,
            int mask,
            Object thiz) {
        if (thiz != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createRadarUserItemList");
        }
        // Only bit 4 is checked, standing for isNewToTop as the third parameter; when set it
        // forces true whatever the caller passed.
        if ((mask & 4) != 0) {
            isNewToTop = true;
        }
        return radarItemFactory.createRadarUserItemList(profile, mute, isNewToTop);
    }

    /**
     * create a radar item for a picture the user liked
     */
    RadarPicturesILikedItem createRadarPicturesILikedItem(PictureDom pictures);

    RadarContactsItem createRadarContactsItem(ProfileDom radarProfiles);

    RadarPlusUnlimitedItemsBanner createPlusUnlimitedItemsBanner();

    RadarItem createRadarShowMoreBanner(TrackingSource src);

    EmptyUserListItem createEmptyUserListItem();

    RadarContactsHeaderItem createRadarContactsHeaderItem(int stringResource);

}
