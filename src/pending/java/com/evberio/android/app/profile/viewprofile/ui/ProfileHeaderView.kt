/*
 * Builds a profile header that starts hidden and, on each bind, fills in the headline, the home
 * and travel locations, the badges, a clickable background and an album gallery from one
 * ProfileViewItem, then reveals itself with an animated transition. The layout is inflated in
 * init, and every child view is found lazily by id on first use, so these lookups rely on that
 * inflation having already happened. Taps are passed to ProfileViewCallbacks either to show a
 * message or to open an album picture. The only exception is the foundation badge, which launches
 * an ACTION_VIEW intent of its own.
 */
package com.evberio.android.app.profile.viewprofile.ui

import viewutils.hideViewInAnimated
import viewutils.hideViewInGone
import viewutils.showViewInVisible

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.Transition
import androidx.transition.TransitionManager

import profileitems.ProfileItem.ProfileViewItem

import com.evberio.android.app.R
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.PRLocation
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.profile.viewprofile.ProfileViewActions.ProfileViewCallbacks
import com.evberio.android.app.travel.model.TravelLocation
import com.evberio.android.app.widget.HorizontalGallery

class ProfileHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Built once, on the first bind that needs it: a 200 ms transition with a decelerating
     * interpolator.
     */
    private val fadeTransition by lazy {
        createFadeTransition()
    }

    /**
     * Each child view below is looked up by id only once and then cached, which works because init
     * has inflated the layout into this view.
     */
    private val plusBadge by lazy { findPlusBadgeView(this) }

    private val foundationBadge by lazy { findFoundationBadgeView(this) }

    private val locationIcon by lazy { findLocationIconView(this) }

    private val userLocation by lazy { findUserLocation(this) }

    private val travelIcon by lazy { findTravelIcon(this) }

    private val userTravelLocation by lazy { findUserTravelLocation(this) }

    private val headline by lazy { findHeadlineView(this) }

    private val backgroundImageDelegate by lazy { findBackgroundImageView(this) }

    private val profileImagesList by lazy { findProfileImagesListView(this) }

    init {
        // Inflating with this as the root attaches the layout's children directly to the header.
        inflate(context, R.layout.profile_view_header_v2, this)
        // The header stays hidden until bind has filled it in.
        hideViewInAnimated(this)
    }

    fun bind(profileViewItem: ProfileViewItem, callbacks: ProfileViewCallbacks) {
        val headlineText = profileViewItem.headlineText
        // The travel address, when present, replaces the headline text (see setHeadlineText).
        val profileAddress = profileViewItem.profileLocation?.location?.prTravelAddress
        setHeadlineText(headlineText = headlineText, profileAddress = profileAddress)

        setLocation(profileViewItem.address, profileViewItem.profileLocation, callbacks)

        setTravelLocation(profileViewItem.profileLocation?.location, callbacks)

        hidePlusBadge()

        setFoundationBadge(profileViewItem.isFoundationListed)

        // A null album, picture or path skips this step, and so does the literal path "EMPTY". In
        // those cases no click listener is set on the background.
        profileViewItem.mainAlbum?.primaryPicture?.path?.let { path ->
            if (path != "EMPTY") {
                backgroundImageDelegate.setOnClickListener { onBackgroundImageClick(callbacks, profileViewItem, it) }
            }
        }

        val album: PRAlbum? = profileViewItem.mainAlbum
        setAlbumImages(album, callbacks)

        // The header is revealed as the last step, and beginDelayedTransition animates the
        // visibility change with fadeTransition.
        showViewInVisible(this)
        TransitionManager.beginDelayedTransition(this, fadeTransition)
    }

    private fun setHeadlineText(headlineText: String?, profileAddress: String?) {
        // A blank or null address falls back to the headline text, so an address of "  " with
        // headline "Hi" displays "Hi".
        val text = profileAddress?.takeIf { it.isNotBlank() } ?: headlineText

        headline.text = text.stripBlankLines()

        // The check reads the TextView's text after stripping, so a headline made only of blank
        // lines ends up GONE.
        if (headline.text.isNullOrBlank()) {
            hideViewInGone(headline)
        } else {
            showViewInVisible(headline)
        }
    }

    /**
     * The gallery shows every album picture except the primary one, compared by path. For example,
     * with 3 pictures and 1 of them sharing the primary's path, 2 are shown. Every picture with
     * that same path is dropped, not just the first.
     */
    private fun setAlbumImages(album: PRAlbum?, callbacks: ProfileViewCallbacks) {
        val pictures = mutableListOf<PictureDom>()
        val albumPictures = album?.pictures
        albumPictures?.let {
            if (album != null) {
                // remove primary picture from list
                pictures.addAll(albumPictures.toList().filter { pic ->
                    pic.path != album.primaryPicture?.path
                })
            }
        }
        // A null album, a null picture list, or an album holding only the primary picture hides
        // the gallery.
        if (pictures.isEmpty()) {
            profileImagesList.visibility = View.GONE
        } else {
            profileImagesList.visibility = View.VISIBLE
            // The album is kept on the view's tag, and the listener below receives the same album
            // so taps can open it.
            profileImagesList.tag = album
            profileImagesList.setPictures(pictures, AlbumPictureListener(callbacks, album))
        }
    }

    private fun hidePlusBadge() {
        hideViewInGone(plusBadge)
    }

    private fun setTravelLocation(location: TravelLocation?, callbacks: ProfileViewCallbacks) {
        // Travel Address
        if (location != null && !location.isActive) {
            userTravelLocation.text = context.getString(
                R.string.view_web_viewprofile_travel_location_format,
                location.name,
                location.formatDate("d MMMM")
            )
            showViewInVisible(userTravelLocation)
            showViewInVisible(travelIcon)
            userTravelLocation.setOnClickListener { onTravelLocationClick(callbacks, it) }
            travelIcon.setOnClickListener { onTravelLocationClick(callbacks, it) }
        } else {
            hideViewInGone(userTravelLocation)
            hideViewInGone(travelIcon)
        }
    }

    private fun onTravelLocationClick(callbacks: ProfileViewCallbacks, view: View?) {
        // Both the travel text and the travel icon show the same fixed message.
        callbacks.showMessage(R.string.profileLocation_travel)
    }

    private fun findTravelIcon(view: ProfileHeaderView) =
        view.findViewById<ImageView>(R.id.travel_location_icon)

    private fun findUserLocation(view: ProfileHeaderView) = view.findViewById<TextView>(R.id.user_location)

    private fun findUserTravelLocation(view: ProfileHeaderView) = view.findViewById<TextView>(R.id.user_travel_location)

    private fun findBackgroundImageView(view: ProfileHeaderView) = view.findViewById<View>(R.id.background_image)

    private fun createFadeTransition(): Transition =
        androidx.transition.c_2().setDuration(200).setInterpolator(DecelerateInterpolator())

    private fun findFoundationBadgeView(view: ProfileHeaderView) = view.findViewById<ImageView>(R.id.foundation_badge)

    /**
     * Only a listed profile shows the badge. Tapping it opens the foundation info link from
     * resources with the badge's own context.
     */
    private fun setFoundationBadge(isFoundationListed: Boolean) {
        if (isFoundationListed) {
            showViewInVisible(foundationBadge)
            foundationBadge.setOnClickListener {
                // Opens the foundation info page link
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(context.getString(R.string.link_for_foundation_info_page_on_webpage))
                foundationBadge.context.startActivity(i)
            }
        } else {
            hideViewInGone(foundationBadge)
        }
    }

    private fun String?.stripBlankLines(): String? {
        // In multiline mode this removes each line made only of spaces or tabs together with its
        // line break, including \r\n endings. For example, "a\n \t\nb" becomes "a\nb". A trailing
        // blank line with no newline after it is kept, and null stays null.
        return this?.replace("""(?m)^[ \t]*\r?\n""".toRegex(), "")
    }

    private fun findHeadlineView(view: ProfileHeaderView) = view.findViewById<TextView>(R.id.headline)

    private fun findLocationIconView(view: ProfileHeaderView) = view.findViewById<ImageView>(R.id.location_icon)

    private fun findPlusBadgeView(view: ProfileHeaderView) = view.findViewById<ImageView>(R.id.plus_badge)

    private fun findProfileImagesListView(view: ProfileHeaderView) =
        view.findViewById<HorizontalGallery>(R.id.profile_images_list)

    /**
     * The location text and icon are always made visible, even when address is null.
     */
    private fun setLocation(address: String?, location: PRLocation?, callbacks: ProfileViewCallbacks) {
        // User location
        userLocation.text = address
        showViewInVisible(userLocation)
        showViewInVisible(locationIcon)

        // An active location gets the filled icon and clickable text and icon. Otherwise the icon
        // depends on isApproximate, and a null location gets the plain icon.
        if (location?.location?.isActive == true) {
            locationIcon.setImageResource(R.drawable.ic_location_icon_filled)
            userLocation.setOnClickListener { onLocationClick(callbacks, it) }
            locationIcon.setOnClickListener { onLocationClick(callbacks, it) }
        } else {
            val locationIconRes = when {
                location?.isApproximate == true -> R.drawable.ic_webviewprofile_location_xyz
                else -> R.drawable.ic_webviewprofile_location
            }
            locationIcon.setImageResource(locationIconRes)
        }
    }

    private fun onLocationClick(callbacks: ProfileViewCallbacks, view: View?) {
        callbacks.showMessage(R.string.profileLocation_travel)
    }

    /**
     * Opens the main album at its primary picture. Album or path may be null here and are passed
     * on unchanged.
     */
    private fun onBackgroundImageClick(callbacks: ProfileViewCallbacks, profileViewItem: ProfileViewItem, view: View) {
        val album = profileViewItem.mainAlbum
        val picture = album?.primaryPicture
        callbacks.openAlbumPicture(album, picture?.path)
    }

    class AlbumPictureListener(
        private val callbacks: ProfileViewCallbacks,
        private val album: PRAlbum?
    ) : HorizontalGallery.OnPictureClickListener {
        /**
         * The selection is reported first, then the tapped picture is opened within the album
         * given at construction.
         */
        override fun onPictureClick(picture: PictureDom) {
            callbacks.onGalleryPictureSelected()
            callbacks.openAlbumPicture(album, picture.path)
        }
    }
}
