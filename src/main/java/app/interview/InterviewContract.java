/*
 * Combines the stat-change, image-picker and compressor callbacks with looking up a slide by name,
 * binding a slide to a listener and compressor, and a finish hook.
 */
package app.interview;

import app.picture.PictureChooser;
import app.picture.PictureCompressor;

import app.vellarel.InterviewListener;
import app.vellarel.VellaRelSlide;
import app.vellarel.StatChangeListener;

public interface InterviewContract extends StatChangeListener, PictureChooser.ImagePickerCallback, PictureCompressor.Callback {

    /**
     * Looks up a slide by the given name.
     */
    public VellaRelSlide findItem(String name);

    public void bindItem(VellaRelSlide slide, InterviewListener listener, PictureCompressor pictureHandler);

    public void onFinish();
}
