/*
 * Builds ordered lists of SlideDom. buildAllSlides creates a fresh list of twelve feature slides,
 * each tagged with a TrackingSource value, plus one extra slide at index 1 when AppInfo enables
 * it. Every other public method puts one context-specific slide in front of that list, mostly a
 * tutorial title with a formatted description. Each call builds new strings and a new list, so
 * callers may change the result.
 */
package app.ui.slides

import android.content.Context
import app.imageformat.AppInfo
import app.imageformat.DateFormatter
import com.evberio.android.app.R
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.ui.SlideDom
import javax.inject.Inject

class SlideListBuilder @Inject constructor(
    private val context: Context,
    private val appBuildConfig: AppInfo
) {
    private companion object

    /**
     * The source string is formatted into the referral text; the result is the base list with this
     * slide at index 0, so 13 or 14 slides.
     */
    fun referralSlides(source: String): List<SlideDom> {
        val title = context.getString(R.string.tutorial_title)
        val description = context.getString(R.string.referral_title, source)
        val referralSlide =
            SlideDom("", title, R.drawable.chat_pr_logo, description)

        return prependSlide(referralSlide)
    }

    /**
     * welcomeSlides, tipSlides and introSlides differ only in their description string.
     */
    fun welcomeSlides(): List<SlideDom> {
        val title = context.getString(R.string.tutorial_title)
        val description = context.getString(R.string.welcome_title)
        val welcomeSlide = SlideDom("", title, R.drawable.chat_pr_logo, description)

        return prependSlide(welcomeSlide)
    }

    fun tipSlides(): List<SlideDom> {
        val title = context.getString(R.string.tutorial_title)
        val description = context.getString(R.string.tip_title)
        val tipSlide = SlideDom("", title, R.drawable.chat_pr_logo, description)

        return prependSlide(tipSlide)
    }

    /**
     * The two values fill the format arguments of the gifted text in order, giver name first, and
     * endDate goes through DateFormatter before insertion. This is the only leading slide with the
     * gift drawable.
     */
    fun giftSlides(
        giverName: String,
        endDate: String
    ): List<SlideDom> {
        val title = context.getString(R.string.tutorial_title)
        val description = context.getString(
            R.string.gifted_slidebar_title,
            giverName,
            DateFormatter.formatLocalDateTime(endDate)
        )
        val giftSlide = SlideDom("", title, R.drawable.gift_pr_logo, description)

        return prependSlide(giftSlide)
    }

    /**
     * Same shape as the tutorial slides above, but with the premium button drawable.
     */
    fun premiumSlides(): List<SlideDom> {
        val title = context.getString(R.string.tutorial_title)
        val description = context.getString(R.string.gifted_radar_title)
        val premiumSlide =
            SlideDom("", title, R.drawable.premium_button_with_frame, description)

        return prependSlide(premiumSlide)
    }

    /**
     * Inserts a header slide that has only a title and a drawable, with no description, directly
     * at index 0 instead of going through prependSlide.
     */
    fun defaultSlides(): MutableList<SlideDom> =
        buildAllSlides().apply {
            add(
                0, SlideDom(
                    "", context.getString(R.string.express_attraction_header),
                    R.drawable.pr_plus_squarish_button_icon
                )
            )
        }

    /**
     * Differs from expirySlides only in the string resource that takes the formatted end date.
     */
    fun expiryRadarSlides(endDate: String): List<SlideDom> {
        val title = context.getString(R.string.tutorial_title)
        val description = context.getString(
            R.string.expired_radar_paid_status_title,
            DateFormatter.formatLocalDateTime(endDate)
        )
        val expiryRadarSlide =
            SlideDom("", title, R.drawable.chat_pr_logo, description)

        return prependSlide(expiryRadarSlide)
    }

    /**
     * Uses the general expired-status text with the formatted end date.
     */
    fun expirySlides(endDate: String): List<SlideDom> {
        val title = context.getString(R.string.tutorial_title)
        val description =
            context.getString(R.string.expired_paid_status_title, DateFormatter.formatLocalDateTime(endDate))
        val expirySlide = SlideDom("", title, R.drawable.chat_pr_logo, description)

        return prependSlide(expirySlide)
    }

    fun introSlides(): List<SlideDom> {
        val title = context.getString(R.string.tutorial_title)
        val description = context.getString(R.string.unlimited_radar_header)
        val introSlide = SlideDom("", title, R.drawable.chat_pr_logo, description)

        return prependSlide(introSlide)
    }

    /**
     * Here the formatted expiry text becomes the slide's title and there is no description, unlike
     * the other leading slides, which use the tutorial title.
     */
    fun expiryPictureSlides(endDate: String): List<SlideDom> {
        val expiryPictureSlide =
            SlideDom(
                "", context.getString(R.string.expired_picture_paid_status_title, DateFormatter.formatLocalDateTime(endDate)),
                R.drawable.exclusive_pictures
            )

        return prependSlide(expiryPictureSlide)
    }

    /**
     * Builds a new base list on every call, so lists returned to different callers never share
     * storage.
     */
    private fun prependSlide(slideDom: SlideDom): MutableList<SlideDom> =
        buildAllSlides().apply { add(0, slideDom) }

    /**
     * List order is fixed here. HIDE_VISIT tags two slides with different titles, so a tracking
     * source does not identify a single slide.
     */
    fun buildAllSlides(): MutableList<SlideDom> {
        val items = mutableListOf(
            SlideDom(
                TrackingSource.UNLIMITED_RADAR.source,
                context.getString(R.string.send_unlimited_messages_title),
                R.drawable.send_unlimited_messages
            ),
            SlideDom(
                TrackingSource.HIDE_VISIT.source,
                context.getString(R.string.hide_visits_title),
                R.drawable.hide_visits
            ),
            SlideDom(
                TrackingSource.VISITORS.source,
                context.getString(R.string.show_visitors_title),
                R.drawable.show_visitors
            ),
            SlideDom(
                TrackingSource.EASY_SEARCH.source,
                context.getString(R.string.easy_switch_title),
                R.drawable.exclusive_access_to_features
            ),
            SlideDom(
                TrackingSource.QUICKSHARE.source,
                context.getString(R.string.quick_share_title),
                R.drawable.easily_accessible_overview_of_latest_pictures
            ),
            SlideDom(
                TrackingSource.ADD_CONTACT_EXCEEDED.source,
                context.getString(R.string.limitless_saved_contacts_title),
                R.drawable.stay_up_to_date_with_wall
            ),
            SlideDom(
                TrackingSource.HIDE_VISIT.source,
                context.getString(R.string.hide_done_visits_title),
                R.drawable.hide_visits
            ),
            SlideDom(
                TrackingSource.PICTURE_EXCEEDED.source,
                context.getString(R.string.upload_more_pictures_title),
                R.drawable.upload_more_pictures
            ),
            SlideDom(
                TrackingSource.INVISIBLE_STATUS.source,
                context.getString(R.string.invisible_status_title),
                R.drawable.invisible_status_title
            ),
            SlideDom(
                TrackingSource.TRAVEL.source,
                context.getString(R.string.travel_long_distances_title),
                R.drawable.travel_long_distances
            ),
            SlideDom(
                TrackingSource.BIG_GRID.source,
                context.getString(R.string.big_grid_mode_title),
                R.drawable.access_to_slots
            ),
            SlideDom(
                TrackingSource.SAVE_PHRASES.source,
                context.getString(R.string.saved_phrases_title),
                R.drawable.saved_phrases
            )
        )

        // Inserted after the first feature slide, which shifts the rest down. With the flag on,
        // the list has 13 entries and the first HIDE_VISIT slide moves from index 1 to index 2;
        // after prependSlide, the extra slide sits at index 2.
        if (appBuildConfig.isTooHotPictureEnabled()) {
            items.add(
                1, SlideDom(
                    "TOO_HOT_PICTURE",
                    context.getString(R.string.exclusive_pictures_title),
                    R.drawable.zoom_in_view
                )
            )
        }

        return items
    }
}
