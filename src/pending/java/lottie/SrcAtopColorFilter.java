package lottie;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * A color filter which replaces the original contents. It will retain the alpha channel where it exists,
 * but everything else will be replaced by the replaceContents color.
 */
public class SrcAtopColorFilter extends PorterDuffColorFilter {

    /**
     * With SRC_ATOP, a partly transparent color lets the original colors show through in
     * proportion.
     */
    public SrcAtopColorFilter(int replaceContents) {
        super(replaceContents, PorterDuff.Mode.SRC_ATOP);
    }
}
