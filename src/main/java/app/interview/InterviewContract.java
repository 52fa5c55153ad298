package app.interview;

import app.picture.PictureChooser;
import app.picture.PictureCompressor;

import app.vellarel.InterviewListener;
import app.vellarel.VellaRelSlide;
import app.vellarel.StatChangeListener;

/**
 * One implementer receives stat changes, image picker results and compression callbacks together.
 */
public interface InterviewContract extends StatChangeListener, PictureChooser.ImagePickerCallback, PictureCompressor.Callback {

    /**
     * Looks up a slide by the given trait key.
     */
    public VellaRelSlide findItem(String statEndpointTrait);

    public void bindItem(VellaRelSlide item, InterviewListener callback, PictureCompressor photoProvider);

    public void onFinish();
}
