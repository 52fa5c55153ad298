/*
 * Converts blog posts, liked-picture responses and profiles into feed rows, substituting fallbacks
 * for missing ids, ratings, pictures, usernames, online status and locations. The two private
 * helpers choose a location icon and a restriction label.
 */
package app.feed

import app.blog.BlogPost
import app.imageformat.AppUtils2
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.RatingPicture
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PictureRestriction
import com.evberio.android.app.calvoto.data.model.PictureILikedResponse
import com.evberio.android.app.profile.data.model.ProfileDom

fun BlogPost.toBlogItem() = FeedItem.BlogItem(description = description, headline = headline, imageUrl = imageUrl, targetUrl = targetUrl)

fun PictureILikedResponse.toPictureLikedItem(): FeedItem.PictureILikedItem {
    val dom = PictureDom(
        id = id ?: "EMPTY",
        url = authToken,
        restriction = getRestrictionString(restriction, urlToken),
        comment = comment,
        rating = RatingPicture.values().firstOrNull { it.name == rating } ?: RatingPicture.NEUTRAL,
        width = width,
        height = height,
        createdAt = uploadedAt
    )
    return FeedItem.PictureILikedItem(dom)
}

fun ProfileDom.toUserItem(useMetric: Boolean): FeedItem.UserItem {
    // A missing location counts as distance 0, which is still formatted rather than left out.
    val distance = AppUtils2.getDistanceString(useMetric, location?.distance ?: 0)
    // Arguments follow UserItem's order; isContact is always false here, and a missing username,
    // picture or status becomes an empty string, PictureDom.empty or OFFLINE.
    return FeedItem.UserItem(
        id,
        username.orEmpty(),
        picture ?: PictureDom.empty,
        false,
        isNew,
        onlineStatus ?: OnlineStatus.OFFLINE,
        distance,
        getLocationIcon(location?.isSensor ?: false, location?.travelLocation?.isActiveAfterFirstDay)
    )
}

// Returns the drawable resource id of the location icon.
private fun getLocationIcon(isSensor: Boolean, isActiveAfterFirstDay: Boolean?): Int {
    // Travel state wins over the sensor flag: a true or false isActiveAfterFirstDay picks its own
    // icon whatever isSensor is, and isSensor decides only when that value is null.
    return when {
        isActiveAfterFirstDay == true -> 2131231087
        isActiveAfterFirstDay == false -> 2131231088
        isSensor -> 2131231081
        else -> 2131231082
    }
}

/**
 * Any other restriction, including null, passes urlToken through, or "EMPTY" when urlToken is null
 * too.
 */
private fun getRestrictionString(restriction: PictureRestriction?, urlToken: String?) = when (restriction) {
    PictureRestriction.TOO_HOT -> "HARDCORE"
    PictureRestriction.NON_PLUS -> "NON_PLUS"
    else -> urlToken ?: "EMPTY"
}
