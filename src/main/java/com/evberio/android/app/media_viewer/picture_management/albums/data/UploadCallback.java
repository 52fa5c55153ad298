/*
 * Reports one picture upload's progress and outcome, and answers through isCanceled whether that
 * upload was canceled.
 */
package com.evberio.android.app.media_viewer.picture_management.albums.data;

import com.evberio.android.app.core.data.model.PictureDom;

public interface UploadCallback {
    void onCanceled();

    void onDuplicate(PictureDom picture);

    void onError(Throwable error);

    void onProgress(int progress);

    void onUploaded(PictureDom picture);

    boolean isCanceled();
}
