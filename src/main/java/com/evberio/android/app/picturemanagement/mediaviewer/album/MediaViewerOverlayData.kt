package com.evberio.android.app.picturemanagement.mediaviewer.album

import androidx.compose.runtime.State
import com.evberio.android.app.profile.data.model.ProfileDom

/**
 * What OldMediaViewerOverlay shows: the owner's profile, a date-like line (formatted for display),
 * the caption, a title, and optionally the likes, the caption editing and the quickshare countdown.
 * Its callers are QuicksharePictureScreen and MyPictureScreen. The parameters are in the order in
 * which MyPictureScreen passes them.
 */
data class MediaViewerOverlayData(
    val profile: State<ProfileDom?>,
    val rawLoveTitle: State<String?>? = null,
    val caption: State<String?>? = null,
    val title: String? = null,
    val likesData: ElreNixData? = null,
    val editCaptionData: OverlayEditCaptionData? = null,
    val quickshareData: OverlayQuickshareData? = null,
)
