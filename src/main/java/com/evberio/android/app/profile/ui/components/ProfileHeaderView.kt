/*
 * Shows the top of a profile: headline, home or travel location, badges and a gallery of album
 * pictures, all filled from a ProfileListItem.ProfileInfoItem. Construction inflates the layout
 * and hides the view. bind then sets each child in turn and wires taps to
 * ProfileAdapter.Callbacks. Only at its end does it show the view and start a fade. Child views
 * are looked up lazily on first use, after init has inflated the layout, and the fade is built
 * once and reused by every bind.
 */
package com.evberio.android.app.profile.ui.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.HorizontalGallery
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.profile.data.model.PRLocation
import com.evberio.android.app.profile.ui.ProfileAdapter
import com.evberio.android.app.profile.ui.ProfileListItem
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import app.util.extensions.setGone
import app.util.extensions.setInvisible
import app.util.extensions.setVisible

class ProfileHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each child is looked up by id once, on first access, so it depends on the layout inflated in
     * init being already attached to this view.
     */
    private val plusBadge: ImageView by lazy {
        findPlusBadge()
    }
    private val foundationBadge: ImageView by lazy {
        findFoundationBadge()
    }
    private val locationIcon: ImageView by lazy {
        findLocationIcon()
    }
    private val userLocation: TextView by lazy {
        findUserLocation()
    }
    private val travelIcon: ImageView by lazy {
        findTravelIcon()
    }
    private val userTravelLocation: TextView by lazy {
        findUserTravelLocation()
    }
    private val headline: TextView by lazy {
        findHeadline()
    }
    private val backgroundImageDelegate: View by lazy {
        findBackgroundImageDelegate()
    }
    private val profileImagesList: HorizontalGallery by lazy {
        findProfileImagesList()
    }

    /**
     * Created on the first bind and shared by every later bind.
     */
    private val fadeTransition: Transition by lazy {
        createFadeTransition()
    }

    /**
     * Inflation must come before any lazy child lookup. The header stays invisible until bind
     * calls setVisible.
     */
    init {
        inflate(context, R.layout.item_profile_header, this)
        setInvisible()
    }

    /**
     * The location row and the travel row split the travel case. A trip active after its first day
     * appears in the location row with a travel marker. Any other trip gets its own travel row.
     */
    fun bind(profileViewItem: ProfileListItem.ProfileInfoItem, callbacks: ProfileAdapter.Callbacks) {
        val profileHeadline = profileViewItem.headline
        // A non-blank travel comment takes the headline's place over the profile headline.
        val travelDescription = profileViewItem.location?.travelLocation?.getComment()
        bindHeadline(profileHeadline, travelDescription)
        bindLocation(profileViewItem.locationText, profileViewItem.location, callbacks)
        bindTravelLocation(profileViewItem.location?.travelLocation, callbacks)
        hidePlusBadge()
        setFoundationBadge(profileViewItem.isBlocked)

        profileViewItem.album?.let { album ->
            val previewToken = album.previewPicture?.urlToken
            // The background becomes clickable only when the album's cover token is present and is
            // not the literal "EMPTY". With no album or no usable cover, no listener is set here.
            if (previewToken != null && previewToken != "EMPTY") {
                backgroundImageDelegate.setOnClickListener {
                    callbacks.onAlbumSelected(album, previewToken)
                }
            }
        }

        bindProfileImages(profileViewItem.album, callbacks)

        setVisible()
        TransitionManager.beginDelayedTransition(this, fadeTransition)
    }

    /**
     * bind passes isBlocked here. When it is true, tapping the badge starts an ACTION_VIEW intent
     * for the URL in profile_foundation_badge_url.
     */
    private fun setFoundationBadge(visible: Boolean) {
        if (visible) {
            foundationBadge.setVisible()
            foundationBadge.setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(context.getString(R.string.profile_foundation_badge_url))
                foundationBadge.context.startActivity(intent)
            }
        } else {
            foundationBadge.setGone()
        }
    }

    private fun bindHeadline(profileHeadline: String?, travelDescription: String?) {
        val headlineText = if (travelDescription.isNullOrBlank()) {
            profileHeadline
        } else {
            travelDescription
        }

        // stripBlankLines deletes every line made only of spaces or tabs, with its LF or CRLF
        // ending, so "a\n  \nb" becomes "a\nb". A null text stays null. If nothing visible is
        // left, the headline is hidden.
        headline.text = headlineText.stripBlankLines()
        if (headline.text.isNullOrBlank()) {
            headline.setGone()
        } else {
            headline.setVisible()
        }
    }

    /**
     * Every picture whose token equals the cover's token is dropped, so the cover is not repeated
     * in the gallery. For example, items A, B, C with cover B give A, C. A null album, or null
     * items, gives an empty list and hides the gallery. The album is also stored as the gallery's
     * tag.
     */
    private fun bindProfileImages(album: PRAlbum?, callbacks: ProfileAdapter.Callbacks) {
        val images = if (album == null || album.items == null) {
            emptyList<PictureDom>()
        } else {
            album.items.toList().filterNot { it.urlToken == album.previewPicture?.urlToken } // remove album cover picture
        }

        if (images.isEmpty()) {
            profileImagesList.visibility = View.GONE
        } else {
            profileImagesList.visibility = View.VISIBLE
            profileImagesList.tag = album

            profileImagesList.setPictures(images, AlbumPictureClickListener(callbacks, album))
        }
    }

    private fun hidePlusBadge() {
        plusBadge.setGone()
    }

    private fun bindTravelLocation(travel: TravelLocation?, callbacks: ProfileAdapter.Callbacks) {
        // The text fills profile_travel_location with the trip name and its start date in the
        // pattern "d MMMM", for example "5 June". A tap on the text or the icon reports
        // analytics_page_travel_overview.
        if (travel != null && !travel.isActiveAfterFirstDay()) {
            userTravelLocation.text = context.getString(R.string.profile_travel_location, travel.getName(), travel.formatStartDate("d MMMM"))
            userTravelLocation.setVisible()
            travelIcon.setVisible()
            val clickListener = OnClickListener { callbacks.onItemPositionClicked(R.string.analytics_page_travel_overview) }
            userTravelLocation.setOnClickListener(clickListener)
            travelIcon.setOnClickListener(clickListener)
        } else {
            userTravelLocation.setGone()
            travelIcon.setGone()
        }
    }

    /**
     * The row is always made visible, even when locationText is null. For a trip active after its
     * first day, the icon becomes the travel marker and both views report
     * analytics_page_travel_overview on tap. Otherwise the sensor marker is used when
     * location.sensor is true, and the pin in every other case, including a null location.
     */
    private fun bindLocation(locationText: String?, location: PRLocation?, callbacks: ProfileAdapter.Callbacks) {
        userLocation.text = locationText
        userLocation.setVisible()
        locationIcon.setVisible()
        if (location?.travelLocation?.isActiveAfterFirstDay() == true) {
            locationIcon.setImageResource(R.drawable.ic_marker_travel_mode)
            val clickListener = OnClickListener { callbacks.onItemPositionClicked(R.string.analytics_page_travel_overview) }
            userLocation.setOnClickListener(clickListener)
            locationIcon.setOnClickListener(clickListener)
        } else {
            val markerResource = if (location?.sensor == true) {
                R.drawable.ic_marker_sensor
            } else {
                R.drawable.ic_marker_pin
            }

            locationIcon.setImageResource(markerResource)
        }
    }

    private fun findPlusBadge() = this.findViewById<ImageView>(R.id.profilePlusBadge)

    private fun findFoundationBadge() = this.findViewById<ImageView>(R.id.profileFoundationBadge)

    private fun findLocationIcon() = this.findViewById<ImageView>(R.id.profileLocationIcon)

    private fun findUserLocation() = this.findViewById<TextView>(R.id.profileUserLocation)

    private fun findTravelIcon() = this.findViewById<ImageView>(R.id.profileTravelIcon)

    private fun findUserTravelLocation() = this.findViewById<TextView>(R.id.profileUserTravelLocation)

    private fun findHeadline() = this.findViewById<TextView>(R.id.profileHeadline)

    private fun findBackgroundImageDelegate() = this.findViewById<View>(R.id.profile_picture_bg_delegate)

    private fun findProfileImagesList() = this.findViewById<HorizontalGallery>(R.id.profileImagesGallery)

    /**
     * A 200 ms fade that slows toward its end.
     */
    private fun createFadeTransition() = Fade()
        .setDuration(200)
        .setInterpolator(DecelerateInterpolator())

    /**
     * In this file it is only created for a non-null album, because a null album yields no
     * pictures and the gallery is never given a listener.
     */
    class AlbumPictureClickListener(
        private val callbacks: ProfileAdapter.Callbacks,
        private val album: PRAlbum?
    ) : HorizontalGallery.OnPictureClickListener {
        override fun onPictureClick(picture: PictureDom) {
            // onEditClicked runs first, then onAlbumSelected with the album and the tapped
            // picture's token.
            callbacks.onEditClicked()
            callbacks.onAlbumSelected(album, picture.urlToken)
        }
    }
}

// removes all blank lines
private fun String?.stripBlankLines() = this?.replace(Regex("""(?m)^[ \t]*\r?\n"""), "")
