/*
 * Callback interface that receives the loaded PictureDom.
 */
package picture;

import com.evberio.android.app.core.data.model.PictureDom;

public interface PictureListener {
    void onPictureLoaded(PictureDom picture);
}
