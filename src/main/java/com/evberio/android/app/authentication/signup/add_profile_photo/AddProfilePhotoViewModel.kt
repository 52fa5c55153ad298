/*
 * Holds the photo choices of the sign-up profile step in two parallel string lists, and exposes a
 * LiveData of PictureState that the screen observes. Duplicate checks compare lastUri, not the Uri
 * passed in, against uniqueUris, so setLastUri must be called before updatePicture or an add
 * method. updatePicture first removes whatever sits at the given slot and then appends. Only the
 * hasUri=false path grows uriStrings, whose size trackPictureCount reports.
 */
package com.evberio.android.app.authentication.signup.add_profile_photo

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.signup.tracking.SignUpTracker
import javax.inject.Inject
import logging.Logger

class AddProfilePhotoViewModel @Inject constructor(
    private val signupTracker: SignUpTracker
) : ViewModel() {

    /**
     * Filled only by addPictureWithUri. Its size picks the tracking event in trackPictureCount.
     */
    private val uriStrings = ArrayList<String>()
    private val pictureState = MutableLiveData<PictureState>()
    /**
     * Key used for duplicate detection. It stays empty until setLastUri runs.
     */
    private var lastUri = ""
    /**
     * One lastUri string per accepted photo, checked by containsUri to reject repeats.
     */
    private val uniqueUris = ArrayList<String>()

    private fun containsUri(uri: String) = uniqueUris.contains(uri)

    fun setLastUri(uri: Uri) {
        this.lastUri = uri.toString()
    }

    /**
     * Indexing uniqueUris[position] throws when the slot is past the end of the list. That
     * exception is caught and logged, so the add still runs. For example, with one stored entry,
     * position 1 throws, is logged, and the new Uri is then appended.
     */
    fun updatePicture(hasUri: Boolean, position: Int, uri: Uri?) {

        if (hasUri) {
            try {
                if (!uniqueUris[position].isNullOrEmpty())
                    removeUniqueUriAt(position)
            } catch (e: Exception) {
                Logger.e(e)
            }
            addPicture(uri)

        } else {
            try {
                if (!uniqueUris[position].isNullOrEmpty()) {
                    removePictureAt(position)
                }
            } catch (e: Exception) {
                Logger.e(e)
            }
            addPictureWithUri(uri)
        }
    }


    /**
     * Through let, a null uri returns null and posts no state.
     */
    fun addPicture(uri: Uri?) = uri?.let {
        if (!containsUri(lastUri)) {
            uniqueUris.add(lastUri)
            pictureState.setValue(PictureState.PictureValid(uri))
        } else {
            pictureState.setValue(PictureState.PictureDuplicate)
        }
    }

    /**
     * Size 1 to 4 maps to the Photo2 to Photo5 events. A size of 0, or 5 and above, falls to
     * Photo1.
     */
    fun trackPictureCount() {
        when (uriStrings.size) {
            1 -> signupTracker.trackSignUpPhoto2()
            2 -> signupTracker.trackSignUpPhoto3()
            3 -> signupTracker.trackSignUpPhoto4()
            4 -> signupTracker.trackSignUpPhoto5()
            else -> signupTracker.trackSignUpPhoto1()
        }
    }

    fun addPictureWithUri(uri: Uri?) {
        uri?.let {
            if (!containsUri(lastUri)) {
                uniqueUris.add(lastUri)
                uriStrings.add(uri.toString())
                pictureState.setValue(PictureState.PictureValid(uri))
            } else {
                pictureState.setValue(PictureState.PictureDuplicate)
            }
        }
    }

    fun clearPictures() {

        uniqueUris.clear()
        uriStrings.clear()
    }

    fun getPictureState(): LiveData<PictureState> = pictureState

    fun getUniqueUris(): List<String> = uniqueUris
    fun getUriStrings(): List<String> = uriStrings
    /**
     * Only the first entry is returned. On an empty list, calling toString on null yields the text
     * "null".
     */
    fun joinUniqueUris(): String = uniqueUris.firstOrNull().toString()
    fun resetPictureState() = pictureState.setValue(PictureState.PictureReset)
    /**
     * uriStrings is indexed one lower than uniqueUris. If the first removeAt throws, the second is
     * skipped and the error is logged. For example, position 0 gives index -1, which throws, so
     * nothing is removed.
     */
    fun removePictureAt(position: Int) {
        try {
            uriStrings.removeAt(position - 1)
            uniqueUris.removeAt(position)
        } catch (e: Exception) {
            Logger.tag("TAG").error(e)
        }
    }

    /**
     * Throws on an out-of-range index. updatePicture wraps its call in try/catch.
     */
    fun removeUniqueUriAt(position: Int) {
        uniqueUris.removeAt(position)
    }
}
