package com.evberio.android.app.picturemanagement;

/**
 * The item of DisplaySinglePictureActivity's pager's last page, the quick-share limits, which follows the pictures of a quick-shared album.
 */
public final class QuickShareLimitsItem {
}
