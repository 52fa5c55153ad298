package app.imageformat;

import androidx.navigation.NavOptions;

public final class NavOptionsFactory {
    /**
     * Pushing and popping use the same animation pair. Each call builds a new instance.
     */
    public static final NavOptions defaultNavOptions() {
        NavOptions.Builder builder = new NavOptions.Builder();
        // The first commit's anim ids (0x7f010021/23) fall in the attr type of this build's
        // resource table; the tree's slide pair (as in SupportNavHost) stands in for them.
        builder.setEnterAnim(com.evberio.android.app.R.anim.slide_in_right);
        builder.setExitAnim(com.evberio.android.app.R.anim.slide_out_left);
        builder.setPopEnterAnim(com.evberio.android.app.R.anim.slide_in_right);
        builder.setPopExitAnim(com.evberio.android.app.R.anim.slide_out_left);

        NavOptions built = builder.build();
        return built;
    }
}
