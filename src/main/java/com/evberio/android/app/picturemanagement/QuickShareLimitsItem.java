package com.evberio.android.app.picturemanagement;

/**
 * Written from its caller, DisplaySinglePictureActivity (the class stands in no tree): the item of
 * the pager's last page, the quick-share limits, which follows the pictures of a quick-shared album.
 */
public final class QuickShareLimitsItem {
}
